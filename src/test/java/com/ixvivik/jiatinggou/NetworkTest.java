/*
 * Exercises the network layer directly, without any screen. ActionGet and ActionPost are checked
 * through the URL their toString builds, with no params and with several, and asked twice.
 * ActionHelper.request is checked for routing an HTTP error status to onActionFailed and a missing
 * server to onActionException. SocketHttpRequester.post is checked by uploading text fields and
 * two files, then reading the server's newest community record and fetching the stored images back
 * byte for byte. Every listener callback goes through record, which asserts it ran on the main
 * looper before appending to calls; waitForCalls polls that list.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.belvevex.sdk.ActionGet;
import org.belvevex.sdk.ActionPost;
import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.FormFile;
import org.belvevex.sdk.utils.OnActionListener;
import org.belvevex.sdk.utils.ResponseParam;
import org.belvevex.sdk.utils.SocketHttpRequester;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 3: the rules of the network layer (org.belvevex.sdk) that have their own branches. */
public class NetworkTest extends AppTest {

    /** Records each callback as "kind actionId value" and whether it ran on the main thread. */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Each callback is written as its kind, the action id and the value, for example "failed 7
     * 404".
     */
    private final OnActionListener listener = new OnActionListener() {
        @Override
        public void onActionSuccess(int actionId, String result) {
            record("success " + actionId + " " + result);
        }

        @Override
        public void onActionFailed(int actionId, int errorCode) {
            record("failed " + actionId + " " + errorCode);
        }

        @Override
        public void onActionException(int actionId, String message) {
            record("exception " + actionId + " " + message);
        }
    };

    private void record(String call) {
        // A callback delivered off the main looper fails this assertion instead of being recorded.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        calls.add(call);
    }

    // Issue 3: the query text of a GET and a POST, with no params (null) and with several.
    @Test
    public void queryTextWithNullOrSeveralParams() {
        // BASE_URL is a mutable static field, so the expected URLs are built from its current
        // value.
        String base = ActionBase.BASE_URL;
        ActionGet get = new ActionGet(0, "shop/getAllSearchWord");
        // With null params the URL is the bare path, with no "?".
        get.setParam(null);
        assertEquals(base + "shop/getAllSearchWord", get.toString());

        get = new ActionGet(0, "shop/getListByLikeName");
        get.setString("name", "红 苹果");
        get.setString("currentPage", "2");
        // Params keep the order they were set, and values are form-encoded as UTF-8: the space
        // becomes "+" and each Chinese character becomes three %XX bytes.
        assertEquals(base + "shop/getListByLikeName?name=%E7%BA%A2+%E8%8B%B9%E6%9E%9C&currentPage=2", get.toString());
        // Issue 26: asked again, the same url (the params are not added twice)
        assertEquals(base + "shop/getListByLikeName?name=%E7%BA%A2+%E8%8B%B9%E6%9E%9C&currentPage=2", get.toString());

        ActionPost post = new ActionPost(0, "user/login");
        post.setParam(null);
        assertEquals(base + "user/login", post.toString());

        post = new ActionPost(0, "user/login");
        post.setString("code", "13800000001");
        post.setString("pwd", "abc");
        // A POST's toString also appends its params as a query string, in the order set.
        assertEquals(base + "user/login?code=13800000001&pwd=abc", post.toString());
        assertEquals(base + "user/login?code=13800000001&pwd=abc", post.toString());
    }

    // Issue 3: another HTTP status reaches onActionFailed with it; no server reaches onActionException.
    @Test
    public void failedStatusAndNoServerReachTheListener() throws Exception {
        // An unknown path makes the server answer 404, which arrives as onActionFailed with action
        // id 7 and status 404.
        ActionHelper.request(0, 7, "shop/noSuchPath", null, listener);
        waitForCalls(1);
        assertEquals("failed 7 404", calls.get(0));

        // Every later request in this test goes to a URL with no server behind it.
        ActionBase.BASE_URL = closedUrl();
        ActionHelper.request(1, 8, "user/login", new HashMap<String, String>(), listener);
        waitForCalls(2);
        // The exception text varies, so only the prefix is checked; the whole call is given as the
        // failure message.
        assertTrue(calls.get(1), calls.get(1).startsWith("exception 8 "));
    }

    // Issue 3: a multipart upload arrives with its text fields and its files.
    @Test
    public void multipartUploadArrivesWithFieldsAndFiles() throws Exception {
        // LinkedHashMap keeps the fields in the order they are put.
        LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("userId", "1");
        fields.put("orderId", "8");
        fields.put("goodId", "2");
        fields.put("type", "1");
        fields.put("content", "香蕉很新鲜，好吃");
        // The first file ends with CR, LF and two hyphens, the bytes that open a multipart
        // boundary line; the exact comparison below fails if they are altered or cut.
        byte[] first = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', '-', '-'};
        byte[] second = {(byte) 0xff, (byte) 0xd8, 9, 8, 7};
        FormFile[] files = {new FormFile("a.jpg", first, "file0", "image/jpeg"),
                new FormFile("b.jpg", second, "file1", "image/jpeg")};
        final List<String> answers = new ArrayList<String>();
        // Posts to the server's own base URL rather than ActionBase.BASE_URL, with the path given
        // a leading slash.
        SocketHttpRequester.post(server.baseUrl() + "/order/addCommunity", fields, files,
                new SocketHttpRequester.onRequestLister() {
                    @Override
                    public void onActionSuccess(int actionId, ResponseParam ret) {
                        answers.add(ret.toString());
                    }

                    @Override
                    public void onActionFailed(int actionId, int httpStatus) {
                        answers.add("failed " + httpStatus);
                    }

                    @Override
                    public void onActionException(int actionId, String exception) {
                        answers.add("exception " + exception);
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        // The answer is parsed as JSON, and status 1 means the server accepted the review.
        assertEquals(1, JSON.parseObject(answers.get(0)).getIntValue("status"));

        JSONObject review;
        synchronized (server) {
            JSONArray all = server.table("communities");
            // The newest community record is the last in the table.
            review = all.getJSONObject(all.size() - 1);
        }
        assertEquals("香蕉很新鲜，好吃", review.getString("content"));
        // Fields sent as text are read back as numbers, so "8" becomes 8.
        assertEquals(8, review.getIntValue("orderId"));
        assertEquals(2, review.getIntValue("goodId"));
        JSONArray images = review.getJSONArray("goodValuationImgList");
        assertEquals(2, images.size());
        // imgUrl is a path relative to the server's base URL; the fetched bytes must equal those
        // uploaded.
        assertArrayEquals(first, get(server.baseUrl() + images.getJSONObject(0).getString("imgUrl")));
        assertArrayEquals(second, get(server.baseUrl() + images.getJSONObject(1).getString("imgUrl")));
    }

    private void waitForCalls(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= so an extra callback does not stall the wait.
                return calls.size() >= count;
            }
        });
    }
}
