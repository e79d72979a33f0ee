/*
 * Tests the category goods list and the discount zone against the in-process server. Tests add
 * goods with addGood and start a list. They wait on adapter counts, polling the main looper, and
 * then page further: the category grid pages when its last cell is selected, and the discount
 * ScrollView pages when it is dragged at its bottom. Sort and tab clicks, banner clicks and item
 * taps are checked through the cell texts and the started intents. Some tests trigger a page
 * request and a sort or tab change while holding the server's lock. They then check that the stale
 * page does not reach the new list.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.DiscountActivity;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.CatalogRoutes;

/** J8 and J9: the goods lists. */
public class GoodsListTest extends AppTest {

    // J8: CommdityListActivity lists a category, sorts by 默认/销量/价格, loads the next page on scroll, and a tap opens the detail.
    @Test
    public void j8_categoryListSortsPagesAndOpensDetail() throws Exception {
        // 20 more food goods: 25 in the group, more than a page of 20
        synchronized (server) {
            // The goods get ids 100 to 119, prices 200 down to 181 and sales 1000 to 1019. They
            // have no discount and are of type 0.
            for (int i = 0; i < 20; i++) {
                addGood(100 + i, 111, "试吃" + i, 200 - i, 1000 + i, 1, 0);
            }
        }
        Intent intent = new Intent().putExtra(CommdityListActivity.NAME, "精选美食")
                .putExtra(CommdityListActivity.CATEGORYID, 0);
        final CommdityListActivity list = start(CommdityListActivity.class, intent);
        final GridView grid = (GridView) list.findViewById(R.id.gv_comedity_list);
        waitForCount(grid, 20);
        assertNotNull(findText(list.getWindow().getDecorView(), "精选美食"));
        // The default order begins with the seeded apple.
        assertEquals("红富士苹果", name(grid, 0));

        // the next page when the last cell shows
        grid.setSelection(19);
        waitForCount(grid, 25);
        assertEquals("试吃19", name(grid, 24));
        // performItemClick is given a null view. Position 24 is 试吃19, so the detail gets goodId
        // 100 + 19 = 119.
        grid.performItemClick(null, 24, 24);
        Intent detail = nextStarted(list);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(119, detail.getIntExtra("goodId", 0));

        // 试吃19 has the highest sales, 1019. A second tap on the same sort puts the other end
        // first. The first price tap leads with 海南香蕉, and the second leads with 试吃0, whose price
        // of 200 is the highest.
        sortBy(list, grid, R.id.ll_sort_sale_nums, "试吃19");
        sortBy(list, grid, R.id.ll_sort_sale_nums, "舟山带鱼");
        sortBy(list, grid, R.id.ll_sort_default, "红富士苹果");
        sortBy(list, grid, R.id.ll_sort_price, "海南香蕉");
        sortBy(list, grid, R.id.ll_sort_price, "试吃0");
    }

    // J8: by name, brand or sub category (type) the list holds the matching goods; nothing found shows "未找到任何商品！".
    @Test
    public void j8_listByNameBrandTypeOrNothing() throws Exception {
        // Here only names, brands or a type are set, and each leads to the expected count: 1, 4
        // and 1.
        CommdityListActivity list = list(new Intent().putExtra(CommdityListActivity.NAME, "苹果"), 1);
        assertNotNull(findText(list.getWindow().getDecorView(), "苹果"));
        assertEquals("红富士苹果", name((GridView) list.findViewById(R.id.gv_comedity_list), 0));

        list = list(new Intent().putExtra(CommdityListActivity.BRAND, "优衣"), 4);
        assertNotNull(findText(list.getWindow().getDecorView(), "优衣"));
        list = list(new Intent().putExtra(CommdityListActivity.TYPE, 202).putExtra(CommdityListActivity.NAME, "T恤"), 1);
        assertEquals("基础款T恤", name((GridView) list.findViewById(R.id.gv_comedity_list), 0));

        // The list helper waits for at least one item, so it cannot be used for the empty result.
        list = start(CommdityListActivity.class, new Intent().putExtra(CommdityListActivity.NAME, "榴莲"));
        waitForText(list.getWindow().getDecorView(), "未找到任何商品！");
        assertNotNull(findText(list.getWindow().getDecorView(), "榴莲"));
        assertFalse(list.findViewById(R.id.gv_comedity_list).isShown());
    }

    // J9: DiscountActivity lists discount (type 2) and flash-sale (type 1) goods under its banner, with paging.
    @Test
    public void j9_discountAndFlashSaleWithBannerAndPaging() throws Exception {
        int discounted = 0;
        synchronized (server) {
            for (int i = 0; i < 15; i++) {
                addGood(200 + i, 301, "折扣锅" + i, 50, 5, 0.5, 0);
            }
            // Only goods with score 0 and a discount strictly between 0 and 1 are counted. That
            // includes the 15 added here at 0.5.
            for (JSONObject g : server.where("goods", "score", 0)) {
                double d = g.getDoubleValue("discount");
                if (d > 0 && d < 1) {
                    discounted++;
                }
            }
        }
        final DiscountActivity discount = start(DiscountActivity.class,
                new Intent().putExtra(DiscountActivity.NAME, "折扣专区"));
        final GridView grid = (GridView) discount.findViewById(R.id.gv_discount_comedity_list);
        waitForCount(grid, 20);
        assertNotNull(findText(discount.getWindow().getDecorView(), "折扣专区"));
        // getView with a null convertView builds the cell directly, without depending on which
        // cells are laid out.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("红富士苹果", text(cell, R.id.item_search_item1_text1));
        assertEquals("8.0折", text(cell, R.id.item_search_item1_text2));

        // the banner holds the discount banners; the first names good 4
        ViewPager pager = (ViewPager) ((CycleViewPager) discount.findViewById(R.id.cvp_discount)).getChildAt(0);
        // The pager holds two more pages than there are discount banners.
        assertEquals(server.where("banners", "place", "discount").size() + 2, pager.getAdapter().getCount());
        currentPage(pager).performClick();
        Intent detail = nextStarted(discount);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("goodId", 0));

        // scrolled to the bottom, a drag loads the rest
        ScrollView scroll = (ScrollView) discount.findViewById(R.id.sv_discount_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100000 is far past the content, so the ScrollView ends at its bottom before the drag.
        scroll.scrollTo(0, 100000);
        drag(scroll);
        waitForCount(grid, discounted);
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the load, a position of discounted − 1 at the end means every discount good is
        // shown.
        assertEquals(discounted - 1, grid.getLastVisiblePosition());

        // flash sale
        click(discount, R.id.ll_miaosha);
        int flash = server.where("goods", "type", 1).size();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                // The discount list had at least 20 goods, so a count below 20 shows the flash
                // sale list has replaced it.
                return grid.getAdapter().getCount() < 20;
            }
        });
        assertEquals(flash, grid.getAdapter().getCount());
        cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("海南香蕉", text(cell, R.id.item_search_item1_text1));
        assertEquals("已秒：300件", text(cell, R.id.item_search_item1_text2));
        // The inventory text follows the server's good 2 instead of a literal.
        assertEquals("库存：" + server.find("goods", "goodId", 2).getIntValue("inventory") + "件",
                text(cell, R.id.item_search_item1_image2));
        grid.performItemClick(null, 0, 0);
        assertEquals(2, nextStarted(discount).getIntExtra("goodId", 0));
    }

    // J8 (issue 27): a sort tapped while the next page is on its way drops that page of the old order, and
    // the next scroll brings page 2 of the new order.
    @Test
    public void j8_sortWhileAPageLoadsKeepsTheNewOrder() throws Exception {
        synchronized (server) {
            for (int i = 0; i < 40; i++) {
                // Sorted by sales, 试吃39 (1039) comes first, and 试吃19 and 试吃0 fill positions 20 and
                // 39.
                addGood(100 + i, 111, "试吃" + i, 200 - i, 1000 + i, 1, 0);
            }
        }
        CommdityListActivity list = start(CommdityListActivity.class,
                new Intent().putExtra(CommdityListActivity.NAME, "精选美食").putExtra(CommdityListActivity.CATEGORYID, 0));
        final GridView grid = (GridView) list.findViewById(R.id.gv_comedity_list);
        waitForCount(grid, 20);
        // the server answers neither request until both are sent
        synchronized (server) {
            grid.setSelection(19);
            // idleFrames lets the page request from the selection go out before the sort click.
            idleFrames();
            list.findViewById(R.id.ll_sort_sale_nums).performClick();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "试吃39".equals(name(grid, 0));
            }
        });
        settle();   // the old order's page 2 has come too (and is dropped)
        // still at the end of the grid, the new order's page 2 follows its page 1
        grid.setSelection(19);
        // Exactly 40 shows that the old order's dropped page was never appended.
        waitForCount(grid, 40);
        assertEquals("试吃19", name(grid, 20));
        assertEquals("试吃0", name(grid, 39));
    }

    // J9 (issue 27): switching to flash sale while the next discount page loads drops that page, and the
    // next drag brings page 2 of the flash sale.
    @Test
    public void j9_tabSwitchWhileAPageLoadsKeepsTheFlashSale() throws Exception {
        synchronized (server) {
            for (int i = 0; i < 40; i++) {
                // The 40 discount goods (0.5, type 0) and 40 flash goods (1, type 1) give both
                // tabs a second page.
                addGood(200 + i, 301, "折扣锅" + i, 50, 5, 0.5, 0);
                addGood(300 + i, 301, "秒杀锅" + i, 50, 5, 1, 1);
            }
        }
        DiscountActivity discount = start(DiscountActivity.class, new Intent().putExtra(DiscountActivity.NAME, "折扣专区"));
        final GridView grid = (GridView) discount.findViewById(R.id.gv_discount_comedity_list);
        waitForCount(grid, 20);
        ScrollView scroll = (ScrollView) discount.findViewById(R.id.sv_discount_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the server answers neither request until both are sent
        synchronized (server) {
            scroll.scrollTo(0, 100000);
            drag(scroll);
            discount.findViewById(R.id.ll_miaosha).performClick();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return grid.getAdapter().getCount() > 0 && "海南香蕉".equals(
                        text(grid.getAdapter().getView(0, null, grid), R.id.item_search_item1_text1));
            }
        });
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The late discount page added nothing, so the flash list still holds one page of 20. The
        // next drag brings it to 40.
        assertEquals(20, grid.getAdapter().getCount());
        scroll.scrollTo(0, 100000);
        drag(scroll);
        waitForCount(grid, 40);
    }

    // J8/J9 (issue 27): a failed first load closes the loading dialog of the goods list and of the discount
    // zone; a discount answer without banners still lists its goods.
    @Test
    public void j8_j9_failedLoadsCloseTheDialogAndNoBannerStillLists() throws Exception {
        // Both list routes are answered by DOWN, so the first loads fail.
        server.route(ParamsUtils.commodityListBrand, DOWN);
        server.route(ParamsUtils.discount, DOWN);
        start(CommdityListActivity.class, new Intent().putExtra(CommdityListActivity.NAME, "精选美食").putExtra(CommdityListActivity.CATEGORYID, 0));
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        start(DiscountActivity.class, new Intent().putExtra(DiscountActivity.NAME, "折扣专区"));
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The catalog routes are registered again, so the discount requests are answered.
        CatalogRoutes.register(server);
        synchronized (server) {
            server.table("banners").removeAll(server.where("banners", "place", "discount"));
        }
        DiscountActivity discount = start(DiscountActivity.class, new Intent().putExtra(DiscountActivity.NAME, "折扣专区"));
        final GridView grid = (GridView) discount.findViewById(R.id.gv_discount_comedity_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return "红富士苹果".equals(name(grid, 0));
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void addGood(int id, int typeId, String name, double price, int sales, double discount, int type) {
        // The true argument makes fastjson keep the keys in insertion order. Every good is in shop
        // 1 with inventory 10 and score 0, so the discount count above includes it.
        JSONObject g = new JSONObject(true);
        g.put("goodId", id);
        g.put("shopId", 1);
        g.put("typeId", typeId);
        g.put("brand", "");
        g.put("name", name);
        g.put("product", "测试");
        g.put("goodImg", "");
        g.put("currentPrice", price);
        g.put("originalPrice", price);
        g.put("inventory", 10);
        g.put("sales", sales);
        g.put("discount", discount);
        g.put("type", type);
        g.put("score", 0);
        server.table("goods").add(g);
    }

    /** Starts a list and waits for its first page of that many goods. */
    private CommdityListActivity list(Intent intent, int count) throws Exception {
        CommdityListActivity list = start(CommdityListActivity.class, intent);
        final GridView grid = (GridView) list.findViewById(R.id.gv_comedity_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // settle after the first items appear, so that the exact count also covers anything still
        // arriving.
        settle();
        assertEquals(count, grid.getAdapter().getCount());
        return list;
    }

    private static void sortBy(Activity list, final GridView grid, int id, final String first) throws Exception {
        click(list, id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.equals(name(grid, 0));
            }
        });
    }

    private static void waitForCount(final GridView grid, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling 50 ms of the main looper on each poll lets the answer's posted UI work
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return grid.getAdapter().getCount() == count;
            }
        });
    }

    private static String name(GridView grid, int position) {
        if (grid.getAdapter().getCount() <= position) {
            // A null past the end lets the wait conditions call equals on their literal without
            // failing.
            return null;
        }
        return text(grid.getAdapter().getView(position, null, grid), R.id.item_search_item1_text1);
    }

    /** A finger drag upwards over the view. */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The five events are 10 ms apart and each is 60 px higher than the last, ending 240
            // px above the centre.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, y - i * 60, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling afterwards runs the work posted by the gesture, such as starting the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
