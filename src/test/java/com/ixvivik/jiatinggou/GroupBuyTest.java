/*
 * Drives the group-buy screen and the coudan detail screen through Robolectric against the shared
 * test server inherited from AppTest. Tests first set up state by logging in, editing server
 * tables inside synchronized (server) blocks, or stopping the server. Each then starts an
 * activity, waits for the lists or texts the server data should produce, and checks both the views
 * and the records the server stored. The private helpers tab and waitForList work as a pair: tab
 * lays the screen out and clicks a top-menu entry, and waitForList then returns the list of
 * whichever fragment is visible once it holds the expected number of goods rows.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.CoudanDeatilActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupAccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupBuyActivity;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;


/** J19, J20: group buy and the coudan detail. */
public class GroupBuyTest extends AppTest {

    // J19. Group buy: the 凑单/预热/精品 tabs list goods with banner; 预热's button registers interest.
    @Test
    public void j19_groupBuyTabsListGoodsAndRegisterInterest() throws Exception {
        // User 2 is also the userId the interest record is looked up under further down.
        login(2);
        final GroupBuyActivity activity = start(GroupBuyActivity.class, new Intent());
        // 凑单: the running activities, each with its banner above
        ListView list = waitForList(activity, R.id.mList, 2);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("纯棉连衣裙", rowText(list, 1, R.id.coudanName));
        assertEquals("￥159", rowText(list, 1, R.id.coudanPrice));
        assertEquals("预付定金￥20", rowText(list, 1, R.id.coudanDingjin));
        assertEquals("不粘炒锅", rowText(list, 2, R.id.coudanName));
        // The coudan button of row 2 must open the coudan detail for shop 2, carried in the
        // "shopId" extra.
        row(list, 2).findViewById(R.id.coudanCoudan).performClick();
        Intent coudan = nextStarted(activity);
        assertEquals(CoudanDeatilActivity.class.getName(), coudan.getComponent().getClassName());
        assertEquals(2, coudan.getIntExtra("shopId", 0));

        // 预热: the pre-sale goods and how many want them; the button registers the user's interest
        tab(activity, 1);
        list = waitForList(activity, R.id.mList, 2);
        assertEquals("男士牛津衬衫", rowText(list, 1, R.id.yureName));
        assertEquals("0人想买", rowText(list, 1, R.id.yureNum));
        assertEquals("休闲夹克", rowText(list, 2, R.id.yureName));
        assertEquals("2人想买", rowText(list, 2, R.id.yureNum));
        // Registering interest should raise the first row's count from "0人想买" to "1人想买"; each poll
        // lays the screen out again so the row view shows the adapter's new text.
        row(list, 1).findViewById(R.id.yureCommit).performClick();
        // The anonymous Callable below can only read a final local, so the list is copied into
        // one.
        final ListView presale = list;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(activity);
                return "1人想买".equals(rowText(presale, 1, R.id.yureNum));
            }
        });
        // Once the count has changed, the button must stay disabled.
        assertFalse(row(list, 1).findViewById(R.id.yureCommit).isEnabled());
        // Reads the server's collects under its lock; the loop keeps the last record of user 2
        // with goodId 8 and type 1, and any such record satisfies the check.
        synchronized (server) {
            JSONObject want = null;
            for (JSONObject c : server.where("collects", "userId", 2)) {
                if (c.getIntValue("goodId") == 8 && c.getIntValue("type") == 1) want = c;
            }
            assertNotNull(want);
        }

        // 精品: the best goods, two a row; a good opens its detail
        tab(activity, 2);
        // The 精品 grid packs two goods into each ListView row, with groupName1 as the left cell and
        // groupName2 as the right one, so two rows hold up to four goods.
        list = waitForList(activity, R.id.mGridList, 2);
        assertEquals("红富士苹果", rowText(list, 1, R.id.groupName1));
        assertEquals("纯棉连衣裙", rowText(list, 1, R.id.groupName2));
        assertEquals("不粘炒锅", rowText(list, 2, R.id.groupName1));
        // The right cell of row 1 is 纯棉连衣裙, which must open its detail with goodId 6.
        row(list, 1).findViewById(R.id.groupLayout2).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("goodId", 0));
    }

    // J19 rule: without group banners the tabs list their goods with no carousel; a tab whose view is
    // rebuilt gets its banner back; leaving before the feed answers is safe.
    @Test
    public void j19_tabsWithoutBannersRebuiltOrLeft() throws Exception {
        List<JSONObject> banners;
        // Every group-placed banner is removed and the same objects are kept, so they can be put
        // back unchanged later in the test.
        synchronized (server) {
            banners = server.where("banners", "place", "group");
            server.table("banners").removeAll(banners);
        }
        GroupBuyActivity activity = start(GroupBuyActivity.class, new Intent());
        // With no banners, neither the 凑单 list nor the 精品 grid gets a header, yet both must still
        // show two goods rows.
        assertEquals(0, waitForList(activity, R.id.mList, 2).getHeaderViewsCount());
        tab(activity, 2);
        assertEquals(0, waitForList(activity, R.id.mGridList, 2).getHeaderViewsCount());

        synchronized (server) {
            server.table("banners").addAll(banners);
        }
        // A new activity is started after the banners are restored, so they are part of its first
        // load.
        activity = start(GroupBuyActivity.class, new Intent());
        waitForList(activity, R.id.mList, 2);
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching the first fragment destroys its view and builds it again,
        // so the list and its banner header are created a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        ListView list = waitForList(activity, R.id.mList, 2);
        assertEquals(1, list.getHeaderViewsCount());
        // Three pages for one banner means the rebuilt view added the banner once; a doubled
        // banner would give a larger count.
        assertEquals(3, findPager(list).getAdapter().getCount());   // one banner and its two copies

        synchronized (server) {
            // The whole lifecycle of a throwaway activity runs while the test holds the server's
            // lock, and settle then runs whatever its request left queued, with the screen already
            // destroyed.
            Robolectric.buildActivity(GroupBuyActivity.class, new Intent()).setup().pause().stop().destroy();
        }
        settle();
    }

    // J20. Coudan detail: loads shop/findGoodGroupDe, toggles collect, shows the picked spec at the group price, reserves with a deposit (order/PayGoodGroupFir) → GroupAccountActivity.
    @Test
    public void j20_coudanDetailCollectsAndReservesWithDeposit() throws Exception {
        login(1);
        // Shop 1 is the group activity of 纯棉连衣裙, the good stored as goodId 6 in the collect checks
        // below.
        final CoudanDeatilActivity activity = start(CoudanDeatilActivity.class, new Intent().putExtra("shopId", 1));
        waitForText(activity, R.id.coudanName, "纯棉连衣裙");
        assertEquals("￥159", text(activity, R.id.coudanYudingPrice));
        assertEquals("支付定金￥20", text(activity, R.id.coudanDingjian));
        assertEquals("立即预定(定金￥20.00)", text(activity, R.id.jifenduihuan));

        // Two clicks on the collect layout toggle it: the first must store a collect of good 6 for
        // user 1 and the second must remove it, each confirmed by its toast.
        click(activity, R.id.storeShoucangLayout);
        waitForToast("收藏成功");
        synchronized (server) {
            assertNotNull(collected(1, 6));
        }
        click(activity, R.id.storeShoucangLayout);
        waitForToast("已取消收藏");
        synchronized (server) {
            assertNull(collected(1, 6));
        }

        click(activity, R.id.jifenduihuan);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Committing before a color and a size are picked is refused with a toast, and the same
        // dialog is then used for the picks.
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        assertEquals("请选择颜色尺码", toast());
        pick(dialog, "颜色", "红色");
        pick(dialog, "尺码", "L");
        // Red in size L is expected to have 25 in stock at the group price 159.0, and the picked
        // price is also written back to the detail screen.
        assertEquals("库存:25", ((TextView) dialog.findViewById(R.id.dilogYifuKucun)).getText().toString());
        assertEquals("159.0", ((TextView) dialog.findViewById(R.id.dilogYifuMoney)).getText().toString());
        assertEquals("￥159.0", text(activity, R.id.coudanYudingPrice));
        // One tap on add raises the count to 2, so the stored order is 2 × 159 = 318 in total and
        // 40 in discountMoney, two deposits of 20, on sku 4.
        dialog.findViewById(R.id.dilogYifuAdd).performClick();
        dialog.findViewById(R.id.dialogRightCommit).performClick();
        Intent account = waitForStart(activity);
        assertEquals(GroupAccountActivity.class.getName(), account.getComponent().getClassName());
        // The order id travels in the checkout intent and ties the screen to the order the server
        // saved.
        String orderId = account.getStringExtra("orderId");
        synchronized (server) {
            JSONObject order = server.find("orders", "orderId", orderId);
            assertEquals(1, order.getIntValue("actId"));
            assertEquals(318.0, order.getDoubleValue("totalPrice"), 0.001);
            assertEquals(40.0, order.getDoubleValue("discountMoney"), 0.001);
            JSONObject line = server.find("orderGoods", "orderId", orderId);
            assertEquals(4, line.getIntValue("goodSkuId"));
            assertEquals(2, line.getIntValue("count"));
        }
    }

    // J20 rule: a refused reservation shows the server's message and opens no checkout.
    @Test
    public void j20_refusedReservationShowsMessage() throws Exception {
        login(1);
        synchronized (server) {
            // An end time in the past for act 2 makes the server refuse the reservation of shop
            // 2's good.
            server.find("groupActs", "actId", 2).put("endTime", "2020-01-01 00:00:00");
        }
        // The order count taken beforehand lets an unchanged size prove that no order was written.
        final int orders = server.table("orders").size();
        CoudanDeatilActivity activity = start(CoudanDeatilActivity.class, new Intent().putExtra("shopId", 2));
        waitForText(activity, R.id.coudanName, "不粘炒锅");
        click(activity, R.id.jifenduihuan);
        // Unlike the dress, this good is committed without picking a spec, and the toast must
        // carry the server's message.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogRightCommit).performClick();
        waitForToast("活动已结束");
        assertNull(nextStarted(activity));
        assertEquals(orders, server.table("orders").size());
    }

    // J20 rule: collect does nothing before the detail answers; a collect that fails (server error, then
    // no server) re-enables the button and shows the good as it was.
    @Test
    public void j20_coudanCollectEarlyOrFailed() throws Exception {
        login(1);
        CoudanDeatilActivity activity;
        synchronized (server) {
            // The start and the click happen in one block under the server's lock, so the click
            // lands before the detail text has appeared.
            activity = start(CoudanDeatilActivity.class, new Intent().putExtra("shopId", 1));
            click(activity, R.id.storeShoucangLayout);
        }
        waitForText(activity, R.id.coudanName, "纯棉连衣裙");
        settle();
        synchronized (server) {
            // After settling, no collect of good 6 may exist for user 1.
            assertNull(collected(1, 6));
        }

        assertFailedCollectsChangeNothing(activity, "user/addCollect");
    }

    // J20 rule: the detail survives being left before its answer or within a second of a failed request,
    // being rebuilt by the system, and a good without show images.
    @Test
    public void j20_coudanLeftRebuiltOrWithoutImages() throws Exception {
        Intent intent = new Intent().putExtra("shopId", 1);
        synchronized (server) {
            // As in the group test, the activity is built and destroyed while the server's lock is
            // held, and settle runs what is left afterwards.
            Robolectric.buildActivity(CoudanDeatilActivity.class, intent).setup().pause().stop().destroy();
        }
        settle();
        // Pointing the static base URL at a closed address makes the next activity's request fail;
        // after destroying it, the main looper is advanced by 1000 ms so work posted within that
        // second runs against a destroyed activity.
        ActionBase.BASE_URL = closedUrl();
        ActivityController<CoudanDeatilActivity> left = Robolectric.buildActivity(CoudanDeatilActivity.class, intent).setup();
        settle();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // BASE_URL is static and shared, so it is restored before the remaining activities need
        // the server.
        ActionBase.BASE_URL = server.baseUrl();

        ActivityController<CoudanDeatilActivity> rebuilt = Robolectric.buildActivity(CoudanDeatilActivity.class, intent).setup();
        opened.add(rebuilt);
        waitForText(rebuilt.get(), R.id.coudanName, "纯棉连衣裙");
        // recreate rebuilds the activity as the system would, and the button text must be filled
        // again in the new instance, read through rebuilt.get().
        rebuilt.recreate();
        waitForText(rebuilt.get(), R.id.jifenduihuan, "立即预定(定金￥20.00)");
        settle();

        synchronized (server) {
            // Good 10 gets an empty show-image array before shop 2's detail is opened, and that
            // detail must still show its name.
            server.find("goods", "goodId", 10).put("goodShowImg", new JSONArray());
        }
        CoudanDeatilActivity noImages = open(CoudanDeatilActivity.class, new Intent().putExtra("shopId", 2));
        waitForText(noImages, R.id.coudanName, "不粘炒锅");
    }

    // J20 rule (issue 26): dragging to the web page before the detail has come (server gone) leaves the screen up.
    @Test
    public void j20_dragBeforeDetailLoadsKeepsScreen() throws Exception {
        // With the server stopped the detail request cannot succeed, so the drag happens on a
        // screen that has no detail data.
        server.stop();
        CoudanDeatilActivity activity = start(CoudanDeatilActivity.class, new Intent().putExtra("shopId", 1));
        settle();
        // Lays the activity out first so the DragLayout has measured children to drag.
        layout(activity);
        DragLayout drag = (DragLayout) activity.findViewById(R.id.detailDraglayout);
        GoodsDetailTest.dragUp(drag);
        // A positive scrollY shows the drag actually moved the layout towards the lower page.
        assertTrue(drag.getScrollY() > 0);
        settle();
        assertFalse(activity.isFinishing());
    }

    /**
     * Clicks the top-menu entry at the given position; the tests use 0 for 凑单, 1 for 预热 and 2 for
     * 精品. The layout call comes first because findViewHolderForAdapterPosition returns null for
     * positions not yet laid out, and the next line would then throw.
     */
    private static void tab(GroupBuyActivity activity, int position) {
        layout(activity);
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.groupTopMenu);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menuLayout).performClick();
    }

    /** The list of the tab now shown, once it holds that many goods rows. */
    private ListView waitForList(final GroupBuyActivity activity, final int id, final int rows) throws Exception {
        // The one-element array lets the anonymous Callable hand the found list back to this
        // method.
        final ListView[] found = new ListView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // Hidden tabs and fragments without a view are skipped, so only the tab now
                    // shown can match.
                    if (f.isHidden() || f.getView() == null) continue;
                    ListView list = (ListView) f.getView().findViewById(id);
                    // Header views are left out of the count: a list with one banner header and
                    // two goods has getCount 3, and 3 - 1 = 2 matches rows = 2.
                    if (list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == rows) {
                        found[0] = list;
                        // Lays out before returning so the row views exist for the row and rowText
                        // calls that follow.
                        layout(activity);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
