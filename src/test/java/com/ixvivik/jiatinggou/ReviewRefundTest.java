/*
 * Drives the review screen and the two refund screens through Robolectric against the test server,
 * then checks both what the screens show and the rows the server stores. Every test logs in as
 * user 1, starts an activity with an order id extra, waits for its goods list to fill, and then
 * feeds it text, rating clicks and camera or picker results before submitting. The failure paths
 * point the static ActionBase.BASE_URL at a dead base before the request they want to break,
 * either closedUrl or the live base with "down/" appended. The review helper at the end finds a
 * stored review of order 8 by its good id.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.zhang.activitys.CommontActivity;
import com.ixvivik.jiatinggou.zhang.activitys.RefundActivity;
import com.ixvivik.jiatinggou.zhang.activitys.RefundDetailActivity;
import com.ixvivik.jiatinggou.zhang.activitys.SelectPictureActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J53 review and J54 refund: each submits a multipart request that the server stores. */
public class ReviewRefundTest extends AppTest {

    // J53: CommontActivity takes a text, rating and camera photos per good and submits them (order/addCommunity).
    @Test
    public void j53_reviewEachGoodWithRatingAndPhotos() throws Exception {
        login(1);
        // The stored review count is taken first so the final check can be relative: after two
        // goods are reviewed, the table must hold exactly two more rows.
        final int before = server.table("communities").size();
        final CommontActivity activity = start(CommontActivity.class, new Intent().putExtra("orderId", 8));
        final ListView goods = (ListView) activity.findViewById(R.id.lv_comment_list);
        // The goods of order 8 arrive from the server, so rows are only touched once the adapter
        // exists and reports both goods.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 2;
            }
        });

        // A submit with no text yet must be refused with a toast before any photo, text or rating
        // is added.
        click(activity, R.id.tv_public_comment);
        assertEquals("请填写评价！", toast());

        // Runs two camera round trips on the first row: open the add-image dialog, choose camera,
        // check that ACTION_IMAGE_CAPTURE was started for result, then return an 8x8 bitmap in the
        // "data" extra, so good 2 ends with two images.
        for (int photo = 0; photo < 2; photo++) {
            boundRow(goods, 0).findViewById(R.id.iv_comment_add_img).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_camera).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, shot);
        }
        // The first row gets text and the tv_haoing rating, stored as comment 1; the second row
        // gets tv_zhonging, stored as comment 2, and no photos.
        View first = boundRow(goods, 0);
        ((EditText) first.findViewById(R.id.et_comment_content)).setText("香蕉很新鲜");
        first.findViewById(R.id.tv_haoing).performClick();
        View second = boundRow(goods, 1);
        ((EditText) second.findViewById(R.id.et_comment_content)).setText("带鱼一般");
        second.findViewById(R.id.tv_zhonging).performClick();

        click(activity, R.id.tv_public_comment);
        // Advancing the paused main looper by 600 ms lets work posted with a delay after the
        // submit click run before the test waits for the activity to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForFinish(activity);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(before + 2, server.table("communities").size());
        // Good 2 is the first row and good 3 the second, so only review(2) should carry images,
        // two of them.
        JSONObject banana = review(2);
        assertEquals("香蕉很新鲜", banana.getString("content"));
        assertEquals(1, banana.getIntValue("comment"));
        assertEquals(2, banana.getJSONArray("goodValuationImgList").size());
        JSONObject fish = review(3);
        assertEquals("带鱼一般", fish.getString("content"));
        assertEquals(2, fish.getIntValue("comment"));
        assertEquals(0, fish.getJSONArray("goodValuationImgList").size());
        // A successful review also moves order 8 to state 6 on the server.
        assertEquals(6, server.find("orders", "orderId", 8).getIntValue("state"));
    }

    // J53 (failures, picked document): a failed goods request closes the loading dialog with a warning and
    // submit then does nothing; a failed upload closes the submit dialog with a warning; a photo picked from
    // a documents provider (no media store path) goes up with the next submit.
    @Test
    public void j53_reviewAfterFailuresWithPickedDocument() throws Exception {
        login(1);
        // closedUrl gives a base that no server answers, so the goods request made when the screen
        // starts fails.
        String dead = closedUrl();
        ActionBase.BASE_URL = dead;
        CommontActivity failed = start(CommontActivity.class, new Intent().putExtra("orderId", 8));
        // The loading dialog shown at start must close once the failure arrives, followed by the
        // network warning toast.
        waitFor(dialogClosed(ShadowDialog.getLatestDialog()));
        assertEquals("网络不给力哦~", toast());
        // With no goods loaded, submit must do nothing, so the activity stays open.
        click(failed, R.id.tv_public_comment);
        assertFalse(failed.isFinishing());
        // The live base is restored so a second review screen can load order 8 normally.
        ActionBase.BASE_URL = server.baseUrl();

        final CommontActivity activity = start(CommontActivity.class, new Intent().putExtra("orderId", 8));
        final ListView goods = (ListView) activity.findViewById(R.id.lv_comment_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 2;
            }
        });
        boundRow(goods, 0).findViewById(R.id.iv_comment_add_img).performClick();
        // This time the album branch is used, and it must start an ACTION_GET_CONTENT picker.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A documents-provider Uri is registered with the shadow content resolver to stream the
        // goods.png bytes fetched from the server, so the picture is only reachable by opening the
        // Uri.
        Uri document = Uri.parse("content://com.example.documents/document/7");
        shadowOf(activity.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream(get(server.baseUrl() + "images/goods.png")));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(document));
        ((EditText) boundRow(goods, 0).findViewById(R.id.et_comment_content)).setText("香蕉很新鲜");
        ((EditText) boundRow(goods, 1).findViewById(R.id.et_comment_content)).setText("带鱼一般");

        // The base goes dead again just before submit, and the toasts are reset so the next toast
        // read comes from this upload.
        ActionBase.BASE_URL = dead;
        ShadowToast.reset();
        click(activity, R.id.tv_public_comment);
        // The dialog is captured right after the click so the wait targets the submit dialog and
        // not a later one.
        Dialog sending = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(dialogClosed(sending));
        assertEquals("网络不给力哦~", toast());
        // A failed upload keeps the form open with its text and photo.
        assertFalse(activity.isFinishing());

        ActionBase.BASE_URL = server.baseUrl();
        // The same form is resubmitted against the live server; the photo picked earlier still
        // goes up, so good 2 gets one image and good 3 none.
        click(activity, R.id.tv_public_comment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForFinish(activity);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(1, review(2).getJSONArray("goodValuationImgList").size());
        assertEquals(0, review(3).getJSONArray("goodValuationImgList").size());
    }

    // J54: RefundActivity lists the order's goods; RefundDetailActivity takes return, text and a picked photo and submits (user/addRefu).
    @Test
    public void j54_refundReturnWithPhoto() throws Exception {
        login(1);
        // Order 6 holds a single good, good 5, bought three times.
        RefundActivity list = start(RefundActivity.class, new Intent().putExtra("orderId", 6));
        final ListView goods = (ListView) list.findViewById(R.id.lv_refund);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter().getCount() == 1;
            }
        });
        View good = boundRow(goods, 0);
        // Each list row shows the good name and its count as "数量:3".
        assertEquals("柠檬茶", ((TextView) good.findViewById(R.id.tv_refund_good_name)).getText().toString());
        assertEquals("数量:3", ((TextView) good.findViewById(R.id.tv_refund_good_num)).getText().toString());
        good.findViewById(R.id.tv_refund_button).performClick();
        // The refund button only starts RefundDetailActivity; the test then starts that activity
        // itself with the same intent so the extras carry over.
        Intent intent = nextStarted(list);
        assertEquals(RefundDetailActivity.class.getName(), intent.getComponent().getClassName());

        final RefundDetailActivity activity = start(RefundDetailActivity.class, intent);
        assertEquals("柠檬茶", text(activity, R.id.tv_refund_detail_good_name));
        // The unit price is 36.0 and the count is 3, shown as "X3".
        assertEquals("￥36.0", text(activity, R.id.tv_refund_good_price));
        assertEquals("X3", text(activity, R.id.tv_refund_good_num));
        // Submit without a problem description is refused with a toast.
        click(activity, R.id.iv_refund_submit);
        assertEquals("请输入问题描述", toast());

        // The iv_tuihuo choice is the one stored below as type 0.
        click(activity, R.id.iv_tuihuo);
        ((EditText) activity.findViewById(R.id.tv_refund_detail_remark)).setText("包装破损");
        click(activity, R.id.iv_refund_img1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        // The picker activity is not run; the test writes a real 8x8 JPEG into the cache dir and
        // returns its path in the "intent_selected_picture" extra as an ArrayList of strings.
        File photo = new File(activity.getCacheDir(), "refund.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));

        click(activity, R.id.iv_refund_submit);
        waitForFinish(activity);
        // The activity finishes on success, and settle lets the "已提交" toast be posted before it is
        // read.
        settle();
        assertEquals("已提交", toast());
        // The newest refund row is the last one in the table.
        JSONObject refund = server.table("refunds").getJSONObject(server.table("refunds").size() - 1);
        assertEquals(6, refund.getIntValue("orderId"));
        assertEquals(5, refund.getIntValue("goodId"));
        assertEquals(3, refund.getIntValue("count"));
        assertEquals(0, refund.getIntValue("type"));
        // The amount is the unit price times the count: 36.0 × 3 = 108.0.
        assertEquals(108.0, refund.getDoubleValue("amount"), 0.001);
        assertEquals("包装破损", refund.getString("why"));
        assertEquals(1, refund.getJSONArray("imgs").size());
        // A submitted refund moves order 6 to state 5.
        assertEquals(5, server.find("orders", "orderId", 6).getIntValue("state"));

        // the list shows the good as submitted now
        RefundActivity again = start(RefundActivity.class, new Intent().putExtra("orderId", 6));
        // A fresh list for the same order must label the good's button "已提交".
        final ListView now = (ListView) again.findViewById(R.id.lv_refund);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return now.getAdapter().getCount() == 1;
            }
        });
        assertEquals("已提交", ((TextView) boundRow(now, 0).findViewById(R.id.tv_refund_button)).getText().toString());
    }

    // J54 (issue 28 finds 31, 22, 51): a failed goods list closes the dialog and the spinner with a
    // message; a failed submit closes its dialog, says "提交失败" and keeps the form.
    @Test
    public void j54_failedListAndSubmitEndLoading() throws Exception {
        login(1);
        // The live base is kept so the "down/" variant can be built from it and the submit loop
        // can reuse it.
        String base = ActionBase.BASE_URL;
        // The first failure uses a path under the live server rather than a closed port, so a
        // second kind of failing response is covered.
        ActionBase.BASE_URL = base + "down/";
        RefundActivity list = start(RefundActivity.class, new Intent().putExtra("orderId", 6));
        waitForToast("网络不给力哦~");
        // After the failed list load the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // The pull-to-refresh is broken differently, with a closed port, and the spinner must stop
        // with the same warning.
        ActionBase.BASE_URL = closedUrl();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.srl_refund);
        pull(refresh);
        waitForStop(refresh);
        assertEquals("网络不给力哦~", toast());

        // The detail screen is started directly with the extras the list would pass: order 6, good
        // 5, at most 3, name, image path and price 36.
        Intent intent = new Intent().putExtra("orderId", 6).putExtra("good_id", 5).putExtra("maxNum", 3)
                .putExtra("name", "柠檬茶").putExtra("url", "images/goods.png").putExtra("price", 36f);
        final RefundDetailActivity activity = start(RefundDetailActivity.class, intent);
        ((EditText) activity.findViewById(R.id.tv_refund_detail_remark)).setText("包装破损");
        // Both failing bases are tried in turn on one form; each submit must toast "提交失败", close
        // its dialog and leave the activity open, so the second try proves the form survived the
        // first.
        for (String url : new String[]{base + "down/", closedUrl()}) {
            ActionBase.BASE_URL = url;
            ShadowToast.reset();
            click(activity, R.id.iv_refund_submit);
            waitForToast("提交失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * Returns the first stored review of order 8 for the given good, or fails the test with an
     * AssertionError naming the good id.
     */
    private JSONObject review(int goodId) {
        List<JSONObject> rows = server.where("communities", "orderId", 8);
        for (JSONObject c : rows) {
            if (c.getIntValue("goodId") == goodId) {
                return c;
            }
        }
        throw new AssertionError("no review of good " + goodId);
    }
}
