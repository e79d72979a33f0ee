// Stand-in for the shop's HTTP server (ActionBase.BASE_URL / PIC_BASE_URL), which cannot be had:
// a small in-process server for tests and runs. State lives in memory (db), seeded from
// accounts.json, catalog.json and orders.json on the classpath, with the pictures they name under
// images/; the Routes classes answer the paths.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeds the shared `db` object from the three JSON resources, lets the account, catalog and order
 * route classes register their paths, and then starts listening on the loopback address. Each
 * request target has any fragment, query and scheme-plus-host prefix removed, then its leading
 * slashes, and is then URL-decoded to give the route key. A path with no route is answered only
 * for GET, and only when it matches an upload kept by `saveFile` or a classpath resource under
 * `images/`; anything else gets a 404 JSON body. For a routed path, parameters are gathered from
 * the query string and then from the body (as a form or as multipart with files), so body values
 * replace query values with the same name. The route runs while holding this server's lock, and
 * the same lock guards `saveFile` and the upload lookup. A thrown exception becomes a 500 response
 * carrying the `fail` JSON.
 */
public class ShopServer {

    public interface Route {
        Object answer(ShopServer s, String path, Request q) throws Exception;
    }

    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        public String get(String name) {
            return params.get(name);
        }

        /** The parameter without surrounding blanks; "" when it is absent. */
        public String text(String name) {
            return params.get(name) == null ? "" : params.get(name).trim();
        }

        public int getInt(String name, int def) {
            return (int) getDouble(name, def);
        }

        public double getDouble(String name, double def) {
            String v = text(name);
            if (v.length() == 0) return def;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public final JSONObject db = new JSONObject(true);
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, byte[]> saved = new HashMap<String, byte[]>();
    private final HttpServer http;

    public ShopServer(int port) throws IOException {
        load("accounts.json");
        load("catalog.json");
        load("orders.json");
        AccountRoutes.register(this);
        CatalogRoutes.register(this);
        OrderRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    private void load(String name) throws IOException {
        byte[] data = resource(name);
        if (data == null) return;
        String text = new String(data, StandardCharsets.UTF_8);
        if (text.trim().length() == 0) return;
        JSONObject o = JSON.parseObject(text);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            db.put(e.getKey(), e.getValue());
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route r) {
        routes.put(strip(path), r);
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        // the raw target: URI would read a doubled "/" after the host as an authority
        String raw = ex.getRequestURI().toString();
        int hash = raw.indexOf('#');
        if (hash >= 0) raw = raw.substring(0, hash);
        int mark = raw.indexOf('?');
        String query = mark < 0 ? null : raw.substring(mark + 1);
        String path = mark < 0 ? raw : raw.substring(0, mark);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("://") + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        path = URLDecoder.decode(strip(path), "UTF-8");
        byte[] body = readAll(ex.getRequestBody());
        Route r = routes.get(path);
        if (r == null) {
            byte[] file;
            synchronized (this) {
                file = saved.get(path);
            }
            // the seed data's pictures (images/) are answered from the classpath, as uploads from memory
            if (file == null && path.startsWith("images/")) file = resource(path);
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Type", contentType(path));
                send(ex, 200, file);
            } else {
                send(ex, 404, "{\"status\":0,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Request q = new Request();
        parseForm(query, q.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, q);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), q.params);
        }
        Object answer;
        int code = 200;
        try {
            synchronized (this) {
                answer = r.answer(this, path, q);
            }
        } catch (Exception e) {
            code = 500;
            answer = fail(String.valueOf(e));
        }
        // rows shared by two keys (e.g. "result" and "list") are written out twice, not as "$ref"
        String json = answer instanceof String ? (String) answer
                : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        ex.getResponseHeaders().set("Content-Type", (json.startsWith("<") ? "text/html" : "application/json") + ";charset=UTF-8");
        send(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    /** The bytes of the classpath resource, or null. */
    private static byte[] resource(String name) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/" + name);
        if (in == null) return null;
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // text is raw (percent-encoded, UTF-8 escapes); '+' means space
    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.length() == 0) return;
        for (String pair : text.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k.trim(), "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Request q) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            // skip the line end after the boundary
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            // the CRLF before the next boundary belongs to it
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (headEnd < 0 || headEnd > end) {
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = Math.min(headEnd + skip, end);
                byte[] data = new byte[end - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        // photos may share one field name: a repeated name gets "#n" so none is lost
                        q.files.put(q.files.containsKey(name) ? name + "#" + (q.files.size() + 1) : name, data);
                    } else {
                        q.params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase();
        int i = 0;
        while ((i = lower.indexOf(key + "=", i)) >= 0) {
            char before = i == 0 ? ' ' : lower.charAt(i - 1);
            if (before == ' ' || before == ';' || before == '\t') {
                int s = i + key.length() + 1;
                if (s < head.length() && head.charAt(s) == '"') {
                    int e = head.indexOf('"', s + 1);
                    return e < 0 ? head.substring(s + 1) : head.substring(s + 1, e);
                }
                int e = s;
                while (e < head.length() && head.charAt(e) != ';' && head.charAt(e) != '\r' && head.charAt(e) != '\n') e++;
                return head.substring(s, e).trim();
            }
            i++;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    public JSONObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        JSONArray t = table(table);
        for (int i = 0; i < t.size(); i++) {
            JSONObject row = t.getJSONObject(i);
            Object x = row.get(key);
            if (x != null && same(x, v)) return row;
        }
        return null;
    }

    public List<JSONObject> where(String table, String key, Object value) {
        String v = String.valueOf(value);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray t = table(table);
        for (int i = 0; i < t.size(); i++) {
            JSONObject row = t.getJSONObject(i);
            Object x = row.get(key);
            if (x != null && same(x, v)) rows.add(row);
        }
        return rows;
    }

    // compare as strings; numbers also by value so that 1, "1" and 1.0 agree
    private static boolean same(Object x, String v) {
        String s = String.valueOf(x);
        if (s.equals(v)) return true;
        try {
            return Double.parseDouble(s) == Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public int nextId(String table, String key) {
        int max = 0;
        JSONArray t = table(table);
        for (int i = 0; i < t.size(); i++) {
            Integer id = t.getJSONObject(i).getInteger(key);
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }

    public static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("msg", "ok");
        o.put("result", result);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("msg", msg);
        return o;
    }

    public static List<JSONObject> page(List<JSONObject> rows, Request q) {
        int current = q.getInt("currentPage", 1);
        int size = q.getInt("pageSize", 10);
        if (current < 1) current = 1;
        if (size < 1) size = 10;
        int from = (current - 1) * size;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public JSONObject user(Request q) {
        String id = q.get("userId");
        if (id == null || id.trim().length() == 0) return null;
        return find("users", "userId", id.trim());
    }

    public synchronized String saveFile(byte[] data, String ext) {
        String e = ext == null ? "" : ext.startsWith(".") ? ext : "." + ext;
        String path = "upload/" + (saved.size() + 1) + "_" + System.nanoTime() + e;
        saved.put(path, data);
        return path;
    }
}
