/*
 * Robolectric tests that drive the recommended-shop list, a shop's detail page and the
 * customer-service page against the test server `server`, checking what each screen shows and what
 * it starts. Each test seeds or rewrites server tables under the server's lock, or replaces a
 * path's answer with `server.route`, then starts an activity. It polls with `waitFor` until the
 * list reaches an expected row count, and then reads rows, toasts, dialogs and the next started
 * intent. Failures are forced by pointing the static `ActionBase.BASE_URL` at a bad path or a
 * closed URL. Because that field is shared by every later request, each test puts it back before
 * the steps that must succeed.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ShopGreatActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.CatalogRoutes;
import shopserver.ShopServer;

/** J11, J12, J18: recommended shops, a shop's detail and its customer service. */
public class ShopTest extends AppTest {

    // J11. Recommended shops: lists shops near the stored district, searches by name, pages, opens a shop.
    @Test
    public void j11_shopsNearDistrictPageSearchAndOpen() throws Exception {
        // The ten added shops take the district to 12 shops, more than one page, so the list gets
        // a next page to ask for.
        addTianheShops();
        final ShopGreatActivity activity = start(ShopGreatActivity.class, new Intent());
        assertEquals("天河区", text(activity, R.id.tv_location));
        final ListView list = (ListView) activity.findViewById(R.id.lv_shop_great);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counting the header as well makes sure the banner has arrived. Without it, a
                // count of 12 could come before the first page is complete.
                return list.getHeaderViewsCount() == 1 && list.getCount() == 12;   // banner, 10 shops, footer
            }
        });
        layout(activity);
        // Row 0 is the banner header, so the first shop is at position 1.
        assertEquals("家庭购自营店", rowText(list, 1, R.id.tv_shop_name));

        // the end of the list asks the next page: the last of the 12 shops in 天河区
        row(list, 11);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second page brings the last two shops. 12 + 2 = 14, which puts them at rows
                // 11 and 12 and the footer at row 13.
                return list.getCount() == 14;
            }
        });
        layout(activity);
        assertEquals("天河小店9", rowText(list, 12, R.id.tv_shop_name));
        // No shop is left after the second page, so the footer now shows the end-of-list text
        // instead of a loading row.
        assertEquals("没有更多店铺啦", ((TextView) row(list, 13)).getText().toString());

        // a blank keyword is refused; a name finds its shop, which opens
        EditText search = (EditText) activity.findViewById(R.id.et_search_shop);
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast is read at once with no wait, because a blank keyword is turned down before
        // any request is made.
        assertEquals("请输入搜索关键字", toast());
        search.setText("鲜丰");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This count has no footer row, so a search result of one shop lists only under
                // the banner.
                return list.getCount() == 2;   // banner and one shop
            }
        });
        layout(activity);
        assertEquals("鲜丰果坊", rowText(list, 1, R.id.tv_shop_name));
        list.performItemClick(row(list, 1), 1, 0);
        Intent shop = nextStarted(activity);
        assertEquals(StoreDeatilActivity.class.getName(), shop.getComponent().getClassName());
        // A default of 0 tells a missing extra apart from a real shop id. Shop 2 is the seeded
        // shop found by the search.
        assertEquals(2, shop.getIntExtra("shopId", 0));
    }

    /** Stores 天河区 as the district and adds ten shops there, 天河小店0 to 天河小店9. */
    private void addTianheShops() {
        // `commit()` writes the district before the activity starts, so the first request and the
        // location label both see it.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("location", "天河区").commit();
        // Table writes are made under the server's lock, as every table access in these tests is.
        synchronized (server) {
            for (int i = 0; i < 10; i++) {
                JSONObject shop = new JSONObject();
                // Ids 100 to 109 are far from the seeded shops' ids (2, 3 and 4 are used below).
                shop.put("shopId", 100 + i);
                shop.put("name", "天河小店" + i);
                shop.put("address", "广东省广州市天河区" + i + "号");
                server.table("shops").add(shop);
            }
        }
    }

    // J11 (issue 28): a failed first page ends the loading dialog and a search's spinner with "网络不给力哦~";
    // a failed next page is asked again, the same page, on the next scroll.
    @Test
    public void j11_failedShopListsEndLoadingAndPageAgain() throws Exception {
        addTianheShops();
        // The working base URL is kept so it can be put back for the later, successful steps.
        String base = ActionBase.BASE_URL;
        ActionBase.BASE_URL = base + "gone/";   // every path answers 404
        ShopGreatActivity failed = start(ShopGreatActivity.class, new Intent());
        waitForToast("网络不给力哦~");
        // The failed first page must still dismiss the loading dialog opened at start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        final SwipeRefreshLayout spinner = (SwipeRefreshLayout) failed.findViewById(R.id.srl_shop_great);
        EditText search = (EditText) failed.findViewById(R.id.et_search_shop);
        search.setText("天河小店");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search fails the same way, so the wait ends only when the pull-to-refresh
                // spinner stops.
                return !spinner.isRefreshing();
            }
        });

        // The URL is restored before the second activity starts, so its first page loads normally.
        ActionBase.BASE_URL = base;
        final ShopGreatActivity activity = start(ShopGreatActivity.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.lv_shop_great);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 12;   // banner, 10 shops, footer
            }
        });
        // Only the next-page request fails now, because the first page was loaded with the working
        // URL.
        ActionBase.BASE_URL = base + "gone/";
        // Earlier toasts are cleared so `waitForToast` cannot match the failure toast from the
        // first activity.
        ShadowToast.reset();
        layout(activity);
        row(list, 11);
        waitForToast("网络不给力哦~");
        ActionBase.BASE_URL = base;
        // Scrolling up takes the footer off screen, so the next `row(list, 11)` is a fresh scroll
        // to the end. The first shop of the second page then sits at row 11 and 天河小店9 at row 12,
        // which shows the same page was asked again.
        list.scrollListBy(-list.getHeight() / 2);
        row(list, 11);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 14;
            }
        });
        layout(activity);
        assertEquals("天河小店9", rowText(list, 12, R.id.tv_shop_name));
    }

    // J11 (issue 28): a first page without banners lists its shops under no header, and a tap opens the shop
    // tapped; one without a result shows "未找到相关店铺"; a refused one shows its message and ends the dialog.
    @Test
    public void j11_shopListsWithoutBannerOrResultOrRefused() throws Exception {
        synchronized (server) {
            // Removing every shop banner is what leaves the list with no header view.
            server.table("banners").removeAll(server.where("banners", "place", "shop"));
        }
        ShopGreatActivity activity = start(ShopGreatActivity.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.lv_shop_great);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 4;
            }
        });
        assertEquals(0, list.getHeaderViewsCount());
        layout(activity);
        // With no header, row 0 is a shop and 鲜丰果坊 moves to row 1. The tap at position 1 must then
        // open shop 2, the one tapped.
        assertEquals("鲜丰果坊", rowText(list, 1, R.id.tv_shop_name));
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(2, nextStarted(activity).getIntExtra("shopId", 0));

        server.route("shop/findShopLs", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) {
                // An answer with status 1 and no shop list is the empty-result case.
                JSONObject answer = new JSONObject();
                answer.put("status", 1);
                return answer;
            }
        });
        ShopGreatActivity empty = start(ShopGreatActivity.class, new Intent());
        final ListView none = (ListView) empty.findViewById(R.id.lv_shop_great);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty result shows up as a footer rather than as rows, so the wait is on the
                // footer count.
                return none.getFooterViewsCount() == 1;
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        layout(empty);
        assertNotNull(findText(none, "未找到相关店铺"));

        server.route("shop/findShopLs", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) {
                // The message of the failed answer is what the activity must toast.
                return ShopServer.fail("店铺列表维护中");
            }
        });
        start(ShopGreatActivity.class, new Intent());
        waitForToast("店铺列表维护中");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // J12. Shop detail: StoreDeatilActivity shows the shop and toggles it as a favourite (user/addShopCollect).
    @Test
    public void j12_shopDetailShowsShopAndTogglesFavourite() throws Exception {
        // The favourite is stored for user 1 in the `shopCollects` table.
        login(1);
        final StoreDeatilActivity activity = start(StoreDeatilActivity.class, new Intent().putExtra("shopId", 3));
        waitForText(activity, R.id.storeName, "优衣生活馆");
        assertEquals("北京市朝阳区建国路88号", text(activity, R.id.storeAddress));
        assertEquals("010-66660003", text(activity, R.id.storePhone));
        assertEquals("七天无理由退换", text(activity, R.id.storeBeizhu));

        click(activity, R.id.storeShoucangLayout);
        waitForToast("收藏成功");
        synchronized (server) {
            // One click adds exactly one favourite row for shop 3. The second click below must
            // remove it again, which shows the button toggles.
            assertEquals(1, server.where("shopCollects", "shopId", 3).size());
        }
        click(activity, R.id.storeShoucangLayout);
        waitForToast("已取消收藏");
        synchronized (server) {
            assertEquals(0, server.where("shopCollects", "shopId", 3).size());
        }
    }

    // J12 rule: a favourite that fails (server error, then no server) re-enables the button and shows the
    // shop as it was; once the server answers the user can favourite it.
    @Test
    public void j12_failedFavouriteLeavesButtonUsable() throws Exception {
        login(1);
        final StoreDeatilActivity activity = start(StoreDeatilActivity.class, new Intent().putExtra("shopId", 3));
        waitForText(activity, R.id.storeName, "优衣生活馆");
        // Both failed favourite attempts are checked by the helper before the working server is
        // put back.
        assertFailedCollectsChangeNothing(activity, "user/addShopCollect");

        // The base URL and the catalog routes are both set back so the next click reaches the
        // normal favourite handler.
        ActionBase.BASE_URL = server.baseUrl();
        CatalogRoutes.register(server);
        click(activity, R.id.storeShoucangLayout);
        waitForToast("收藏成功");
        synchronized (server) {
            assertEquals(1, server.where("shopCollects", "shopId", 3).size());
        }
    }

    // J12 rule: leaving the shop before its detail answers, or within a second of a failed request, is safe.
    @Test
    public void j12_leavingBeforeTheAnswerIsSafe() throws Exception {
        Intent intent = new Intent().putExtra("shopId", 3);
        ActivityController<StoreDeatilActivity> left;
        // Holding the server's lock across setup and destroy lets the activity be gone before its
        // detail request can be answered.
        synchronized (server) {
            left = Robolectric.buildActivity(StoreDeatilActivity.class, intent).setup();
            left.pause().stop().destroy();
        }
        // Settling lets the late answer reach the destroyed activity. The test passes if nothing
        // throws.
        settle();

        ActionBase.BASE_URL = closedUrl();
        left = Robolectric.buildActivity(StoreDeatilActivity.class, intent).setup();
        // The failed request is settled first, so the activity is destroyed after the failure has
        // been handled.
        settle();
        left.pause().stop().destroy();
        // Idling one second runs anything delayed by up to a second after the failure, now with
        // the activity gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    // J18. Customer service: KefuActivity lists the shop's QQ, WeChat and phone; a phone row asks and dials.
    @Test
    public void j18_kefuListsContactsAndDialsPhone() throws Exception {
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, new Intent().putExtra("goodId", 2));
        waitForText(detail, R.id.detailName, "海南香蕉");
        click(detail, R.id.detailKefu);
        // The intent the detail page started is reused as is, so the customer-service page gets
        // its shop from good 2.
        final KefuActivity activity = start(KefuActivity.class, nextStarted(detail));
        final ListView list = (ListView) activity.findViewById(R.id.kefuList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 3;
            }
        });
        layout(activity);
        assertEquals("800002", rowText(list, 0, R.id.kefuContent));
        assertEquals("xianfeng_fruit", rowText(list, 1, R.id.kefuContent));
        // The three rows come in a fixed order, and the phone number is last.
        assertEquals("020-88880002", rowText(list, 2, R.id.kefuContent));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(0).performClick();
        // The same latest dialog after tapping row 0 shows that a non-phone row opens no dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        list.getChildAt(2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话020-88880002", ((TextView) ask.findViewById(R.id.simple_message)).getText().toString());
        // The left button of the prompt confirms the call.
        ask.findViewById(R.id.simple_leftCommit).performClick();
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:020-88880002"), call.getData());
    }

    // J18 rule: a shop's empty contacts are left out of the list.
    @Test
    public void j18_kefuLeavesOutEmptyContacts() throws Exception {
        // Shop 4 has one empty contact, so the list holds two rows, not three.
        final KefuActivity activity = start(KefuActivity.class, new Intent().putExtra("shopId", 4));
        final ListView list = (ListView) activity.findViewById(R.id.kefuList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        layout(activity);
        // The empty contact is left out, not shown as a blank row, so the remaining contacts move
        // up to rows 0 and 1.
        assertEquals("liangpin_home", rowText(list, 0, R.id.kefuContent));
        assertEquals("021-55550004", rowText(list, 1, R.id.kefuContent));
    }
}
