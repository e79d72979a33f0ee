/*
 * Drives the deposit checkout, checkout, wallet pay and recharge screens under Robolectric against
 * the test server held by AppTest. Each test logs a user in, starts a screen with the extras the
 * app would pass, waits for server data to show, then taps views and checks toasts, the next
 * started intent or server rows. Screens that start another screen for a result are answered by
 * hand: pickAddress runs AddressActivity on the recorded intent, and the payment helpers run
 * WXPayEntryActivity on the charge intent, each feeding the result back to the caller. Server rows
 * are read inside synchronized (server) where app requests may still be changing them.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupAccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.PayPassWordActivity;
import com.ixvivik.jiatinggou.liu.activitys.RechargeActivity;
import com.ixvivik.jiatinggou.liu.activitys.YuePayActivity;
import com.ixvivik.jiatinggou.wxapi.WXPayEntryActivity;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;
import com.ixvivik.jiatinggou.zhang.beans.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** J21, J27-J29: deposit checkout, checkout, wallet pay and recharge. */
public class CheckoutTest extends AppTest {

    // J21: GroupAccountActivity shows the deposit order, needs the agreement and an address, then opens wallet pay.
    @Test
    public void j21_depositCheckoutNeedsAgreementAndAddress() throws Exception {
        // User 1 is the account whose wallet and pay password the later assertions rely on: a
        // 500.0 balance and the password 123456.
        login(1);
        GroupAccountActivity activity = start(GroupAccountActivity.class, new Intent().putExtra("orderId", "2"));
        // Waits because the order arrives from the server off the main thread; the deposit of
        // 20.00 and the balance of 139.00 are set once it lands.
        waitForText(activity, R.id.dingjin, "￥20.00");
        assertEquals("￥139.00", text(activity, R.id.weikuan));

        // Each click on the deposit row toggles the agreement. After one click the commit is
        // refused for the agreement, and after a second click it gets past that check and stops at
        // the missing address.
        click(activity, R.id.dingjinLayout);
        click(activity, R.id.account_commit);
        assertEquals("请先同意定金不退等相关规则~", toast());
        click(activity, R.id.dingjinLayout);
        click(activity, R.id.account_commit);
        assertEquals("地址未填写哦~", toast());

        // Tapping the address row starts the picker for a result, which pickAddress then answers
        // with the first saved address.
        click(activity, R.id.account_addressLayout);
        Address address = pickAddress(activity, 0);
        click(activity, R.id.account_commit);
        Intent pay = nextStarted(activity);
        assertEquals(YuePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("orderId"));
        // Type 2 marks a deposit payment, set apart from the plain checkout, whose intent in the
        // test below carries score instead.
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(address.getAddressId(), pay.getIntExtra("addressId", 0));
        // Only the deposit is charged now, so payMoney equals the 20.00 shown earlier and not the
        // 139.00 balance.
        assertEquals(20.0, pay.getDoubleExtra("payMoney", 0), 0.001);
    }

    // J27: AccountActivity loads the order, takes the points off, needs an address; the wallet opens YuePayActivity.
    @Test
    public void j27_checkoutWithPointsOpensWalletPay() throws Exception {
        login(1);
        AccountActivity activity = start(AccountActivity.class,
                new Intent().putExtra("orderId", "1").putExtra("flag", 1));
        // flag 1 is passed as AccountActivity expects it from its callers; the pay price is the
        // last value set after load, so it is the one to wait on.
        waitForText(activity, R.id.liu_account_payPrice, "108.00");
        assertEquals("清单金额    ￥158.00", text(activity, R.id.liu_accountTotlePrice));
        assertEquals("1.20", text(activity, R.id.account_jifenNum));
        click(activity, R.id.liu_account_jifenLayout);
        // Selecting points takes their value off the total: 108.00 - 1.20 = 106.80.
        assertEquals("106.80", text(activity, R.id.liu_account_payPrice));

        // Choosing the wallet first, so the refused commit proves the address is checked whatever
        // the pay channel.
        click(activity, R.id.liu_account_yueLayout);
        click(activity, R.id.account_commit);
        assertEquals("地址未填写哦~", toast());
        click(activity, R.id.account_addressLayout);
        // Row 1 is taken so the address shown and sent must come from the picker's answer rather
        // than a default.
        Address address = pickAddress(activity, 1);
        assertEquals(address.getAddress(), text(activity, R.id.account_addressLayout));
        click(activity, R.id.account_commit);

        Intent pay = nextStarted(activity);
        assertEquals(YuePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals(106.8, pay.getDoubleExtra("payMoney", 0), 0.001);
        // The points travel as score so the wallet screen can send them to the server with the
        // payment.
        assertEquals(1.2, pay.getDoubleExtra("score", 0), 0.001);
        assertEquals(address.getAddressId(), pay.getIntExtra("addressId", 0));
    }

    // J27: WeChat asks the server for a charge and goes to the payment stand-in, which answers unpaid.
    @Test
    public void j27_wechatGoesToPaymentStandInUnpaid() throws Exception {
        login(1);
        AccountActivity activity = start(AccountActivity.class,
                new Intent().putExtra("orderId", "1").putExtra("flag", 1));
        waitForText(activity, R.id.liu_account_payPrice, "108.00");
        click(activity, R.id.account_addressLayout);
        Address address = pickAddress(activity, 1);
        click(activity, R.id.liu_account_weixinLayout);
        click(activity, R.id.account_commit);

        // The charge request goes through the server first, so the payment screen is started later
        // on another thread; waitForPayment polls for it.
        ShadowActivity.IntentForResult charge = waitForPayment(activity);
        JSONObject sent = JSON.parseObject(charge.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        assertEquals("wx", sent.getString("channel"));
        // Points were not selected here, so the charge is the full 108.00, sent in cents as 10800.
        assertEquals(10800, sent.getIntValue("amount"));
        answerFromPaymentStandIn(activity, charge);
        // WXPayEntryActivity answers unpaid, which the checkout screen reports with this toast.
        assertEquals("支付失败", toast());
        synchronized (server) {
            JSONObject order = server.find("orders", "orderId", 1);
            // State 1 is the unpaid order, kept after the failed payment; the address chosen on
            // the screen is still stored on the order.
            assertEquals(1, order.getIntValue("state"));
            assertEquals(address.getAddressId(), order.getIntValue("addressId"));
        }
    }

    // J27 rule (issue 26): with the server gone, the charge request's and the order's loading dialogs go away.
    @Test
    public void j27_unreachableServerDismissesLoading() throws Exception {
        login(1);
        AccountActivity activity = start(AccountActivity.class,
                new Intent().putExtra("orderId", "1").putExtra("flag", 1));
        waitForText(activity, R.id.liu_account_payPrice, "108.00");
        click(activity, R.id.account_addressLayout);
        pickAddress(activity, 1);
        // Stopping the server before the commit makes the charge request fail, which must still
        // dismiss its progress dialog.
        server.stop();
        click(activity, R.id.liu_account_weixinLayout);
        click(activity, R.id.account_commit);
        // Read right after the commit, the latest dialog is the one shown for the charge request.
        final Dialog charging = ShadowDialog.getLatestDialog();
        assertTrue(charging instanceof ProgressDialog);
        waitFor(dialogClosed(charging));

        // A fresh start with the server still down checks the order's own loading dialog the same
        // way.
        start(AccountActivity.class, new Intent().putExtra("orderId", "1").putExtra("flag", 1));
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        waitFor(dialogClosed(loading));
    }

    // J28 rule (issue 26): the back key asks before leaving the wallet pay; 取消 stays, 确定 leaves.
    @Test
    public void j28_backKeyAsksBeforeLeaving() throws Exception {
        login(1);
        YuePayActivity activity = start(YuePayActivity.class, walletPay("1", 106.8, 1.2));
        // The balance text shows the server has answered, so the back key reaches a fully loaded
        // screen.
        waitForText(activity, R.id.yue_pay_yue, "500.0元");
        back(activity);
        // The first back press only opens the confirm dialog; the activity must not have started
        // finishing.
        assertFalse(activity.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancelling closes the dialog and leaves the screen open; a second back press brings up a
        // new dialog, whose confirm finishes it.
        tapText(ask.getWindow().getDecorView(), "取消");
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        back(activity);
        tapText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "确定");
        assertTrue(activity.isFinishing());
    }

    // J28: YuePayActivity pays the amount rounded to the cent (issue 12 mend 5) and opens the order detail.
    @Test
    public void j28_walletPaysRoundedToTheCentAndOpensOrder() throws Exception {
        login(1);
        // The order total is changed on the server so the amount charged matches the 19.99 passed
        // in the intent.
        server.find("orders", "orderId", 1).put("totalPrice", 19.99);
        YuePayActivity activity = start(YuePayActivity.class, walletPay("1", 19.99, 0));
        waitForText(activity, R.id.yue_pay_yue, "500.0元");
        assertEquals("19.99元", text(activity, R.id.yue_pay_xianjin));
        ((TextView) activity.findViewById(R.id.yue_pay_password)).setText("123456");
        click(activity, R.id.yue_pay_commit);

        // The payment is confirmed by the server off the main thread, so the detail screen is
        // waited for rather than read at once.
        Intent detail = waitForStart(activity);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("orderId", 0));
        synchronized (server) {
            // State 2 marks the order as paid.
            assertEquals(2, server.find("orders", "orderId", 1).getIntValue("state"));
            // 500.00 - 19.99 = 480.01: the balance is cut by the cent-rounded amount with no extra
            // fractional cents.
            assertEquals(480.01, server.find("users", "userId", 1).getDoubleValue("balance"), 0.0001);
        }
    }

    // J28 rules: an empty or wrong pay password, too little balance and no pay password stop the payment; the
    // server refuses balance or points spent meanwhile.
    @Test
    public void j28_walletRefusals() throws Exception {
        login(1);
        YuePayActivity activity = start(YuePayActivity.class, walletPay("1", 106.8, 1.2));
        waitForText(activity, R.id.yue_pay_yue, "500.0元");
        // No password typed: refused on the screen before any request.
        click(activity, R.id.yue_pay_commit);
        assertEquals("支付密码不能为空哦", toast());
        ((TextView) activity.findViewById(R.id.yue_pay_password)).setText("654321");
        click(activity, R.id.yue_pay_commit);
        assertEquals("支付密码错误哦", toast());

        ((TextView) activity.findViewById(R.id.yue_pay_password)).setText("123456");
        // The server's values are changed after the screen has loaded, so these refusals come from
        // the server checking at pay time, not from the screen's cached numbers.
        server.find("users", "userId", 1).put("score", 100);
        click(activity, R.id.yue_pay_commit);
        waitForToast("积分不足");
        server.find("users", "userId", 1).put("balance", 100.0);
        click(activity, R.id.yue_pay_commit);
        waitForToast("余额不足");
        // Neither refusal changed the order, which stays unpaid in state 1.
        assertEquals(1, server.find("orders", "orderId", 1).getIntValue("state"));

        // A new screen now reads the 100.0 balance, below 106.8; its commit, with no password
        // typed, goes straight to recharge, so the balance is checked before the password.
        YuePayActivity poor = start(YuePayActivity.class, walletPay("1", 106.8, 1.2));
        waitForText(poor, R.id.yue_pay_yue, "100.0元");
        click(poor, R.id.yue_pay_commit);
        assertEquals(RechargeActivity.class.getName(), nextStarted(poor).getComponent().getClassName());

        // User 2 has enough balance once it is set to 200.0 but no pay password, so the commit
        // opens the screen for setting one.
        login(2);
        server.find("users", "userId", 2).put("balance", 200.0);
        YuePayActivity noPassword = start(YuePayActivity.class, walletPay("1", 106.8, 1.2));
        waitForText(noPassword, R.id.yue_pay_yue, "200.0元");
        click(noPassword, R.id.yue_pay_commit);
        assertEquals(PayPassWordActivity.class.getName(), nextStarted(noPassword).getComponent().getClassName());
    }

    // J29: RechargeActivity needs at least 10, asks pay/reload for the typed amount in cents and goes to the payment stand-in, which answers unpaid.
    @Test
    public void j29_rechargeNeedsTenThenGoesToPaymentStandIn() throws Exception {
        login(1);
        RechargeActivity activity = start(RechargeActivity.class, new Intent());
        ((TextView) activity.findViewById(R.id.recharge_ammount)).setText("9.5");
        click(activity, R.id.recharge_commit);
        assertEquals("充值金额至少10元", toast());

        ((TextView) activity.findViewById(R.id.recharge_ammount)).setText("120.5");
        click(activity, R.id.recharge_weix);
        click(activity, R.id.recharge_commit);
        ShadowActivity.IntentForResult charge = waitForPayment(activity);
        // The last row of the charges table is the one this commit created; it is copied out under
        // the lock and checked after.
        JSONObject row;
        synchronized (server) {
            JSONArray charges = server.table("charges");
            row = charges.getJSONObject(charges.size() - 1);
        }
        assertEquals("recharge", row.getString("kind"));
        // 120.5 is sent in cents: 120.5 × 100 = 12050.
        assertEquals(12050, row.getIntValue("amount"));
        assertEquals(1, row.getIntValue("userId"));
        // The screen must hand the payment screen exactly the charge the server stored.
        assertEquals(row.getString("charge"), charge.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        assertEquals("wx", row.getString("channel"));

        answerFromPaymentStandIn(activity, charge);
        assertEquals("支付失败", toast());
        // After an unpaid answer the recharge screen stays open and the balance stays at 500.0.
        assertFalse(activity.isFinishing());
        assertEquals(500.0, server.find("users", "userId", 1).getDoubleValue("balance"), 0.001);
    }

    /**
     * Sends a full back key press, down then up, then runs the main looper so the dialog or the
     * finish it causes has happened before the caller checks.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallet pay screen as AccountActivity starts it. */
    private static Intent walletPay(String orderId, double payMoney, double score) {
        // addressId 1 and an empty remark fill the extras the wallet screen reads; flag 0 is
        // passed as AccountActivity sends it here.
        return new Intent().putExtra("orderId", orderId).putExtra("payMoney", payMoney).putExtra("score", score)
                .putExtra("addressId", 1).putExtra("remark", "").putExtra("flag", 0);
    }

    private static ShadowActivity.IntentForResult waitForPayment(final Activity activity) throws Exception {
        // A one-slot array lets the anonymous Callable hand the found intent back out.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call removes the head of the for-result queue, so polling stops at the
                // first recorded start for a result.
                started[0] = shadowOf(activity).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        // Fails the test if the first screen started for a result is not the payment screen.
        assertEquals(WXPayEntryActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    /** Runs the payment stand-in on the charge the screen sent and hands its answer back. */
    private static void answerFromPaymentStandIn(Activity activity, ShadowActivity.IntentForResult asked) {
        // setup() runs the payment activity through create, start and resume, by which point it
        // has set its result.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, asked.intent).setup().get();
        // Delivers that result code and intent to the caller as onActivityResult, matched by the
        // original request intent.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Runs the main looper so the caller's handling, such as a toast, is done before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the address picker the caller has just started: opens AddressActivity with that intent,
     * taps the row and hands its result back to the caller.
     */
    static Address pickAddress(Activity caller, final int row) throws Exception {
        // Robolectric records a start for a result in both the for-result queue and the plain
        // started queue; this takes it from the first.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        // filterEquals compares action, data, type, class and categories, not extras. When the
        // same start heads the plain queue it is dropped there too, so a later nextStarted returns
        // the screen started after the picker.
        if (asked.filterEquals(shadowOf(caller).peekNextStartedActivity())) {
            shadowOf(caller).getNextStartedActivity();
        }
        // The picker gets the caller's own intent, so it runs in the mode the caller asked for.
        AddressActivity picker = start(AddressActivity.class, asked);
        final ListView list = (ListView) picker.findViewById(R.id.smlv_address);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advances the main looper 20 ms per poll so the address list from the server is
                // laid out and the row exists before it is tapped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getChildCount() > row;
            }
        });
        // The position doubles as the id, which the picker is not expected to read.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the address the picker sent back so the test can compare it with what the caller
        // shows and sends.
        return (Address) result.getSerializableExtra("address");
    }
}
