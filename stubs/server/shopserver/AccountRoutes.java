// Stand-in for the shop's server (part 1): the account paths of the test server: login and
// register, passwords, user info and avatar, version, tasks and coins, points records and ranking,
// bills, messages and shipping addresses. Tables: users, records, bills, messages, addresses,
// settings, versions (seeded from accounts.json).
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AccountRoutes {

    private static final String[] PATHS = {
            "user/login", "user/register", "user/findPayPwd", "user/updatePayPwd", "user/finByUserId",
            "user/updateUser", "user/isVersion", "user/findTaskByUserId", "user/findRecordByUserId",
            "user/findUserLsByScore", "user/findBillLsByUserId", "user/findBillById",
            "mess/getMessByUserId", "mess/selectNewsCount", "mess/getDelMessByUserId",
            "user/getShippingAddress", "user/addShippingAddress", "user/updateShippingAddress",
            "user/delShippingAddress"};

    public static void register(ShopServer s) {
        for (String path : PATHS) {
            s.route(path, ROUTE);
        }
        JSONArray addresses = s.table("addresses");
        for (int i = 0; i < addresses.size(); i++) addressView(addresses.getJSONObject(i));
    }

    private static final ShopServer.Route ROUTE = new ShopServer.Route() {
        @Override
        public Object answer(ShopServer s, String path, ShopServer.Request q) throws Exception {
            switch (path) {
                case "user/login": return login(s, q);
                case "user/register": return register(s, q);
                case "user/findPayPwd": return findPayPwd(s, q);
                case "user/updatePayPwd": return updatePayPwd(s, q);
                case "user/finByUserId": return finByUserId(s, q);
                case "user/updateUser": return updateUser(s, q);
                case "user/isVersion": return isVersion(s, q);
                case "user/findTaskByUserId": return findTask(s, q);
                case "user/findRecordByUserId": return findRecords(s, q);
                case "user/findUserLsByScore": return ranking(s, q);
                case "user/findBillLsByUserId": return bills(s, q);
                case "user/findBillById": return bill(s, q);
                case "mess/getMessByUserId": return messages(s, q);
                case "mess/selectNewsCount": return newsCount(s, q);
                case "mess/getDelMessByUserId": return deleteMessage(s, q);
                case "user/getShippingAddress": return addresses(s, q);
                case "user/addShippingAddress": return addAddress(s, q);
                case "user/updateShippingAddress": return updateAddress(s, q);
                case "user/delShippingAddress": return deleteAddress(s, q);
                default: return ShopServer.fail("unknown path");
            }
        }
    };

    // ---- helpers for part 3 -------------------------------------------------------------------

    /**
     * Writes a bill of the user (BillListActivity / BillItemActivity). type: 0 consumption, 1
     * recharge, 2 refund, 3 points. money is the amount; its sign is set by the type (0 and 3
     * negative, 1 and 2 positive). payStyle defaults by type (0: 4 balance, 1: 1, 2: 6 refund,
     * 3: 5 points); the caller may change it on the returned row. The number is the order's
     * "number" when orderId names an order, else a new one.
     */
    public static JSONObject addBill(ShopServer s, int userId, int type, double money, String title, Integer orderId) {
        int billId = s.nextId("bills", "billId");
        double amount = Math.abs(money);
        if (type == 0 || type == 3) amount = -amount;
        String number = null;
        if (orderId != null) {
            JSONObject order = s.find("orders", "orderId", orderId);
            if (order != null) number = order.getString("number");
        }
        if (number == null) {
            number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + billId;
        }
        int payStyle = type == 0 ? 4 : type == 1 ? 1 : type == 2 ? 6 : 5;
        JSONObject row = new JSONObject(true);
        row.put("billId", billId);
        row.put("userId", userId);
        row.put("type", type);
        row.put("totalPrice", amount);
        row.put("content", title);
        row.put("number", number);
        row.put("state", 1);
        row.put("payStyle", payStyle);
        row.put("payTime", ShopServer.now());
        row.put("orderId", orderId);
        s.table("bills").add(row);
        return row;
    }

    /**
     * Writes a message of the user (NoticeActivity). type: 1 bill notice, 2 activity, 3 order
     * notice. orderState, which the screen follows on a tap, is for type 3 the "state" of the order
     * row (OrderActivity's tab, 1..5) and for type 1 the billId of the user's newest bill of that
     * order (or newest bill at all when orderId is null): call addBill first.
     */
    public static JSONObject addMessage(ShopServer s, int userId, int type, String title, String content, Integer orderId) {
        int orderState = 0;
        if (type == 3 && orderId != null) {
            JSONObject order = s.find("orders", "orderId", orderId);
            if (order != null) orderState = order.getIntValue("state");
        } else if (type == 1) {
            List<JSONObject> bills = s.where("bills", "userId", userId);
            for (int i = bills.size() - 1; i >= 0; i--) {
                JSONObject b = bills.get(i);
                if (orderId == null || String.valueOf(orderId).equals(b.getString("orderId"))) {
                    orderState = b.getIntValue("billId");
                    break;
                }
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("messageId", s.nextId("messages", "messageId"));
        row.put("userId", userId);
        row.put("type", type);
        row.put("title", title);
        row.put("content", content);
        row.put("time", ShopServer.now());
        row.put("orderState", orderState);
        row.put("orderId", orderId);
        row.put("activityId", 0);
        row.put("activityName", "");
        row.put("read", false);
        s.table("messages").add(row);
        return row;
    }

    /**
     * Writes a points (type 0) or coin (type 1) record and adds number to the user's score or
     * czMoney (GradeActivtiy / CZRecordActivity). number is signed.
     */
    public static JSONObject addRecord(ShopServer s, int userId, int type, int number, String content) {
        JSONObject user = s.find("users", "userId", userId);
        if (user != null) {
            String key = type == 0 ? "score" : "czMoney";
            user.put(key, user.getIntValue(key) + number);
        }
        JSONObject row = new JSONObject(true);
        row.put("recordId", s.nextId("records", "recordId"));
        row.put("userId", userId);
        row.put("type", type);
        row.put("number", number);
        row.put("content", content);
        row.put("time", ShopServer.now());
        s.table("records").add(row);
        return row;
    }

    // ---- login, register, passwords -------------------------------------------------------------

    private static Object login(ShopServer s, ShopServer.Request q) {
        String code = q.get("code");
        String pwd = q.get("pwd");
        if (code == null || code.length() == 0) return ShopServer.fail("请输入手机号码");
        JSONObject user = s.find("users", "code", code);
        if (user == null) return ShopServer.fail("该手机号未注册");
        if (pwd == null || !pwd.equalsIgnoreCase(user.getString("pwd"))) return ShopServer.fail("密码错误");
        JSONObject result = new JSONObject(true);
        result.put("code", user.getString("code"));
        result.put("userid", user.getIntValue("userId"));
        result.put("headImg", str(user.getString("headImg")));
        result.put("nickName", str(user.getString("nickName")));
        JSONObject answer = ShopServer.ok(result);
        answer.put("msg", "登录成功");
        return answer;
    }

    private static Object register(ShopServer s, ShopServer.Request q) {
        String code = q.get("code");
        String pwd = q.get("pwd");
        if (code == null || code.length() == 0) return ShopServer.fail("请输入手机号码");
        if (pwd == null || pwd.length() == 0) return ShopServer.fail("请输入密码");
        if (s.find("users", "code", code) != null) return ShopServer.fail("该手机号已注册");
        JSONObject user = new JSONObject(true);
        user.put("userId", s.nextId("users", "userId"));
        user.put("code", code);
        user.put("pwd", pwd);
        user.put("payPwd", "");
        user.put("nickName", code);
        user.put("headImg", "");
        user.put("balance", 0.0);
        user.put("score", 0);
        user.put("czMoney", 0);
        s.table("users").add(user);
        JSONObject answer = ShopServer.ok(null);
        answer.put("msg", "注册成功");
        return answer;
    }

    private static Object findPayPwd(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.find("users", "code", str(q.get("code")));
        if (user == null) return ShopServer.fail("用户不存在");
        JSONObject result = new JSONObject(true);
        result.put("payPwd", str(user.getString("payPwd")));
        result.put("balance", user.getDoubleValue("balance"));
        return ShopServer.ok(result);
    }

    private static Object updatePayPwd(ShopServer s, ShopServer.Request q) {
        String pwd = q.get("payPwd");
        if (pwd == null || pwd.length() == 0) return ShopServer.fail("请输入密码");
        int type = q.getInt("type", 0);
        if (type == 1) {
            JSONObject user = s.find("users", "code", str(q.get("code")));
            if (user == null) return ShopServer.fail("该手机号未注册");
            user.put("pwd", pwd);
        } else {
            JSONObject user = s.user(q);
            if (user == null) return ShopServer.fail("用户不存在");
            user.put("payPwd", pwd);
        }
        JSONObject answer = ShopServer.ok(null);
        answer.put("msg", "修改成功");
        return answer;
    }

    // ---- user info, avatar, version ------------------------------------------------------------

    private static JSONObject userView(JSONObject user) {
        JSONObject v = new JSONObject(true);
        v.put("userId", user.getIntValue("userId"));
        v.put("code", user.getString("code"));
        v.put("nickName", str(user.getString("nickName")));
        v.put("headImg", str(user.getString("headImg")));
        v.put("balance", user.getDoubleValue("balance"));
        v.put("score", user.getIntValue("score"));
        v.put("czMoney", user.getIntValue("czMoney"));
        return v;
    }

    private static Object finByUserId(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("用户不存在");
        return ShopServer.ok(userView(user));
    }

    private static Object updateUser(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("用户不存在");
        if (q.files.isEmpty()) return ShopServer.fail("请选择头像");
        byte[] data = q.files.values().iterator().next();
        String ext = "jpg";
        if (data.length > 1 && (data[0] & 0xff) == 0x89 && data[1] == 'P') ext = "png";
        user.put("headImg", s.saveFile(data, ext));
        JSONObject answer = ShopServer.ok(userView(user));
        answer.put("msg", "修改成功");
        return answer;
    }

    private static Object isVersion(ShopServer s, ShopServer.Request q) {
        JSONObject v = s.find("versions", "type", q.getInt("type", 1));
        if (v == null) return ShopServer.fail("暂无版本信息");
        String url = str(v.getString("downloadUrl"));
        if (!url.startsWith("http")) url = s.baseUrl() + url;
        JSONObject result = new JSONObject(true);
        result.put("version", v.getString("version"));
        result.put("downloadUrl", url);
        return ShopServer.ok(result);
    }

    // ---- tasks, coins, points --------------------------------------------------------------------

    private static String today() {
        return ShopServer.now().substring(0, 10);
    }

    private static int setting(ShopServer s, String key, int def) {
        JSONArray t = s.table("settings");
        if (t.isEmpty() || !t.getJSONObject(0).containsKey(key)) return def;
        return t.getJSONObject(0).getIntValue(key);
    }

    private static Object findTask(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        String today = today();
        String type = q.get("type");
        if ("0".equals(type)) {
            if (today.equals(user.getString("signDate"))) return ShopServer.fail("今日已签到");
            int coins = setting(s, "signCoins", 5);
            user.put("signDate", today);
            addRecord(s, user.getIntValue("userId"), 1, coins, "签到");
            JSONObject answer = ShopServer.ok(coins);
            answer.put("msg", "签到成功,获得" + coins + "CZ币");
            return answer;
        }
        if ("1".equals(type)) {
            if (today.equals(user.getString("readDate"))) return ShopServer.fail("今日阅读奖励已领取");
            int coins = setting(s, "readCoins", 10);
            user.put("readDate", today);
            addRecord(s, user.getIntValue("userId"), 1, coins, "阅读");
            JSONObject answer = ShopServer.ok(coins);
            answer.put("msg", "阅读奖励" + coins + "CZ币");
            return answer;
        }
        JSONObject result = new JSONObject(true);
        result.put("read", today.equals(user.getString("readDate")) ? 1 : 0);
        result.put("share", today.equals(user.getString("shareDate")) ? 1 : 0);
        result.put("sign", today.equals(user.getString("signDate")) ? 1 : 0);
        result.put("czNum", user.getIntValue("czMoney"));
        return ShopServer.ok(result);
    }

    private static Object findRecords(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        int type = q.getInt("type", 1);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : s.where("records", "userId", user.getIntValue("userId"))) {
            if (r.getIntValue("type") == type) rows.add(r);
        }
        newestFirst(rows, "recordId");
        JSONObject answer = ShopServer.ok(pageIf(rows, q));
        answer.put("socre", user.getIntValue(type == 0 ? "score" : "czMoney"));
        return answer;
    }

    private static Object ranking(ShopServer s, ShopServer.Request q) {
        List<JSONObject> users = new ArrayList<JSONObject>();
        JSONArray t = s.table("users");
        for (int i = 0; i < t.size(); i++) users.add(t.getJSONObject(i));
        Collections.sort(users, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int d = b.getIntValue("score") - a.getIntValue("score");
                return d != 0 ? d : a.getIntValue("userId") - b.getIntValue("userId");
            }
        });
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject u : pageIf(users, q)) {
            JSONObject v = new JSONObject(true);
            v.put("userId", u.getIntValue("userId"));
            v.put("code", u.getString("code"));
            v.put("nickName", str(u.getString("nickName")));
            v.put("headImg", str(u.getString("headImg")));
            v.put("score", u.getIntValue("score"));
            result.add(v);
        }
        return ShopServer.ok(result);
    }

    // ---- bills -------------------------------------------------------------------------------------

    private static Object bills(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> rows = s.where("bills", "userId", user.getIntValue("userId"));
        newestFirst(rows, "billId");
        return ShopServer.ok(pageIf(rows, q));
    }

    private static Object bill(ShopServer s, ShopServer.Request q) {
        JSONObject row = s.find("bills", "billId", str(q.get("Id")));
        if (row == null) return ShopServer.fail("账单不存在");
        return ShopServer.ok(row);
    }

    // ---- messages ----------------------------------------------------------------------------------

    private static Object messages(ShopServer s, ShopServer.Request q) {
        String id = q.get("userid") != null ? q.get("userid") : q.get("userId");
        JSONObject user = s.find("users", "userId", str(id));
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> rows = s.where("messages", "userId", user.getIntValue("userId"));
        newestFirst(rows, "messageId");
        List<JSONObject> list = pageIf(rows, q);
        for (JSONObject m : list) m.put("read", true);
        JSONObject answer = ShopServer.ok(list);
        answer.put("list", list);
        return answer;
    }

    private static Object newsCount(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        int count = 0;
        for (JSONObject m : s.where("messages", "userId", user.getIntValue("userId"))) {
            if (!m.getBooleanValue("read")) count++;
        }
        return ShopServer.ok(count);
    }

    private static Object deleteMessage(ShopServer s, ShopServer.Request q) {
        String id = q.get("MessageId") != null ? q.get("MessageId") : q.get("messageId");
        JSONObject row = s.find("messages", "messageId", str(id));
        if (row == null) return ShopServer.fail("消息不存在");
        s.table("messages").remove(row);
        return ShopServer.ok(null);
    }

    // ---- shipping addresses ------------------------------------------------------------------------

    private static JSONObject addressView(JSONObject a) {
        a.put("id", a.getIntValue("addressId"));
        a.put("address", str(a.getString("province")) + str(a.getString("detailAddress")));
        return a;
    }

    private static void onlyDefault(ShopServer s, JSONObject keep) {
        for (JSONObject a : s.where("addresses", "userId", keep.getIntValue("userId"))) {
            if (a != keep) a.put("defaultAddress", false);
        }
    }

    private static Object addresses(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> rows = pageIf(s.where("addresses", "userId", user.getIntValue("userId")), q);
        for (JSONObject a : rows) addressView(a);
        JSONObject answer = ShopServer.ok(rows);
        answer.put("User", rows);
        return answer;
    }

    private static Object addAddress(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        int userId = user.getIntValue("userId");
        JSONObject a = new JSONObject(true);
        a.put("addressId", s.nextId("addresses", "addressId"));
        a.put("userId", userId);
        a.put("linkman", str(q.get("linkMan")));
        a.put("phone", str(q.get("phone")));
        a.put("province", str(q.get("province")));
        a.put("detailAddress", str(q.get("detailAddress")));
        boolean first = s.where("addresses", "userId", userId).isEmpty();
        a.put("defaultAddress", first || "1".equals(q.get("defaultAddress")));
        s.table("addresses").add(a);
        if (a.getBooleanValue("defaultAddress")) onlyDefault(s, a);
        JSONObject answer = ShopServer.ok(addressView(a));
        answer.put("id", a.getIntValue("addressId"));
        answer.put("msg", "添加成功");
        return answer;
    }

    private static Object updateAddress(ShopServer s, ShopServer.Request q) {
        JSONObject a = s.find("addresses", "addressId", str(q.get("id")));
        if (a == null) return ShopServer.fail("地址不存在");
        JSONObject user = s.user(q);
        if (user == null || user.getIntValue("userId") != a.getIntValue("userId")) return ShopServer.fail("地址不存在");
        if (q.get("linkMan") != null) a.put("linkman", q.get("linkMan"));
        if (q.get("phone") != null) a.put("phone", q.get("phone"));
        if (q.get("province") != null) a.put("province", q.get("province"));
        if (q.get("detailAddress") != null) a.put("detailAddress", q.get("detailAddress"));
        if ("1".equals(q.get("defaultAddress"))) {
            a.put("defaultAddress", true);
            onlyDefault(s, a);
        }
        JSONObject answer = ShopServer.ok(addressView(a));
        answer.put("msg", "修改成功");
        return answer;
    }

    private static Object deleteAddress(ShopServer s, ShopServer.Request q) {
        JSONObject a = s.find("addresses", "addressId", str(q.get("id")));
        if (a == null) return ShopServer.fail("地址不存在");
        s.table("addresses").remove(a);
        if (a.getBooleanValue("defaultAddress")) {
            List<JSONObject> rest = s.where("addresses", "userId", a.getIntValue("userId"));
            if (!rest.isEmpty()) rest.get(0).put("defaultAddress", true);
        }
        JSONObject answer = ShopServer.ok(null);
        answer.put("msg", "删除成功");
        return answer;
    }

    // ---- small helpers -----------------------------------------------------------------------------

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static void newestFirst(List<JSONObject> rows, final String idKey) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(idKey) - a.getIntValue(idKey);
            }
        });
    }

    // pages by currentPage/pageSize when the request sends either, else the whole list
    private static List<JSONObject> pageIf(List<JSONObject> rows, ShopServer.Request q) {
        if (q.get("currentPage") == null && q.get("pageSize") == null) return rows;
        return ShopServer.page(rows, q);
    }
}
