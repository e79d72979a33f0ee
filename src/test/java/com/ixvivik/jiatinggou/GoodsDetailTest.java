/*
 * Tests the goods detail screen and its all-reviews page against the in-process server. Tests
 * usually change the server's goods, carts, orders, collects and communities rows inside
 * synchronized(server). Most tests start the screen through open, which waits until the shown name
 * equals the server's name, so the detail answer has been applied. The tests drive the screen with
 * clicks, the spec AlertDialog taken from ShadowAlertDialog, and a synthetic upward drag. Each one
 * then checks the intents the screen started and the server rows it wrote.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;
import com.ixvivik.jiatinggou.zhang.activitys.TotalCommentActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J13-J17: the goods detail, its spec dialog, collecting, sharing and all reviews. */
public class GoodsDetailTest extends AppTest {

    // J13. Goods detail: loads shop/getGoodById, shows price, specs, review, promotions; drag to the web page; banner zooms.
    @Test
    public void j13_detailShowsGoodDragsToWebPageAndZoomsBanner() throws Exception {
        // Good 6 is the seeded good that has the price, specs, two reviews and promotion these
        // assertions expect.
        final CommodityDetailActivity activity = open(6);
        assertEquals("199.0", text(activity, R.id.detailNewPrice));
        assertEquals("￥299.0", text(activity, R.id.detailOldPrice));
        assertEquals("浙江杭州", text(activity, R.id.detailAddress));
        assertEquals("已选择1件", text(activity, R.id.detailPick));
        // the newest of its two reviews
        assertEquals("宝贝评价(2)", text(activity, R.id.baobeipingjia));
        assertEquals("做工精细", text(activity, R.id.detailPingjiaContent));
        assertEquals("138****0003", text(activity, R.id.detailPingjiaUserName));
        assertEquals("颜色:蓝色尺码:M", text(activity, R.id.detailPingjiaSku));
        // A ListView creates its child rows only in a layout pass, so the promotion row exists
        // only after this call.
        layout(activity);
        View promotion = ((ListView) activity.findViewById(R.id.detailCategoryList)).getChildAt(0);
        assertEquals("包邮", ((TextView) promotion.findViewById(R.id.detailCategoryItemText1)).getText().toString());
        assertEquals("满88元包邮", ((TextView) promotion.findViewById(R.id.detailCategoryItemText2)).getText().toString());

        // the banner's first picture opens the zoom on the good's pictures
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.detailTopImage)).getChildAt(0);
        // currentPage gives the view of the pager's shown page. Clicking the first picture must
        // pass every picture path and pageIndex 0.
        currentPage(pager).performClick();
        Intent zoom = nextStarted(activity);
        assertEquals(ZoomImgActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(Arrays.asList("images/goods.png", "images/goods2.png"), zoom.getStringArrayListExtra("url"));
        // the server answers the seed's pictures (issue 16 mend 8)
        assertEquals("PNG", new String(get(server.baseUrl() + "images/goods2.png"), 1, 3, "US-ASCII"));
        assertEquals(0, zoom.getIntExtra("pageIndex", -1));

        // from the bottom of the first page, a drag upwards shows the detail's web page
        dragUp((DragLayout) activity.findViewById(R.id.detailDraglayout));
        // settle lets the drag's follow-up work run before the WebView is read.
        settle();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.detailWeb)).getChildAt(0);
        // Robolectric records the last loadDataWithBaseURL call. Its data is the HTML of the
        // detail page.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("100%棉，亲肤透气。"));
    }

    // J13 rules: a good without show pictures still shows; 客服 before the answer does nothing; an answer
    // coming after the page was left is dropped.
    @Test
    public void j13_detailWithoutPicturesEarlyKefuAndLeavingEarly() throws Exception {
        // The edit is made before open, so the detail answer already carries an empty picture
        // list.
        synchronized (server) {
            server.find("goods", "goodId", 6).put("goodShowImg", new JSONArray());
        }
        CommodityDetailActivity activity = open(6);
        assertEquals("199.0", text(activity, R.id.detailNewPrice));

        // buildActivity gives a resumed activity without waiting for its data. That lets 客服 be
        // clicked before good 3's answer arrives.
        ActivityController<CommodityDetailActivity> early = Robolectric.buildActivity(CommodityDetailActivity.class,
                new Intent().putExtra("goodId", 3)).create().start().resume();
        early.get().findViewById(R.id.detailKefu).performClick();
        assertNull(nextStarted(early.get()));
        // After destroy, settle lets the pending answer arrive at a finished activity. The test
        // passes if nothing throws.
        early.pause().stop().destroy();
        settle();
    }

    // J14. Specs, cart and buy: the spec dialog picks a SKU, adds to the cart or buys now (order/createOrder → AccountActivity).
    @Test
    public void j14_specDialogAddsSkuToCartAndBuysIt() throws Exception {
        login(1);
        final CommodityDetailActivity activity = open(6);
        click(activity, R.id.detailShopCar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before a choice is made, the dialog shows the good's total stock and the prompt.
        assertEquals("库存:90", dialogText(dialog, R.id.dilogYifuKucun));
        assertEquals("请选择颜色尺码", dialogText(dialog, R.id.dilogYifuCategory));

        // After blue and L are picked, the price and stock are those of that SKU. The choice is
        // also copied to detailPick on the page.
        pick(dialog, "颜色", "蓝色");
        pick(dialog, "尺码", "L");
        assertEquals("209.0", dialogText(dialog, R.id.dilogYifuMoney));
        assertEquals("库存:25", dialogText(dialog, R.id.dilogYifuKucun));
        assertEquals("颜色:蓝色  尺码:L  ", text(activity, R.id.detailPick));
        // One add raises the count from 1 to 2. That 2 is expected in both the cart row and the
        // order line below.
        dialog.findViewById(R.id.dilogYifuAdd).performClick();
        assertEquals("2", dialogText(dialog, R.id.dilogYifuNum));
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        waitForToast("已加入购物车");
        JSONObject cart = null;
        synchronized (server) {
            // If several cart rows match SKU 6, the last one is kept.
            for (JSONObject c : server.where("carts", "userId", 1)) {
                if (c.getIntValue("goodSkuId") == 6) cart = c;
            }
        }
        assertNotNull(cart);
        assertEquals(2, cart.getIntValue("count"));
        // The cart keeps the SKU price 209.0, not the good's 199.0. The 0.001 delta allows for
        // double rounding.
        assertEquals(209.0, cart.getDoubleValue("price"), 0.001);

        // buying now keeps the choice and opens the checkout of the new order
        click(activity, R.id.detailBuy);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("颜色:蓝色  尺码:L  ", dialogText(dialog, R.id.dilogYifuCategory));
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        // The order is created by a server request, so the test waits for the start instead of
        // reading it at once.
        Intent account = waitForStart(activity);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // orderId is a string extra. The test uses it as the key into both orders and orderGoods.
        String orderId = account.getStringExtra("orderId");
        synchronized (server) {
            assertEquals(1, server.find("orders", "orderId", orderId).getIntValue("userId"));
            JSONObject line = server.find("orderGoods", "orderId", orderId);
            assertEquals(6, line.getIntValue("goodSkuId"));
            assertEquals(2, line.getIntValue("count"));
            assertEquals(209.0, line.getDoubleValue("price"), 0.001);
        }
    }

    // J14 rules: the dialog asks for every spec, keeps the count within the stock, refuses 0 and too little stock.
    @Test
    public void j14_specDialogChecksChoiceCountAndStock() throws Exception {
        login(1);
        synchronized (server) {
            JSONObject good = server.find("goods", "goodId", 6);
            JSONArray skus = good.getJSONArray("skuList");
            // The SKU list is edited before open, so the dialog already sees these limits.
            skus.getJSONObject(0).put("count", 2);   // 红色 M: two left
            skus.remove(3);                          // 蓝色 L: not sold
            server.find("goods", "goodId", 3).put("inventory", 0);
        }
        // This cart count is taken before any action. It is compared at the end to show that no
        // add went through.
        final int carts = server.table("carts").size();
        CommodityDetailActivity activity = open(6);
        click(activity, R.id.detailShopCar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Committing with no spec chosen only shows the prompt toast.
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        assertEquals("请选择颜色尺码", toast());

        pick(dialog, "颜色", "红色");
        pick(dialog, "尺码", "M");
        assertEquals("库存:2", dialogText(dialog, R.id.dilogYifuKucun));
        // Three adds stop at the stock of 2, and three removes stop at 1. The count stays within 1
        // and the stock.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.dilogYifuAdd).performClick();
        }
        assertEquals("2", dialogText(dialog, R.id.dilogYifuNum));
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.dilogYifuDel).performClick();
        }
        assertEquals("1", dialogText(dialog, R.id.dilogYifuNum));

        pick(dialog, "颜色", "蓝色");
        pick(dialog, "尺码", "L");
        // No SKU is left for blue and L, so both stock and count show 0, and the commit is
        // refused.
        assertEquals("库存:0", dialogText(dialog, R.id.dilogYifuKucun));
        assertEquals("0", dialogText(dialog, R.id.dilogYifuNum));
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        assertEquals("请输入正确购买数量", toast());

        // a good without specs and out of stock; its tips take the place of the choice
        CommodityDetailActivity other = open(3);
        assertEquals("冷链配送，仅限同城", text(other, R.id.detailPick));
        click(other, R.id.detailShopCar);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("库存:0", dialogText(dialog, R.id.dilogYifuKucun));
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        assertEquals("库存不足", toast());
        // settle before the count, so that any request still in flight would already have reached
        // the carts table.
        settle();
        assertEquals(carts, server.table("carts").size());
    }

    // J15. Collect goods: the detail's collect button toggles user/addCollect.
    @Test
    public void j15_collectButtonTogglesCollection() throws Exception {
        login(1);
        CommodityDetailActivity activity = open(1);   // user 1 has collected it
        // settle lets the first collect state arrive before the click toggles it.
        settle();
        click(activity, R.id.detailCollect);
        // The first click must delete the collects row that collected(1, 1) finds. The second
        // click must create it again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return collected(1, 1) == null;
                }
            }
        });
        // settle lets the first answer finish before the second click is made.
        settle();
        click(activity, R.id.detailCollect);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return collected(1, 1) != null;
                }
            }
        });
    }

    // J15 rule (issue 26): a refused collect re-enables the button and flips the state and icon back.
    @Test
    public void j15_refusedCollectFlipsBack() throws Exception {
        login(1);
        CommodityDetailActivity activity = open(1);   // user 1 has collected it
        settle();
        synchronized (server) {
            // The row is removed after the page has loaded, so the screen still shows the good as
            // collected, in colour 0xffff5000.
            server.table("collects").remove(collected(1, 1));   // uncollected elsewhere meanwhile
        }
        View button = activity.findViewById(R.id.detailCollect);
        assertEquals(0xffff5000, findText(button, "收藏").getCurrentTextColor());
        click(activity, R.id.detailCollect);
        // The server refuses the uncollect. The button must be enabled again and keep the
        // collected colour.
        waitForToast("还没有收藏该商品");
        assertTrue(button.isEnabled());
        assertEquals(0xffff5000, findText(button, "收藏").getCurrentTextColor());
    }

    // J13-J15 rule (issue 26): before the detail has come (server gone), the drag to the web page and
    // collect, cart and buy leave the screen up.
    @Test
    public void j13_actionsBeforeDetailLoadsKeepScreen() throws Exception {
        login(1);
        // The server is stopped before start, so the detail never arrives. The drag and the three
        // buttons are then used on an empty screen.
        server.stop();
        CommodityDetailActivity activity = start(CommodityDetailActivity.class, new Intent().putExtra("goodId", 1));
        settle();
        layout(activity);
        DragLayout drag = (DragLayout) activity.findViewById(R.id.detailDraglayout);
        dragUp(drag);
        // A positive scrollY shows that the layout moved towards the web page even without data.
        assertTrue(drag.getScrollY() > 0);
        settle();
        click(activity, R.id.detailCollect);
        click(activity, R.id.detailShopCar);
        click(activity, R.id.detailBuy);
        assertFalse(activity.isFinishing());
    }

    // J14/J15 rule: logged out, collecting or confirming the spec dialog opens the login and sends nothing.
    @Test
    public void j15_loggedOutCollectAndCartOpenLogin() throws Exception {
        // These sizes are read while no user is logged in. The final comparison proves that
        // neither action wrote a row.
        final int collects = server.table("collects").size();
        final int carts = server.table("carts").size();
        CommodityDetailActivity activity = open(2);
        click(activity, R.id.detailCollect);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        click(activity, R.id.detailShopCar);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogRightCommit).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        settle();
        assertEquals(collects, server.table("collects").size());
        assertEquals(carts, server.table("carts").size());
    }

    // J16. Share: the share button opens the system share sheet through the ShareSDK stand-in.
    @Test
    public void j16_shareOpensShareSheet() throws Exception {
        CommodityDetailActivity activity = open(6);
        click(activity, R.id.toolbar_rightLayout);
        Intent chooser = nextStarted(activity);
        // The share intent is a chooser that wraps an ACTION_SEND with the title and link text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("商品详情\nwww.baidu.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J17. All reviews: TotalCommentActivity pages shop/getComBygoodId; a thumbnail opens ZoomImgActivity.
    @Test
    public void j17_allReviewsPageAndThumbnailZooms() throws Exception {
        synchronized (server) {
            // This adds 24 reviews of good 3 by user 3, each with two pictures. With the seeded
            // review for good 3 that makes 25, so the first page of 20 is full.
            for (int i = 0; i < 24; i++) {
                JSONObject c = new JSONObject();
                c.put("communityId", 100 + i);
                c.put("userId", 3);
                c.put("goodId", 3);
                c.put("content", "评价" + i);
                c.put("time", "2024-06-01 10:00:00");
                JSONArray imgs = new JSONArray();
                imgs.add(img("images/community/a" + i + ".png"));
                imgs.add(img("images/community/b" + i + ".png"));
                c.put("goodValuationImgList", imgs);
                server.table("communities").add(c);
            }
        }
        CommodityDetailActivity detail = open(3);
        click(detail, R.id.detailMorePinglun);
        // The intent started by the more-reviews click is given to start, so TotalCommentActivity
        // receives the detail's extras.
        final TotalCommentActivity activity = start(TotalCommentActivity.class, nextStarted(detail));
        final ListView list = (ListView) activity.findViewById(R.id.lv_all_comment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the first answer arrives, so it is checked before
                // getCount.
                return list.getAdapter() != null && list.getAdapter().getCount() == 20;
            }
        });
        layout(activity);
        View first = row(list, 0);
        // The last review added, 评价23, is listed first.
        assertEquals("评价23", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("138****0003", ((TextView) first.findViewById(R.id.tv_comment_phone)).getText().toString());
        ViewGroup thumbs = (ViewGroup) first.findViewById(R.id.ll_total_comment_image_container);
        // The second thumbnail passes both pictures of its review and pageIndex 1.
        thumbs.getChildAt(1).performClick();
        Intent zoom = nextStarted(activity);
        assertEquals(ZoomImgActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(Arrays.asList("images/community/a23.png", "images/community/b23.png"),
                zoom.getStringArrayListExtra("url"));
        assertEquals(1, zoom.getIntExtra("pageIndex", -1));

        // the end of the list asks the next page: the last four added and the seeded review
        row(list, 19);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected 26 is 20 + 4 added reviews + 1 seeded review + 1 end row. Row 25 is
                // that end row, a plain TextView.
                return list.getAdapter().getCount() == 26;
            }
        });
        layout(activity);
        View last = row(list, 24);
        assertEquals("颜色好看，尺码合适", ((TextView) last.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("没有更多评价啦", ((TextView) row(list, 25)).getText().toString());
    }

    /**
     * Matching detailName to the server's name is taken as the sign that the detail answer has
     * been applied.
     */
    private CommodityDetailActivity open(int goodId) throws Exception {
        final CommodityDetailActivity activity = start(CommodityDetailActivity.class,
                new Intent().putExtra("goodId", goodId));
        final String name = server.find("goods", "goodId", goodId).getString("name");
        waitForText(activity, R.id.detailName, name);
        return activity;
    }

    private static JSONObject img(String url) {
        JSONObject o = new JSONObject();
        o.put("imgUrl", url);
        return o;
    }

    /**
     * The id must name a TextView inside the dialog, or the cast fails.
     */
    private static String dialogText(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** From the bottom of the first page, a finger's drag upwards over the lower half of the layout. */
    static void dragUp(DragLayout drag) {
        ScrollView scroll = (ScrollView) drag.findViewById(R.id.detailScrollView);
        // ScrollView.scrollTo clamps the offset, so this scrolls the inner page to its bottom.
        // That is where the drag hands over to DragLayout.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // For example, with a height of 800 the down is at y 600. The moves go to 520, 440, 360,
        // 280 and 200, and the up is at 200. The finger travels up half the height.
        int x = drag.getWidth() / 2;
        int y = drag.getHeight() * 3 / 4;
        long down = SystemClock.uptimeMillis();
        touch(drag, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(drag, down, MotionEvent.ACTION_MOVE, x, y - i * drag.getHeight() / 10);
        }
        touch(drag, down, MotionEvent.ACTION_UP, x, y - drag.getHeight() / 2);
    }

    private static void touch(View view, long down, int action, int x, int y) {
        // Every event shares the down time, so together they form one gesture. The event is
        // recycled back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
