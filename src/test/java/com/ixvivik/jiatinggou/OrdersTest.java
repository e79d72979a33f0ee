/*
 * Drives the order screens through Robolectric against the server fixture inherited from AppTest.
 * Each test logs a user in, sometimes edits rows of the server's orders table, starts
 * OrderActivity or OldOrderActivity, taps row buttons and then checks both what the lists show and
 * what the server stored. Tabs are looked up by the "state" argument of their fragments, so
 * list(activity, n) is the list of the tab whose state is n. List answers arrive asynchronously,
 * so any check that depends on one is wrapped in waitFor before it asserts. Expected order numbers
 * come from server.find rather than literals, so they follow the fixture data.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupAccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.YuePayActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommontActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OldOrderActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;
import com.ixvivik.jiatinggou.zhang.activitys.RefundActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J49-J51: My orders, the actions of its rows, and the order history. */
public class OrdersTest extends AppTest {

    // J49: OrderActivity's five tabs list orders by state with paging (issue 12 mend 4: load-more after a refresh asks page 2).
    @Test
    public void j49_tabsListOrdersByStateAndPageAfterCancel() throws Exception {
        login(1);
        // The copies take every field of order 1, so they share its state and its unpaid tab; only
        // orderId and number differ. With the 3 unpaid fixture orders that makes 22, more than the
        // 20 rows of a first page.
        JSONObject seed = server.find("orders", "orderId", 1);
        for (int id = 100; id < 119; id++) {
            JSONObject o = (JSONObject) seed.clone();
            o.put("orderId", id);
            o.put("number", "N" + id);
            server.table("orders").add(o);
        }
        // An empty Intent carries no "state" extra; compare the last-but-one test, where state 3
        // opens pager item 2.
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        final ListView unpaid = list(activity, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The after-sale tab is waited for as well because the assertions below read all
                // five tabs.
                return unpaid.getAdapter().getCount() == 20 && list(activity, 5).getAdapter().getCount() > 0;
            }
        });
        // Newest first: of the 22 unpaid orders, N118 has the highest id and heads page 1.
        assertEquals("N118", number(unpaid, 0));
        assertEquals(number(4 + 1), number(list(activity, 2), 0));
        assertEquals(2, list(activity, 2).getAdapter().getCount());
        assertEquals(number(7), number(list(activity, 3), 0));
        assertEquals(number(9), number(list(activity, 4), 0));
        assertEquals(number(21), number(list(activity, 5), 0));
        // a points order totals in points
        assertEquals("50积分", total(list(activity, 2), 0));
        // Pager items are zero-based while tab states start at 1, so this text opens item 3, the
        // tab with state 4.
        click(activity, R.id.tv_order_dai_comment);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_order_list)).getCurrentItem());

        // cancel the newest unpaid order: the list reloads page 1, then load-more brings page 2
        unpaid.getChildAt(0).findViewById(R.id.tv_order_cancel_button).performClick();
        // The left button of the latest dialog is the one that confirms; the server then stores
        // state 7 for order 118.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "N117".equals(number(unpaid, 0));
            }
        });
        assertEquals(7, server.find("orders", "orderId", 118).getIntValue("state"));
        // Selecting row 19, the last of a full page, is what triggers load-more.
        unpaid.setSelection(19);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 21 orders remain unpaid after the cancel: 20 on page 1 and the single oldest,
                // order 1, on page 2.
                return rows(unpaid) == 21;
            }
        });
        assertEquals(number(1), number(unpaid, 20));
        // a group order totals its first good's price times count
        assertEquals(" ￥159.0", total(unpaid, 19));

        // issue 30: after the short last page, two new orders and a cancel: page 1 is full again, so load-more
        // brings the new page 2
        for (int id = 200; id < 202; id++) {
            JSONObject o = (JSONObject) seed.clone();
            o.put("orderId", id);
            o.put("number", "N" + id);
            server.table("orders").add(o);
        }
        // The list is not refreshed by rows added straight to the server table, so row 0 is still
        // N117 here.
        unpaid.setSelection(0);
        // The scroll back to the top must be laid out before row 0 can be bound and tapped.
        idleFrames();
        // Cancelling N117 reloads page 1, which now starts with the newer N201.
        row(unpaid, 0).findViewById(R.id.tv_order_cancel_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "N201".equals(number(unpaid, 0));
            }
        });
        unpaid.setSelection(19);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 22 = 3 fixture orders + copies 100-116 + orders 200 and 201; 20 come on page 1
                // and 2 on page 2.
                return rows(unpaid) == 22;
            }
        });
        assertEquals(number(1), number(unpaid, 21));
    }

    // J50: the pay buttons of unpaid rows open their checkout; a balance paid from 付尾款 moves the order to the next tab (issue 11).
    @Test
    public void j50_payButtonsOpenCheckoutAndPaidOrderMovesToNextTab() throws Exception {
        login(1);
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        // Unpaid rows, newest first: row 0 is order 3 (balance), row 1 order 2 (deposit), row 2
        // order 1 (plain payment).
        final ListView unpaid = loaded(activity, 1);
        final ListView paid = loaded(activity, 2);
        assertEquals(3, rows(unpaid));

        tap(unpaid, 2, R.id.tv_order_confirm_button, "立即付款");
        Intent account = nextStarted(activity);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // These two checkouts carry orderId as a String, while review and refund below take an int
        // extra.
        assertEquals("1", account.getStringExtra("orderId"));
        tap(unpaid, 1, R.id.tv_order_confirm_button, "付定金");
        Intent group = nextStarted(activity);
        assertEquals(GroupAccountActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("2", group.getStringExtra("orderId"));

        tap(unpaid, 0, R.id.tv_order_confirm_button, "付尾款");
        Intent pay = nextStarted(activity);
        assertEquals(YuePayActivity.class.getName(), pay.getComponent().getClassName());
        // Robolectric only records started intents, so the test launches the captured checkout
        // itself.
        final YuePayActivity yuePay = start(YuePayActivity.class, pay);
        waitForText(yuePay, R.id.yue_pay_yue, "500.0元");
        // The balance due is 109.00 against a 500.0 balance; after paying, the server holds 500 -
        // 109 = 391.
        assertEquals("109.00元", text(yuePay, R.id.yue_pay_xianjin));
        ((EditText) yuePay.findViewById(R.id.yue_pay_password)).setText("123456");
        click(yuePay, R.id.yue_pay_commit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Order 3 leaves unpaid (3 → 2 rows) and becomes the third and last row of the
                // to-ship tab.
                return rows(paid) == 3 && rows(unpaid) == 2;
            }
        });
        assertEquals(2, server.find("orders", "orderId", 3).getIntValue("state"));
        assertEquals(391.0, server.find("users", "userId", 1).getDoubleValue("balance"), 0.001);
        assertEquals(number(3), number(paid, 2));
    }

    // J50: 提醒卖家 reminds once (issue 12 mend 7); 查看物流 opens the tracking page; 确认收货 moves the order on and opens the review.
    @Test
    public void j50_remindOnceLogisticsAndConfirmReceipt() throws Exception {
        login(1);
        // Marking order 4 as already reminded is what greys its row.
        server.find("orders", "orderId", 4).put("expediting", 1);
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        ListView toShip = loaded(activity, 2);
        final ListView toGet = loaded(activity, 3);
        final ListView toReview = loaded(activity, 4);

        // a row first bound to order 5 and then reused for the greyed order 4 reminds nobody
        View reused = toShip.getAdapter().getView(0, null, toShip);
        // Handing the same view back as convertView rebinds it to position 1, order 4; the tap
        // must act for that order, so no toast appears and order 5's expediting stays 0.
        toShip.getAdapter().getView(1, reused, toShip).findViewById(R.id.tv_order_confirm_button).performClick();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, server.find("orders", "orderId", 5).getIntValue("expediting"));
        // a second tap on the reminded row sends nothing
        View remind = boundRow(toShip, 0);
        // Row 0 of this tab is order 5, not yet reminded.
        assertEquals("提醒卖家", ((TextView) remind.findViewById(R.id.tv_order_confirm_button)).getText().toString());
        remind.findViewById(R.id.tv_order_confirm_button).performClick();
        // Both taps come before any answer; the single toast and expediting of 1 show that only
        // one request went out.
        remind.findViewById(R.id.tv_order_confirm_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已提醒卖家！", toast());
        assertEquals(1, server.find("orders", "orderId", 5).getIntValue("expediting"));

        // Row 0 of the to-receive tab has no tracking number and only toasts; row 1 has one and
        // opens the tracking page.
        tap(toGet, 0, R.id.tv_order_cancel_button, "查看物流");
        assertEquals("您还没有快递单号！", toast());
        tap(toGet, 1, R.id.tv_order_cancel_button, "查看物流");
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("postid=YT1234567890"));

        // Confirming order 6 sets its state to 4, drops it from to-receive (2 → 1) and appends it
        // to to-review (2 → 3).
        tap(toGet, 1, R.id.tv_order_confirm_button, "确认收货");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(toGet) == 1 && rows(toReview) == 3;
            }
        });
        assertEquals(4, server.find("orders", "orderId", 6).getIntValue("state"));
        assertEquals(number(6), number(toReview, 2));
        Intent review = nextStarted(activity);
        assertEquals(CommontActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(6, review.getIntExtra("orderId", 0));
    }

    // J50: 评价 opens the review, 删除订单 deletes on the server and drops the row, 申请退款 opens the refund list.
    @Test
    public void j50_reviewDeleteAndRefundFromTheirRows() throws Exception {
        login(1);
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        final ListView toReview = loaded(activity, 4);
        ListView afterSale = loaded(activity, 5);

        // To-review row 0 is order 9 and row 1 is order 8.
        tap(toReview, 0, R.id.tv_order_confirm_button, "评价");
        Intent review = nextStarted(activity);
        assertEquals(CommontActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(9, review.getIntExtra("orderId", 0));

        tap(toReview, 1, R.id.tv_order_cancel_button, "删除订单");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(toReview) == 1;
            }
        });
        // Deleting marks the order with state 10 on the server rather than removing its row.
        assertEquals(10, server.find("orders", "orderId", 8).getIntValue("state"));
        assertEquals(number(9), number(toReview, 0));

        tap(afterSale, 0, R.id.tv_order_confirm_button, "申请退款");
        Intent refund = nextStarted(activity);
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(21, refund.getIntExtra("orderId", 0));
    }

    // J51: OldOrderActivity (from 全部) pages the finished orders, opens one and deletes one.
    @Test
    public void j51_historyPagesOpensAndDeletes() throws Exception {
        login(1);
        OrderActivity orders = start(OrderActivity.class, new Intent());
        // The "全部" label is found by its text, not by an id.
        clickText(orders.getWindow().getDecorView(), "全部");
        Intent intent = nextStarted(orders);
        assertEquals(OldOrderActivity.class.getName(), intent.getComponent().getClassName());
        OldOrderActivity activity = start(OldOrderActivity.class, intent);
        final ListView history = (ListView) activity.findViewById(R.id.lv_old_order_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first history page holds 10 rows; row 0 is order 22, cancelled, and row 1 is
                // order 21, completed.
                return rows(history) == 10;
            }
        });
        View first = boundRow(history, 0);
        assertEquals(number(22), ((TextView) first.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("交易取消", ((TextView) first.findViewById(R.id.tv_order_result)).getText().toString());
        assertEquals("交易成功", ((TextView) boundRow(history, 1).findViewById(R.id.tv_order_result)).getText().toString());

        // Selecting row 9 asks for the next page, which brings only 2 more, so the list ends at
        // 12.
        history.setSelection(9);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(history) == 12;
            }
        });
        assertEquals(number(11), number(history, 11));
        // Position 12 is past the data rows; the view there is the end-of-list text.
        assertEquals("没有更多订单", ((TextView) history.getAdapter().getView(12, null, history)).getText().toString());

        boundRow(history, 1).findViewById(R.id.tv_order_all_goods_button).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(21, detail.getIntExtra("orderId", 0));

        // On a history row the confirm button deletes: order 22 gets state 10 and order 21 moves
        // up to row 0.
        boundRow(history, 0).findViewById(R.id.tv_order_confirm_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(history) == 11;
            }
        });
        assertEquals(10, server.find("orders", "orderId", 22).getIntValue("state"));
        assertEquals(number(21), number(history, 0));
    }

    // J51 (issue 28 find 65): a failed history page is asked again on the next scroll; a failed refresh
    // stops the spinner and shows the error page.
    @Test
    public void j51_historyFailedPagesAndRefresh() throws Exception {
        login(1);
        OldOrderActivity activity = start(OldOrderActivity.class, new Intent());
        final ListView history = (ListView) activity.findViewById(R.id.lv_old_order_list);
        waitForRows(history, 10);
        String base = ActionBase.BASE_URL;
        // Requests under this path fail, so the page asked for by the scroll to row 9 fails.
        ActionBase.BASE_URL = base + "down/";
        history.setSelection(9);
        settle();
        ActionBase.BASE_URL = base;
        // Scrolling away and back repeats the same page request; 12 rows show the failed page was
        // not skipped.
        history.setSelection(0);
        history.setSelection(9);
        waitForRows(history, 12);
        assertEquals(number(11), number(history, 11));

        // BASE_URL is a static field, so it has to be set back before the next request that is
        // meant to succeed.
        ActionBase.BASE_URL = base + "down/";
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.srl_old_order);
        pull(refresh);
        waitForStop(refresh);
        waitForText(activity.getWindow().getDecorView(), "服务器异常哦~");
    }

    // J49 rule: the "state" extra (as NoticeActivity sends it) opens that tab with its dot; a user without orders sees the placeholder.
    @Test
    public void j49_stateExtraOpensItsTabAndNoOrdersShowPlaceholder() throws Exception {
        login(2);
        // State 3 maps to pager item 2, and "point" makes the dot of that tab visible.
        final OrderActivity activity = start(OrderActivity.class, new Intent().putExtra("state", 3).putExtra("point", 1));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_order_list)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_order_3).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The placeholder text is looked up in the tab fragment's root view, since the
                // list itself has no rows.
                return findText(tab(activity, 3).getView(), "暂时没有订单哦~") != null;
            }
        });
    }

    // J50 rule: an action the server refuses (the order moved on meanwhile) toasts its message and keeps the row.
    @Test
    public void j50_refusedDeleteShowsServerMessage() throws Exception {
        login(1);
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        final ListView toReview = loaded(activity, 4);
        // The server row changes after the list was loaded, so the row still offers 删除订单 while the
        // server refuses the delete.
        server.find("orders", "orderId", 8).put("state", 5);
        tap(toReview, 1, R.id.tv_order_cancel_button, "删除订单");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_leftCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("该订单不能删除", toast());
        // The refused delete keeps both rows of the tab.
        assertEquals(2, rows(toReview));
    }

    /** Waits for the first answer of a tab and returns its list. */
    private static ListView loaded(final OrderActivity activity, final int state) throws Exception {
        // The wait ends only once the list has rows, so this helper suits only tabs that hold
        // orders; for an empty tab the condition never holds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list(activity, state)) > 0;
            }
        });
        return list(activity, state);
    }

    /** Binds the row of that position, checks the button's label and taps it. */
    private static void tap(ListView list, int position, int button, String label) {
        TextView view = (TextView) boundRow(list, position).findViewById(button);
        assertEquals(label, view.getText().toString());
        view.performClick();
        // Idling the main looper runs the work the click posted, so the dialog or the started
        // intent is in place when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * the first match stops the search by returning true.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            // The label itself may not take clicks, so the click goes to its first clickable
            // ancestor.
            while (!target.isClickable()) {
                target = (View) target.getParent();
            }
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the number the server stores for that order id, the value the rows are expected to
     * show.
     */
    private String number(int orderId) {
        return server.find("orders", "orderId", orderId).getString("number");
    }

    private static Fragment tab(OrderActivity activity, int state) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by the "state" argument of their fragments, not by their pager
            // position.
            if (f.getArguments().getInt("state") == state) {
                return f;
            }
        }
        // No fragment with that state is treated as a test failure.
        throw new AssertionError("no tab " + state);
    }

    private static ListView list(OrderActivity activity, int state) {
        return (ListView) tab(activity, state).getView().findViewById(R.id.lv_order_list);
    }

    private static String total(ListView list, int position) {
        return ((TextView) boundRow(list, position).findViewById(R.id.tv_order_total_money)).getText().toString();
    }

    /**
     * Binds the row at that position and returns the order number it shows.
     */
    private static String number(ListView list, int position) {
        return ((TextView) boundRow(list, position).findViewById(R.id.tv_order_number)).getText().toString();
    }
}
