/*
 * Checks the collections and footprints screens against the test server held by AppTest: rows are
 * seeded for user 1, the screen is started, and the lists are driven by scrolling, the edit and
 * select-all texts and the delete button. Deletes are confirmed by polling the server until the
 * rows are gone, reading under synchronized (server) because the app's requests change the tables
 * from other threads. Failure cases switch routes to DOWN or point the static ActionBase.BASE_URL
 * elsewhere, and every test that changes BASE_URL sets it back before the state could leak into
 * the next step. The empty-page "去看看" link is checked against the top hot word found by
 * topHotWord.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CollectionActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.FootprintActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import shopserver.CatalogRoutes;
import shopserver.ShopServer;

/** J44 collections and J45 footprints. */
public class CollectionTest extends AppTest {

    // J44: the goods tab pages the collected goods, edit mode deletes the checked ones; the shops tab deletes
    // all; then the goods tab deletes all; on both, "去看看" searches the server's keyword (issues 16, 19).
    @Test
    public void j44_collectionTabsPageEditAndDelete() throws Exception {
        // Collects ids 4 to 13 for goods 2 to 11; together with the one collect user 1 already
        // holds the list has 11 rows, one more than a page of 10.
        login(1);
        for (int goodId = 2; goodId <= 11; goodId++) {
            add("collects", "collectId", goodId + 2, "goodId", goodId, "type", 0);
        }
        CollectionActivity activity = start(CollectionActivity.class, new Intent());
        // Fragment 0 is the goods tab and fragment 1 the shops tab, in the order the screen adds
        // them.
        Fragment goods = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment shops = activity.getSupportFragmentManager().getFragments().get(1);
        ListView list = (ListView) goods.getView().findViewById(R.id.sslv_collection);
        waitForRows(list, 10);
        assertEquals("上拉加载更多收藏", footer(list));
        // The newest collect, id 13 for good 11, comes first.
        assertEquals(name(11), rowText(list, 0, R.id.tv_collection_commodity_name));

        scrollToEnd(list);
        waitForRows(list, 11);
        // The second page brings only the last row, good 1, and the footer switches to its no-more
        // text.
        assertEquals("没有更多收藏", footer(list));
        assertEquals(name(1), ((TextView) list.getAdapter().getView(10, null, list)
                .findViewById(R.id.tv_collection_commodity_name)).getText().toString());

        View root = activity.getWindow().getDecorView();
        tapText(root, "编辑");
        // Scrolls back so row 0 is laid out again before its edit icon is clicked.
        list.setSelection(0);
        idleFrames();
        assertTrue(goods.getView().findViewById(R.id.rl_collection_bottom).isShown());
        // Checks only the newest collect, so only collect 13 is deleted and 12 stays.
        row(list, 0).findViewById(R.id.rl_collection_edit_icon).performClick();
        goods.getView().findViewById(R.id.tv_collection_delete).performClick();
        waitFor(gone("collects", "collectId", 13));
        assertNotNull(server.find("collects", "collectId", 12));
        assertEquals(10, rows(list));

        tapText(root, "店铺");
        // The selected tab's label turns black.
        assertEquals(ContextCompat.getColor(activity, R.color.black), ((TextView) activity.findViewById(R.id.tv_shop)).getCurrentTextColor());
        ListView shopList = (ListView) shops.getView().findViewById(R.id.sslv_collection);
        waitForRows(shopList, 1);
        assertEquals("鲜丰果坊", rowText(shopList, 0, R.id.tv_collection_commodity_name));
        tapText(root, "编辑");
        // Select-all checks the single shop collect, so deleting it empties the shops tab.
        tapText(shops.getView(), "全选");
        shops.getView().findViewById(R.id.tv_collection_delete).performClick();
        waitFor(gone("shopCollects", "shopCollectId", 1));
        waitForText(shops.getView(), "没有收藏记录哦");
        // With nothing left the edit mode ends, so its done button is no longer shown.
        assertNull(findText(root, "完成"));
        tapText(shops.getView(), "去看看");
        assertEquals(topHotWord(), nextStarted(activity).getStringExtra(CommdityListActivity.NAME));

        // back on the goods tab, still in edit mode: deleting all leaves 去看看 searching the server's keyword
        click(activity, R.id.ll_community);
        tapText(goods.getView(), "全选");
        goods.getView().findViewById(R.id.tv_collection_delete).performClick();
        // Collect 12 was the last of the seeded rows still present, so its removal shows the
        // delete has reached the server.
        waitFor(gone("collects", "collectId", 12));
        View goodsPage = goods.getView();
        waitForText(goodsPage, "没有收藏记录哦");
        tapText(goodsPage, "去看看");
        Intent search = nextStarted(activity);
        assertEquals(CommdityListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(topHotWord(), search.getStringExtra(CommdityListActivity.NAME));
    }

    // J44 (issue 27): recreated after a rotation, the screen still holds one goods and one shops page, the
    // goods page shown under its selected tab, and its edit button works.
    @Test
    public void j44_recreatedScreenKeepsOneGoodsAndOneShopsPage() throws Exception {
        login(1);
        // Built through a controller so the same activity can be recreated as a rotation would.
        ActivityController<CollectionActivity> controller =
                Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup();
        ListView list = (ListView) controller.get().getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.sslv_collection);
        // Lets the first load finish before recreation, so the recreated screen is not racing the
        // old one's request.
        waitForRows(list, 1);
        CollectionActivity activity = controller.recreate().get();
        // Recreation must restore the two pages instead of adding another pair.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        Fragment goods = activity.getSupportFragmentManager().getFragments().get(0);
        list = (ListView) goods.getView().findViewById(R.id.sslv_collection);
        waitForRows(list, 1);
        settle();
        assertTrue(goods.isVisible());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(1).isVisible());
        // The goods tab label is black, matching the visible goods page.
        assertEquals(ContextCompat.getColor(activity, R.color.black), ((TextView) activity.findViewById(R.id.tv_community)).getCurrentTextColor());
        tapText(activity.getWindow().getDecorView(), "编辑");
        assertTrue(goods.getView().findViewById(R.id.rl_collection_bottom).isShown());
        // Destroyed here because this controller was not made through start.
        controller.destroy();
    }

    // J45 (issue 12 mend 13): footprints page, edit mode deletes all, and "去看看" searches the server's keyword.
    @Test
    public void j45_footprintsPageDeleteAllAndGoLooking() throws Exception {
        login(1);
        for (int i = 0; i < 20; i++) {
            // Ids 3 to 22 with goods cycling 1 to 14 (1 + i % 14), enough for a full page of 20
            // and a second page.
            add("history", "browhistoryId", i + 3, "goodId", 1 + i % 14, "time", "2024-06-01 10:00:00");
        }
        FootprintActivity activity = start(FootprintActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.sslv_collection);
        waitForRows(list, 20);
        assertEquals("上拉加载更多记录", footer(list));
        // The newest row is id 22, from i = 19, whose good is 1 + 19 % 14 = 6.
        assertEquals(name(1 + 19 % 14), rowText(list, 0, R.id.tv_collection_commodity_name)); // the newest, id 22
        scrollToEnd(list);
        // 22 rows are expected, so two footprints beyond the 20 added here come on the second
        // page.
        waitForRows(list, 22);
        assertEquals("没有更多记录", footer(list));

        final View root = activity.getWindow().getDecorView();
        tapText(root, "编辑");
        click(activity, R.id.tv_collection_delete);
        // Deleting with nothing checked only toasts and sends no request.
        assertEquals("还没选择要删除的商品", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        tapText(root, "全选");
        click(activity, R.id.tv_collection_delete);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    // Waits until the server holds no footprints for user 1, proving select-all
                    // reached every page, not just the visible rows.
                    return server.where("history", "userId", 1).isEmpty();
                }
            }
        });
        waitForText(root, "你还没有浏览任何商品哦！");
        tapText(root, "去看看");
        Intent search = nextStarted(activity);
        assertEquals(CommdityListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(topHotWord(), search.getStringExtra(CommdityListActivity.NAME));
    }

    // J44/J45 (refused): without a login the server refuses the lists, and both screens show the server error page.
    @Test
    public void j44_refusedListsShowServerError() throws Exception {
        // No login here, so the server refuses both lists and each screen shows the server error
        // text.
        CollectionActivity collection = start(CollectionActivity.class, new Intent());
        final View goods = collection.getSupportFragmentManager().getFragments().get(0).getView();
        waitForText(goods, "服务器异常哦~");
        FootprintActivity footprints = start(FootprintActivity.class, new Intent());
        final View root = footprints.getWindow().getDecorView();
        waitForText(root, "服务器异常哦~");
        // The edit button is not shown while the error page is up.
        assertNull(findText(root, "编辑"));
    }

    // J44 (issue 30): lists the server fails (HTTP error) or cannot reach stop the spinner, drop the loading
    // dialog and show the error page; a failed next page toasts and is asked again; a recreated screen loads.
    @Test
    public void j44_failedListsShowErrorPageAgainAndRecreate() throws Exception {
        login(1);
        for (int goodId = 2; goodId <= 11; goodId++) {
            add("collects", "collectId", goodId + 2, "goodId", goodId, "type", 0);
        }
        // Both tabs' list paths answer through DOWN, so the first load fails with a server error.
        server.route(ParamsUtils.collectionList, DOWN);
        server.route(ParamsUtils.shoplist, DOWN);
        assertFailedStart("服务器异常哦~");
        String base = ActionBase.BASE_URL;
        // closedUrl gives a base where nothing answers, so requests fail as network errors and
        // show the network text.
        String nowhere = closedUrl();
        ActionBase.BASE_URL = nowhere;
        assertFailedStart("网络不给力哦~");
        // Restored so the following requests reach the test server again.
        ActionBase.BASE_URL = base;

        // Registers the catalog routes again over DOWN, after which the list loads its first page
        // of 10.
        CatalogRoutes.register(server);
        CollectionActivity activity = start(CollectionActivity.class, new Intent());
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.sslv_collection);
        waitForRows(list, 10);
        // Only the next-page request fails: it toasts and keeps the 10 rows.
        ActionBase.BASE_URL = nowhere;
        scrollToEnd(list);
        waitForToast("网络不给力哦~");
        ActionBase.BASE_URL = base;
        // Scrolling away and back to the end asks for the failed page again, which now brings the
        // 11th row, good 1.
        list.setSelection(0);
        idleFrames();
        scrollToEnd(list);
        waitForRows(list, 11);
        assertEquals(name(1), ((TextView) list.getAdapter().getView(10, null, list)
                .findViewById(R.id.tv_collection_commodity_name)).getText().toString());

        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup();
        // Added to opened, the list of screens AppTest holds, since this controller was not built
        // through start.
        opened.add(c);
        // The recreated screen must load its goods list afresh, shown by its first page of 10
        // rows.
        c.recreate();
        Fragment restored = c.get().getSupportFragmentManager().getFragments().get(0);
        waitForRows((ListView) restored.getView().findViewById(R.id.sslv_collection), 10);
    }

    /** Opens the screen, whose lists fail: the goods tab shows the error text, with no spinner and no dialog. */
    private void assertFailedStart(String error) throws Exception {
        CollectionActivity activity = start(CollectionActivity.class, new Intent());
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        waitForText(page, error);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.srl_collection)).isRefreshing());
        // The screen's own progressDialog field is read, so the check is on the dialog the screen
        // made, not just the latest one.
        assertFalse(activity.progressDialog.isShowing());
    }

    // J45 (issue 28): a failed first load ends its dialog and shows the server error page (HTTP error) or the
    // network one (no answer); a reply without rows shows the empty page; a reply after the user has left is
    // dropped.
    @Test
    public void j45_failedEmptyAndLateFootprintLoads() throws Exception {
        login(1);
        String base = ActionBase.BASE_URL;
        // No route exists under gone/, so the first load gets an HTTP error and shows the server
        // error page.
        ActionBase.BASE_URL = base + "gone/";   // every path answers 404
        FootprintActivity activity = start(FootprintActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        waitForText(root, "服务器异常哦~");
        // The loading dialog of the failed load is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActionBase.BASE_URL = closedUrl();
        FootprintActivity offline = start(FootprintActivity.class, new Intent());
        waitForText(offline.getWindow().getDecorView(), "网络不给力哦~");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ActionBase.BASE_URL = base;

        // Answers status 1 with no rows, which shows the empty page instead of an error.
        server.route("user/getHistoryListBypage", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) {
                JSONObject answer = new JSONObject();
                answer.put("status", 1);
                return answer;
            }
        });
        FootprintActivity empty = start(FootprintActivity.class, new Intent());
        waitForText(empty.getWindow().getDecorView(), "你还没有浏览任何商品哦！");

        // The latch holds the server's reply until the screen has been finished and destroyed; the
        // 5 second bound keeps the server thread from hanging if the release never comes.
        final CountDownLatch left = new CountDownLatch(1);
        server.route("user/getHistoryListBypage", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) throws Exception {
                left.await(5, TimeUnit.SECONDS);
                return ShopServer.fail("请先登录");
            }
        });
        ActivityController<FootprintActivity> late = Robolectric.buildActivity(FootprintActivity.class, new Intent()).setup();
        late.get().finish();
        late.pause().stop().destroy();
        // Releases the reply only now that the activity is destroyed; settle lets it arrive, and
        // the test passes only if the screen drops it without a crash.
        left.countDown();
        settle();
    }

    /** The most searched word of the server's hot words. */
    private String topHotWord() {
        // Strict greater-than keeps the first of equal counts; an empty table gives null.
        String word = null;
        int times = -1;
        for (int i = 0; i < server.table("hotWords").size(); i++) {
            JSONObject w = server.table("hotWords").getJSONObject(i);
            if (w.getIntValue("times") > times) {
                times = w.getIntValue("times");
                word = w.getString("word");
            }
        }
        return word;
    }

    /** Adds a row of user 1 to a server table. */
    private void add(String table, String idKey, int id, String key1, Object value1, String key2, Object value2) {
        // An ordered JSONObject keeps the keys in the order they are put.
        JSONObject row = new JSONObject(true);
        row.put(idKey, id);
        // Every seeded row belongs to user 1, the user these tests log in.
        row.put("userId", 1);
        row.put(key1, value1);
        row.put(key2, value2);
        server.table(table).add(row);
    }

    private String name(int goodId) {
        // Reads the good's name from the server so rows can be compared with what the screen
        // shows.
        return server.find("goods", "goodId", goodId).getString("name");
    }

    private Callable<Boolean> gone(final String table, final String key, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    // Null means the delete has reached the server; the lock keeps the read from
                    // overlapping the server thread's change.
                    return server.find(table, key, id) == null;
                }
            }
        };
    }

    /** Brings the last row to the top, which shows the footer under it. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row scrolls it up so the footer shows, which is what makes the list
        // ask for the next page.
        list.setSelection(rows(list) - 1);
        idleFrames();
    }
}
