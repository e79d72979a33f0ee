/*
 * Checks the three order detail screens against orders held by the test server. Each test logs in
 * as user 1 and starts a screen with an orderId extra. It waits until the shown order number
 * equals the server record's, which shows the answer has been drawn, then compares rows and
 * labels. assertRow builds each row from the adapter so rows off screen can be checked too, and
 * toolbarRight walks the content view to the toolbar's right part. Two more tests cover an order
 * the server refuses and a route replaced to answer with goods but no order object.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.activitys.OrderDetailGroupActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** J52: the three order detail screens show an order as the server holds it. */
public class OrderDetailTest extends AppTest {

    // J52: OrderDetailActivity shows the goods with the delivery row, the discounts, total and address; the contact opens the shop's service.
    @Test
    public void j52_orderDetailShowsGoodsTotalsAndAddress() throws Exception {
        login(1);
        final OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 6));
        waitForText(activity, R.id.tv_order_detail_number, server.find("orders", "orderId", 6).getString("number"));
        ListView goods = (ListView) activity.findViewById(R.id.lv_order_detail_commodity);
        assertEquals(2, goods.getAdapter().getCount());
        // Three items at 108.00 in all, so 36.00 each.
        assertRow(goods, 0, "柠檬茶", "x3", "￥108.00");
        // A delivery row follows the goods, here priced at 0.00.
        assertRow(goods, 1, "配送费", "x1", "￥0.00");
        assertEquals("-￥10.0", text(activity, R.id.tv_order_detail_mande_money));
        assertEquals("-￥27.0", text(activity, R.id.tv_order_detail_jiunai_money));
        // The discount line is the sum of the two above: 10.0 + 27.0 = 37.0.
        assertEquals("优惠金额   -￥37.0", text(activity, R.id.tv_order_detail_youhui_money));
        assertEquals("未使用CZ币", text(activity, R.id.tv_order_detail_remark_integral));
        assertEquals("清单金额   ￥98.0", text(activity, R.id.tv_order_detail_total_money));
        assertEquals("广东省广州市天河区体育西路1号", text(activity, R.id.tv_order_detail_address));
        assertEquals("张三", text(activity, R.id.tv_order_detail_contact));
        assertEquals("13800000001", text(activity, R.id.tv_order_detail_phone));

        // The toolbar's right part is the contact button.
        toolbarRight(activity).performClick();
        Intent kefu = nextStarted(activity);
        assertEquals(KefuActivity.class.getName(), kefu.getComponent().getClassName());
        // The customer-service screen receives the order's shopId, 1.
        assertEquals(1, kefu.getIntExtra("shopId", 0));
    }

    // J52: OrderDetailGroupActivity shows the paid deposit and the balance still due of a group order.
    @Test
    public void j52_groupDetailShowsDepositAndBalanceDue() throws Exception {
        login(1);
        OrderDetailGroupActivity activity = start(OrderDetailGroupActivity.class, new Intent().putExtra("orderId", 3));
        waitForText(activity, R.id.tv_order_detail_number_group, server.find("orders", "orderId", 3).getString("number"));
        assertEquals("定金(已支付)", text(activity, R.id.tv_dingjin_lalaal));
        assertEquals("￥10.00", text(activity, R.id.dingjin));
        assertEquals("尾款(待支付)", text(activity, R.id.tv_weikuan_lalala));
        // Deposit plus balance makes the item price: 10.00 + 109.00 = 119.00.
        assertEquals("￥109.00", text(activity, R.id.weikuan));
        // Group rows put a space between the currency sign and the amount.
        assertRow((ListView) activity.findViewById(R.id.liu_account_orderList), 0, "不粘炒锅", "x1", "￥ 119.00");
        assertEquals("广东省广州市天河区体育西路1号", text(activity, R.id.tv_order_detail_address_group));
    }

    // J52: OrderDetailGradeActivity shows a points order priced in points, with its address.
    @Test
    public void j52_pointsDetailShowsPoints() throws Exception {
        login(1);
        OrderDetailGradeActivity activity = start(OrderDetailGradeActivity.class, new Intent().putExtra("orderId", 5));
        waitForText(activity, R.id.tv_order_detail_number_group, server.find("orders", "orderId", 5).getString("number"));
        // A points order shows its price in points, with no currency sign.
        assertRow((ListView) activity.findViewById(R.id.liu_account_orderList), 0, "环保购物袋", "x1", "50积分");
        assertEquals("张三", text(activity, R.id.tv_order_detail_contact_group));
        assertEquals("广东省广州市天河区体育西路1号", text(activity, R.id.tv_order_detail_address_group));
    }

    // J52 rule: an order the server refuses (deleted) shows the server-error page instead of the detail.
    @Test
    public void j52_refusedOrderShowsServerErrorPage() throws Exception {
        login(1);
        final OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 23));
        // Order 23 is refused by the server, so the test waits for the server-error text anywhere
        // in the window.
        waitForText(activity.getWindow().getDecorView(), "服务器异常哦~");
        // isShown is false when the view or any ancestor is hidden, so the detail is not on
        // screen.
        assertFalse(activity.findViewById(R.id.tv_order_detail_number).isShown());
    }

    // J52 (issue 28 find 21): a detail with goods but no order object shows the goods, without a delivery row.
    @Test
    public void j52_detailWithoutOrderShowsGoods() throws Exception {
        login(1);
        // Replaces the server's answer for getOrderById with one that holds only a goods list and
        // no order object.
        server.route("order/getOrderById", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) {
                JSONObject good = new JSONObject(true);
                good.put("shopId", 1);
                good.put("name", "柠檬茶");
                good.put("count", 3);
                good.put("currentPrice", 36.0);
                JSONObject result = new JSONObject(true);
                result.put("goods", new JSONArray(Collections.<Object>singletonList(good)));
                return ShopServer.ok(result);
            }
        });
        OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 6));
        final ListView goods = (ListView) activity.findViewById(R.id.lv_order_detail_commodity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one row, so a delivery row would fail the wait.
                return goods.getAdapter().getCount() == 1;
            }
        });
        // Count and price come from the route above: 3 × 36.0 = 108.00.
        assertRow(goods, 0, "柠檬茶", "x3", "￥108.00");
    }

    private static void assertRow(ListView list, int position, String name, String count, String price) {
        // Passing a null convertView makes the adapter inflate a fresh row for that position.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.account_order_itemName)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.account_order_itemNum)).getText().toString());
        assertEquals(price, ((TextView) row.findViewById(R.id.account_order_itemPrice)).getText().toString());
    }

    /** The right part of the screen's MyToolBar (the first view of the content). */
    private static View toolbarRight(Activity activity) {
        // android.R.id.content holds the layout root, whose first child is the toolbar; child 2 of
        // the toolbar is its right part.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup toolBar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return toolBar.getChildAt(2);
    }
}
