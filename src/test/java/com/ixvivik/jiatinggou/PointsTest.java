/*
 * Tests the points screens (ranking, points goods, points exchange and the points record list)
 * against the server fixture inherited from AppTest. Each test adjusts server rows, starts an
 * activity, lets the main looper run in 20 ms steps until the list is laid out, then compares cell
 * texts and server rows. Failure cases point the static ActionBase.BASE_URL at a failing path or
 * at closedUrl() and set it back before the requests that should succeed. Server data is read or
 * changed inside synchronized (server) in several places while the app's requests may still be
 * running.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailJifenActivity;
import com.ixvivik.jiatinggou.zhang.activitys.GradeActivtiy;
import com.ixvivik.jiatinggou.zhang.activitys.IntegralCommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.IntegralRankActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity;
import com.ixvivik.jiatinggou.zhang.beans.Address;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** J22-J25: points ranking, points goods, points exchange and my points. */
public class PointsTest extends AppTest {

    // J22: IntegralRankActivity lists users by points; 兑换 opens the points goods list.
    @Test
    public void j22_rankingListsUsersByPointsAndOpensExchange() throws Exception {
        // Raising user 2 to 999 points puts them first; the expected order is 999, 300, then 120
        // points.
        server.find("users", "userId", 2).put("score", 999);
        IntegralRankActivity activity = start(IntegralRankActivity.class, new Intent());
        AbsListView list = (AbsListView) activity.findViewById(R.id.lv_integral_ranking);
        // The 3 rows are counted as laid-out children, so all of them fit on screen.
        waitForRows(list, 3);

        String[][] rows = {{"1", "138****0002", "999分"}, {"2", "138****0003", "300分"}, {"3", "138****0001", "120分"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], cell(list, i, R.id.tv_integral_ranking_number));
            assertEquals(rows[i][1], cell(list, i, R.id.tv_integral_ranking_phone));
            assertEquals(rows[i][2], cell(list, i, R.id.tv_integral_ranking_integral));
        }

        click(activity, R.id.tv_integral_duihuan);
        assertEquals(IntegralCommdityListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    // J22 (issue 28 find 75): a ranking request that fails (HTTP error, then no server) closes the
    // loading dialog and the refresh spinner and says so.
    @Test
    public void j22_failedRankingEndsLoadingWithError() throws Exception {
        String base = ActionBase.BASE_URL;
        // The first request fails with an HTTP error; the test expects the toast and a closed
        // loading dialog.
        ActionBase.BASE_URL = base + "down/";
        IntegralRankActivity activity = start(IntegralRankActivity.class, new Intent());
        waitForToast("网络不给力哦~");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the toasts makes the later toast() check read only the toast of the failed
        // refresh.
        ShadowToast.reset();
        // closedUrl() stands for an address with no server listening, the second kind of failure.
        ActionBase.BASE_URL = closedUrl();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.srl_integral_ranking);
        pull(refresh);
        waitForStop(refresh);
        assertEquals("网络不给力哦~", toast());
    }

    // J23: IntegralCommdityListActivity lists the goods bought with points; a tap opens the points detail.
    @Test
    public void j23_pointsGoodsListOpensPointsDetail() throws Exception {
        // Inventory 7 is shown on good 14's cell as "已剩7".
        server.find("goods", "goodId", 14).put("inventory", 7);
        IntegralCommdityListActivity activity = start(IntegralCommdityListActivity.class, new Intent());
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gv_comedity_list);
        waitForRows(grid, 2);

        assertEquals("环保购物袋", cell(grid, 1, R.id.item_search_item1_text1));
        assertEquals("50积分", cell(grid, 1, R.id.item_search_item1_text4));
        assertEquals("已剩7", cell(grid, 1, R.id.item_search_item1_text2));
        assertEquals("100积分", cell(grid, 0, R.id.item_search_item1_text4));

        // Cell 1 is good 14, at 50 points; its click must carry that id as the goodId extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = nextStarted(activity);
        assertEquals(CommodityDetailJifenActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(14, detail.getIntExtra("goodId", 0));
    }

    // J24: the points detail needs the agreement and an address, then exchanges and opens the order.
    @Test
    public void j24_pointsExchangeNeedsAgreementAndAddress() throws Exception {
        login(1);
        CommodityDetailJifenActivity activity = start(CommodityDetailJifenActivity.class,
                new Intent().putExtra("goodId", 14));
        // User 1 has 120 points and good 14 costs 50.
        waitForText(activity, R.id.jifenWode, "120");
        assertEquals("50", text(activity, R.id.jifenShangpin));

        // One tap of the agreement image makes the exchange refuse for the agreement and a second
        // tap lets it pass, so the agreement starts accepted and the image toggles it.
        click(activity, R.id.jifenxieyiImg);
        click(activity, R.id.jifenduihuan);
        assertEquals("请先同意《积分协议》", toast());
        click(activity, R.id.jifenxieyiImg);
        click(activity, R.id.jifenduihuan);
        assertEquals("请选择地址", toast());

        click(activity, R.id.jifenDizhi);
        // Picking address 1 fills the address field and supplies the addressId the new order must
        // carry.
        Address address = CheckoutTest.pickAddress(activity, 1);
        assertEquals(address.getAddress(), text(activity, R.id.jifenDizhi));
        ((TextView) activity.findViewById(R.id.jifenBeizu)).setText("放门口");
        click(activity, R.id.jifenduihuan);
        Intent order = waitForStart(activity);

        assertEquals(OrderDetailGradeActivity.class.getName(), order.getComponent().getClassName());
        synchronized (server) {
            JSONObject row = server.find("orders", "orderId", order.getIntExtra("orderId", 0));
            assertEquals(1, row.getIntValue("type"));
            assertEquals(address.getAddressId(), row.getIntValue("addressId"));
            assertEquals("放门口", row.getString("remark"));
            // The exchange takes the good's 50 points: 120 - 50 = 70.
            assertEquals(70, server.find("users", "userId", 1).getIntValue("score"));
        }
        // The page updates its own points total after the exchange.
        assertEquals("70", text(activity, R.id.jifenWode));
    }

    // J24 rules: a points good without show pictures still shows; an answer coming after the page was left is
    // dropped; after a failed load 客服 and 兑换 do nothing.
    @Test
    public void j24_detailWithoutPicturesFailedLoadAndLeavingEarly() throws Exception {
        login(1);
        synchronized (server) {
            // An empty picture array must not stop the detail from loading.
            server.find("goods", "goodId", 14).put("goodShowImg", new JSONArray());
        }
        CommodityDetailJifenActivity activity = start(CommodityDetailJifenActivity.class,
                new Intent().putExtra("goodId", 14));
        waitForText(activity, R.id.jifenWode, "120");
        assertEquals("50", text(activity, R.id.jifenShangpin));

        ActivityController<CommodityDetailJifenActivity> early = Robolectric.buildActivity(
                CommodityDetailJifenActivity.class, new Intent().putExtra("goodId", 14))
                .create().start().resume().postResume();
        // The activity is destroyed before its answer arrives; settle() lets the late answer be
        // handled without a crash.
        early.pause().stop().destroy();
        settle();

        // The overriding route makes the points detail request fail with that message.
        server.route("shop/findGoodByScoreId", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) {
                return ShopServer.fail("商品不存在");
            }
        });
        CommodityDetailJifenActivity failed = start(CommodityDetailJifenActivity.class,
                new Intent().putExtra("goodId", 14));
        waitForToast("商品不存在");
        click(failed, R.id.detailKefu);
        assertNull(nextStarted(failed));
        click(failed, R.id.jifenxieyiImg);
        click(failed, R.id.jifenDizhi);
        CheckoutTest.pickAddress(failed, 0);
        // The table size is taken before the tap so the check can show that no order row was
        // added.
        int orders = server.table("orders").size();
        click(failed, R.id.jifenduihuan);
        settle();
        assertNull(nextStarted(failed));
        assertEquals(orders, server.table("orders").size());
    }

    // J24 rule: too few points grey out the exchange, and the server refuses one that points no longer cover.
    @Test
    public void j24_tooFewPointsDisableOrRefuseTheExchange() throws Exception {
        login(2);
        CommodityDetailJifenActivity poor = start(CommodityDetailJifenActivity.class, new Intent().putExtra("goodId", 13));
        waitForText(poor, R.id.jifenWode, "50");
        settle();
        // With 50 points, user 2 sees the exchange button disabled for good 13.
        assertFalse(poor.findViewById(R.id.jifenduihuan).isEnabled());

        login(1);
        CommodityDetailJifenActivity activity = start(CommodityDetailJifenActivity.class, new Intent().putExtra("goodId", 13));
        waitForText(activity, R.id.jifenWode, "120");
        settle();
        assertTrue(activity.findViewById(R.id.jifenduihuan).isEnabled());
        click(activity, R.id.jifenDizhi);
        CheckoutTest.pickAddress(activity, 0);
        synchronized (server) {
            // Lowering the score only on the server leaves the page showing 120, so the button
            // stays enabled and the refusal has to come from the server.
            server.find("users", "userId", 1).put("score", 80);
        }
        int orders = server.table("orders").size();
        click(activity, R.id.jifenduihuan);
        waitForToast("积分不足");
        assertNull(nextStarted(activity));
        assertEquals(orders, server.table("orders").size());
    }

    // J25: GradeActivtiy shows the points total and pages the records; the list ends with "没有更多记录啦" (issue 12 mend 8).
    @Test
    public void j25_myPointsShowsTotalAndPagesRecords() throws Exception {
        JSONObject user = login(1);
        addPointsRecords();
        final GradeActivtiy activity = start(GradeActivtiy.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.lv_grade);
        // The total is the user's score followed by "积分", as read from the login answer.
        waitForText(activity, R.id.tv_grade, user.getIntValue("score") + "积分");
        // Pages hold 20 records; the first shows the highest number, 39.
        waitForCount(list, 20);
        assertEquals("2024-06-03 08:00:00 签到 39", cell(list, 0, R.id.tv_grade_item));
        scrollToEnd(list);
        waitForCount(list, 40);
        // After 40 rows the next page is empty, so the list ends with the end text as its last
        // child.
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView last = (TextView) list.getChildAt(list.getChildCount() - 1);
                return "没有更多记录啦".equals(last.getText().toString());
            }
        });
    }

    /** 40 points records of user 1: two full pages, then an empty third one. */
    private void addPointsRecords() {
        // Adds 38 records with numbers 2 to 39, each taking the next free recordId.
        for (int i = 2; i < 40; i++) {
            JSONObject record = new JSONObject();
            record.put("recordId", server.nextId("records", "recordId"));
            record.put("userId", 1);
            record.put("type", 0);
            record.put("number", i);
            record.put("content", "签到");
            record.put("time", "2024-06-03 08:00:00");
            server.table("records").add(record);
        }
    }

    // J25 (issue 28): a failed first request ends the loading dialog with "网络不给力哦~"; a failed next page is
    // asked again, the same page, on the next scroll.
    @Test
    public void j25_failedPointsRequestsEndLoadingAndPageAgain() throws Exception {
        login(1);
        addPointsRecords();
        String base = ActionBase.BASE_URL;
        // With the path broken from the start, even the first request fails.
        ActionBase.BASE_URL = base + "gone/";   // every path answers 404
        start(GradeActivtiy.class, new Intent());
        waitForToast("网络不给力哦~");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActionBase.BASE_URL = base;
        GradeActivtiy activity = start(GradeActivtiy.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_grade);
        waitForCount(list, 20);
        ActionBase.BASE_URL = base + "gone/";
        ShadowToast.reset();
        // The next page fails; the repeated scroll must ask for the same page, so the count
        // reaches exactly 40.
        scrollToEnd(list);
        waitForToast("网络不给力哦~");
        ActionBase.BASE_URL = base;
        scrollToEnd(list);
        waitForCount(list, 40);
    }

    private static void waitForRows(final AbsListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                // Counts laid-out children rather than adapter rows, so the expected count must
                // fit on screen.
                return list.getChildCount() == count;
            }
        });
    }

    /** Waits until the list holds that many data rows (footers aside). */
    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                // Footers, such as the end-of-list text, are left out of the count.
                return list.getCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    private static void scrollToEnd(ListView list) {
        layout();
        // Selecting the last data row is what triggers load-more; laying out before makes the
        // count current, and after lets the scroll take effect.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        layout();
    }

    private static String cell(AbsListView list, int row, int id) {
        // getChildAt indexes visible children, so row equals the adapter position only while the
        // list is scrolled to the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Lets the window lay its views out (frames come on the main looper's clock). */
    private static void layout() {
        // Advancing the main looper clock by 20 ms runs the frame work posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
