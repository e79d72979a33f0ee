package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.ShopCarActivity;
import com.ixvivik.jiatinggou.liu.fragments.ShopCarFragment;
import com.ixvivik.jiatinggou.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** J26: the cart tab. */
public class CartTest extends AppTest {

    private MainActivity main;
    private View cart;

    // J26: the cart loads with the tab badge, totals the checked items and checks them out into an order.
    @Test
    public void j26_cartTotalsCheckedItemsAndChecksOut() throws Exception {
        openCart(4);
        // newest first: 已下架的蜂蜜 (lost), 柠檬茶 x3, 基础款T恤 x2, 红富士苹果 x1
        View tab = ((LinearLayout) main.findViewById(R.id.ll_container_button)).getChildAt(2);
        assertEquals("7", ((TextView) ((ViewGroup) ((ViewGroup) tab).getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("商品失效", cell(0, R.id.shopcarlist_item_buzu));
        assertEquals("X3", cell(1, R.id.shopcar_shuliang));

        tap(1, R.id.shopcarlist_item_selectLayout);
        tap(3, R.id.shopcarlist_item_selectLayout);
        assertEquals("177.9", text(R.id.shopcar_payMoney));

        tap(R.id.shopcar_account);
        Intent account = waitForStart(main);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra("flag", 0));
        synchronized (server) {
            List<JSONObject> lines = server.where("orderGoods", "orderId", account.getStringExtra("orderId"));
            assertEquals(2, lines.size());
            assertEquals(5, lines.get(0).getIntValue("goodId"));
            assertEquals(3, lines.get(0).getIntValue("count"));
            assertEquals(1, lines.get(1).getIntValue("goodId"));
            assertNull(server.find("carts", "cartId", 3));
        }
        waitForRows(2);
    }

    // J26: in edit mode "+" stops at the stock for the count being edited (issue 12 mend 6); 完成 saves the
    // counts and 删除 deletes the marked items (issue 16 mends 2 and 3).
    @Test
    public void j26_cartEditsCountsUpToStockAndDeletes() throws Exception {
        server.find("goods", "goodId", 5).put("inventory", 4);
        openCart(4);
        editButton().performClick();
        tap(1, R.id.shopcarlist_item_add);
        tap(1, R.id.shopcarlist_item_add);
        assertEquals("4", cell(1, R.id.shopcarlist_item_number));
        assertEquals("库存不足啦", toast());
        tap(2, R.id.shopcarlist_item_del);
        tap(2, R.id.shopcarlist_item_del);
        assertEquals("1", cell(2, R.id.shopcarlist_item_number));
        finishEditing();
        assertEquals(4, server.find("carts", "cartId", 3).getIntValue("count"));
        assertEquals(1, server.find("carts", "cartId", 2).getIntValue("count"));
        assertEquals("X4", cell(1, R.id.shopcar_shuliang));

        editButton().performClick();
        tap(0, R.id.shopcarlist_item_selectLayout);
        tap(3, R.id.shopcarlist_item_selectLayout);
        tap(R.id.shopcar_account);
        waitForRows(2);
        assertNull(server.find("carts", "cartId", 4));
        assertNull(server.find("carts", "cartId", 1));

        // edit mode stays on after the delete: the reloaded rows keep their counts, and an untouched
        // sold-out row does not stop the save
        for (Object sku : server.find("goods", "goodId", 7).getJSONArray("skuList")) {
            if (((JSONObject) sku).getIntValue("goodSkuId") == 8) ((JSONObject) sku).put("count", 0);
        }
        tap(0, R.id.shopcarlist_item_del);
        finishEditing();
        assertEquals(3, server.find("carts", "cartId", 3).getIntValue("count"));
        assertEquals(1, server.find("carts", "cartId", 2).getIntValue("count"));
    }

    // J26 rules: select-all counts the lost item as selected and totals the others; nothing checked or marked is refused.
    @Test
    public void j26_cartSelectAllTotalsAndEmptySelection() throws Exception {
        openCart(4);
        assertEquals("全选", text(R.id.shopcar_allSelectText));
        tap(R.id.shopcar_account);
        assertEquals("至少要选择一个商品哦", toast());

        tap(R.id.shopcar_allSelectLayout);
        assertEquals("取消", text(R.id.shopcar_allSelectText));
        assertEquals("295.9", text(R.id.shopcar_payMoney));
        tap(2, R.id.shopcarlist_item_selectLayout);
        assertEquals("全选", text(R.id.shopcar_allSelectText));
        assertEquals("177.9", text(R.id.shopcar_payMoney));
        tap(0, R.id.shopcarlist_item_selectLayout);
        assertEquals("177.9", text(R.id.shopcar_payMoney));

        editButton().performClick();
        int shown = ShadowToast.shownToastCount();
        tap(R.id.shopcar_account);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("至少要选择一个商品哦", toast());
        assertEquals(4, server.where("carts", "userId", 1).size());
    }

    // J26: the cart's answer coming after its screen was left is dropped.
    @Test
    public void j26_cartLeftBeforeItsAnswer() throws Exception {
        login(1);
        Robolectric.buildActivity(ShopCarActivity.class, new Intent()).create().start().resume()
                .pause().stop().destroy();
        settle();
    }

    /** Logs user 1 in, opens the cart tab of MainActivity and waits for its rows. */
    private void openCart(int rows) throws Exception {
        login(1);
        main = start(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_container_button)).getChildAt(2).performClick();
        layout();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCarFragment) cart = f.getView();
        }
        waitForRows(rows);
    }

    private void waitForRows(final int count) throws Exception {
        final ListView list = (ListView) cart.findViewById(R.id.shopcarListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
    }

    /** Taps 完成 and waits for the cart to reload. */
    private void finishEditing() throws Exception {
        final List<?> edited = adapter().getmDatas();
        editButton().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return adapter().getmDatas() != edited;
            }
        });
    }

    /** The right part of the cart's tool bar (编辑/完成). */
    private View editButton() {
        return ((ViewGroup) ((ViewGroup) cart).getChildAt(0)).getChildAt(2);
    }

    private CommonAdapter<?> adapter() {
        return (CommonAdapter<?>) ((ListView) cart.findViewById(R.id.shopcarListView)).getAdapter();
    }

    private View row(int position) {
        return ((ListView) cart.findViewById(R.id.shopcarListView)).getChildAt(position);
    }

    private String cell(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        layout();
    }

    private void tap(int id) {
        cart.findViewById(id).performClick();
        layout();
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /** Lets the window lay its views out (frames come on the main looper's clock). */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
