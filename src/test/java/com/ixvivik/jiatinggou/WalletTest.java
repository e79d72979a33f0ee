/*
 * Robolectric tests of the wallet screens (assets, bills, CZ coins and their records), run against
 * the test server. Each test logs a user in, opens a screen, waits for its text or list rows, and
 * checks the values shown, the toasts and the activity started next. The records tests seed extra
 * coin records so the list spans more than one page and several months. The failure test points
 * the static `ActionBase.BASE_URL` at a closed URL and then restores `server.baseUrl()` before the
 * steps that must succeed.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.BillItemActivity;
import com.ixvivik.jiatinggou.liu.activitys.BillListActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzMoneyActivity;
import com.ixvivik.jiatinggou.liu.activitys.RechargeActivity;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.zhang.activitys.AssetsActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CZRecordActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** J37-J40: assets, bills, CZ coins and their records. */
public class WalletTest extends AppTest {
    /** Taps the right part (text) of the screen's title bar. */
    private static void clickToolbarRight(BaseActivity activity) {
        ((ViewGroup) activity.toolBar).getChildAt(2).performClick();
    }

    /** Adds 22 sign-in records of user 1, a day apart from 2024-07-01; record 20 takes time20 when given. */
    private void addSignInRecords(String time20) {
        // Records are added under the server's lock, as the other table writes are.
        synchronized (server) {
            for (int i = 0; i < 22; i++) {
                // `new JSONObject(true)` keeps fastjson's keys in insertion order.
                JSONObject r = new JSONObject(true);
                // Ids run from 100 to 121, away from the user's existing records.
                r.put("recordId", 100 + i);
                r.put("userId", 1);
                r.put("type", 1);
                r.put("number", 5);
                r.put("content", "签到");
                // Record i gets day i + 1 of July, so i = 0 gives 2024-07-01 and i = 21 gives
                // 2024-07-22. Only i = 20 can be replaced, and it would otherwise get 2024-07-21.
                r.put("time", i == 20 && time20 != null ? time20 : String.format("2024-07-%02d 08:00:00", i + 1));
                server.table("records").add(r);
            }
        }
    }

    // J37: AssetsActivity shows the balance and opens bills and recharge.
    @Test
    public void j37_assetsShowBalanceAndOpenBillsAndRecharge() throws Exception {
        login(3);
        AssetsActivity assets = open(AssetsActivity.class, new Intent());
        // User 3's balance is shown with the currency sign and two decimals.
        waitForText(assets, R.id.zican, "￥80.50");
        // The right-hand toolbar text opens the bill list.
        clickToolbarRight(assets);
        assertEquals(BillListActivity.class.getName(), startedClass(assets));
        click(assets, R.id.ll_recharge);
        assertEquals(RechargeActivity.class.getName(), startedClass(assets));
    }

    // J38: BillListActivity lists the bills by type; a row opens BillItemActivity, which shows the bill.
    @Test
    public void j38_billsListByTypeAndShowOne() throws Exception {
        login(1);
        BillListActivity bills = open(BillListActivity.class, new Intent());
        final ListView list = (ListView) bills.findViewById(R.id.billListList);
        waitForRows(list, 2);
        // Settling after the rows appear lets the row views finish before their texts are read.
        settle();
        assertEquals("消费", rowText(list, 0, R.id.billItemName));
        // Spending shows with a minus sign and top-up with a plus sign, both with one decimal.
        assertEquals("-100.0", rowText(list, 0, R.id.billItemMoney));
        assertEquals("充值", rowText(list, 1, R.id.billItemName));
        assertEquals("+600.0", rowText(list, 1, R.id.billItemMoney));

        list.getChildAt(1).performClick();
        Intent intent = nextStarted(bills);
        // The second row is bill 1, so its id is what the tap passes on.
        assertEquals(1, intent.getIntExtra(BillItemActivity.EXTRA_BILLID, 0));
        BillItemActivity bill = open(BillItemActivity.class, intent);
        waitForText(bill, R.id.billItemMoney, "+600.0");
        assertEquals("微信支付", text(bill, R.id.billItemLaiyuan2));
        assertEquals("已完成", text(bill, R.id.billItemState));
        assertEquals("202405011000001", text(bill, R.id.bill_number_d));
        assertEquals("2024-05-01 10:00:00", text(bill, R.id.billItemshijian2));
        assertEquals("138****0001", text(bill, R.id.billItemUserName));
    }

    // J39: CzMoneyActivity shows the coins, signs in once a day, shares; 记录 opens CZRecordActivity.
    @Test
    public void j39_czCoinsSignInOnceShareAndRecords() throws Exception {
        login(1);
        CzMoneyActivity cz = open(CzMoneyActivity.class, new Intent());
        waitForText(cz, R.id.CzMoney, "共30CZ币");
        assertEquals("签到", text(cz, R.id.qiandao));

        click(cz, R.id.qiandao);
        // A sign-in adds 5 coins, so 30 becomes 35.
        waitForText(cz, R.id.CzMoney, "共35CZ币");
        assertEquals("已签到", text(cz, R.id.qiandao));
        assertEquals("签到成功,获得5CZ币", toast());
        assertEquals(35, server.find("users", "userId", 1).getIntValue("czMoney"));
        click(cz, R.id.qiandao);
        // A second sign-in the same day is refused with a toast.
        assertEquals("今日已签到", toast());
        settle();
        // After settling, the server still holds 35, which shows the refused sign-in credited
        // nothing.
        assertEquals(35, server.find("users", "userId", 1).getIntValue("czMoney"));

        click(cz, R.id.fenxiang);
        Intent share = nextStarted(cz);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps an `ACTION_SEND` intent, taken back out of `EXTRA_INTENT`.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        clickToolbarRight(cz);
        assertEquals(CZRecordActivity.class.getName(), startedClass(cz));
    }

    // J40: CZRecordActivity pages the coin records, a full first page with its footer; the month separator shows only between months, also on recycled rows (issue 12 mend 9).
    @Test
    public void j40_czRecordsPageAndSeparateMonths() throws Exception {
        login(1);
        addSignInRecords(null);
        CZRecordActivity records = open(CZRecordActivity.class, new Intent());
        final ListView list = (ListView) records.findViewById(R.id.lv_cz_record);
        // 25 records exist in all. The first page holds 20, newest first, so row 0 is the record
        // of 2024-07-22.
        waitForRows(list, 20);
        settle();
        assertEquals("签到5CZ币", rowText(list, 0, R.id.tv_cz_record_text));
        assertEquals("2024-07-22 08:00:00", rowText(list, 0, R.id.tv_cz_record_date));
        assertEquals("上拉加载更多记录", footer(list));

        // Selecting the last row scrolls to the end and asks the next page, which brings the total
        // to 25.
        list.setSelection(19);
        waitForRows(list, 25);
        settle();
        // rows 20-21: July, 22: June, 23-24: May
        ListAdapter adapter = list.getAdapter();
        // The separator shows on a row whose next row has another month. Row 21, the last of July,
        // is followed by June at row 22, so it shows.
        View row = adapter.getView(21, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_kongxi).getVisibility());
        // Passing the previous row as the convert view checks that a reused row loses a separator
        // it had. Row 23 is followed by row 24 in the same month.
        row = adapter.getView(23, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_kongxi).getVisibility());
        // Reusing a row with no separator, row 22 (June, followed by May) must show it again.
        row = adapter.getView(22, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_kongxi).getVisibility());
        row = adapter.getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_kongxi).getVisibility());
        // Row 24, the oldest record, is the last one after paging.
        assertEquals("新用户奖励15CZ币", ((TextView) adapter.getView(24, null, list)
                .findViewById(R.id.tv_cz_record_text)).getText().toString());
    }

    // J40 (failures, short time): a failed first load closes the loading dialog; a failed page is asked for
    // again on the next scroll; a record whose time is shorter than a month prefix still lists.
    @Test
    public void j40_czRecordsAfterFailuresAndShortTime() throws Exception {
        login(1);
        String dead = closedUrl();
        ActionBase.BASE_URL = dead;
        open(CZRecordActivity.class, new Intent());
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The failed first load must still close its loading dialog.
        waitFor(dialogClosed(loading));
        ActionBase.BASE_URL = server.baseUrl();

        // Record 20 gets a time shorter than a month prefix.
        addSignInRecords("今天");
        CZRecordActivity records = open(CZRecordActivity.class, new Intent());
        final ListView list = (ListView) records.findViewById(R.id.lv_cz_record);
        waitForRows(list, 20);
        settle();
        // Newest first, row 0 is record 21 (2024-07-22) and row 1 is the short-time record 20.
        assertEquals("今天", rowText(list, 1, R.id.tv_cz_record_date));
        // Row 0's month differs from the short time below it, so its separator shows.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_kongxi).getVisibility());

        ActionBase.BASE_URL = dead;
        list.setSelection(19);
        settle();
        // The failed page added no rows, so 20 data rows remain besides the footer.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        ActionBase.BASE_URL = server.baseUrl();
        // Scrolling back to the top and letting frames run, before going to the end again, makes a
        // new scroll that asks the page again.
        list.setSelection(0);
        idleFrames();
        list.setSelection(19);
        // The page asked again now succeeds and brings the list to 25 rows.
        waitForRows(list, 25);
        assertEquals("新用户奖励15CZ币", ((TextView) list.getAdapter().getView(24, null, list)
                .findViewById(R.id.tv_cz_record_text)).getText().toString());
    }
}
