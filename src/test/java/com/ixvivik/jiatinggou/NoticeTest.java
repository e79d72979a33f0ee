/*
 * Checks the message centre screen against the shared test server. addMessage appends a message
 * for user 1 to the server's messages table; callers wrap it in the server's lock. tapRow clicks a
 * list row and returns the intent that click started, and swipeLeft sends a down, move and up
 * gesture across a row to reveal its menu. The first test adds two messages to the existing ones,
 * waits for four rows and checks where each row leads; it then deletes a row by swipe and checks
 * the server and list both drop it. The second test points the base URL at a failing path, then at
 * no server, and checks the error page each time.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.BillItemActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.NoticeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** J41: the message centre. */
public class NoticeTest extends AppTest {
    private void addMessage(int id, int type, String title, int orderState, int activityId, String activityName) {
        // Passing true keeps the fields in insertion order.
        JSONObject m = new JSONObject(true);
        m.put("messageId", id);
        m.put("userId", 1);
        m.put("type", type);
        m.put("title", title);
        m.put("content", title);
        m.put("time", "2024-07-0" + id + " 09:00:00");
        m.put("orderState", orderState);
        m.put("orderId", null);
        m.put("activityId", activityId);
        m.put("activityName", activityName);
        m.put("read", false);
        server.table("messages").add(m);
    }

    private static Intent tapRow(Activity activity, ListView list, int position) {
        // getChildAt counts only visible rows, so the first visible position is subtracted:
        // position 2 with row 0 at the top gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Fires the list's item-click listener with the row, its position and the adapter's id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return nextStarted(activity);
    }

    private static void swipeLeft(ListView list, View row) {
        // The touch runs along the row's vertical middle, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts at 80% of the list width and ends 200 pixels to the left, a leftward swipe.
        float x = list.getWidth() * 0.8f;
        // All three events share down time t, with event times t, t+50 and t+100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    // J41: NoticeActivity lists messages, deletes by swipe, opens the order tab, bill or activity list a message names (issue 12 mend 3).
    @Test
    public void j41_messagesListDeleteAndOpenTheirScreens() throws Exception {
        login(1);
        synchronized (server) {
            addMessage(3, 3, "订单已发货", 3, 0, "");
            addMessage(4, 2, "夏日特惠开始啦", 0, 7, "夏日特惠");
        }
        Intent intent = new Intent();
        intent.putExtra("newInfoCount", 4);
        NoticeActivity notice = open(NoticeActivity.class, intent);
        final ListView list = (ListView) notice.findViewById(R.id.smlv_notice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both four adapter items and four laid-out row views, since tapRow
                // reaches rows through getChildAt.
                return list.getAdapter().getCount() == 4 && list.getChildCount() == 4;
            }
        });
        assertEquals("夏日特惠开始啦", ((TextView) list.getChildAt(0).findViewById(R.id.tv_notice_title)).getText().toString());

        Intent activity = tapRow(notice, list, 0);
        assertEquals(CommdityListActivity.class.getName(), activity.getComponent().getClassName());
        // The message's activityId 7 is passed on as the typeId extra.
        assertEquals(7, activity.getIntExtra("typeId", 0));
        CommdityListActivity goods = open(CommdityListActivity.class, activity);
        // The goods list shows the activity name in the second view of its toolbar.
        assertEquals("夏日特惠", ((TextView) goods.toolBar.getChildAt(1)).getText().toString());

        Intent order = tapRow(notice, list, 1);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The message's orderState 3 is passed on as the state extra.
        assertEquals(3, order.getIntExtra("state", 0));
        // The third row starts nothing, so no intent is queued.
        assertNull(tapRow(notice, list, 2));
        Intent bill = tapRow(notice, list, 3);
        assertEquals(BillItemActivity.class.getName(), bill.getComponent().getClassName());
        // The fourth row opens the bill with id 1.
        assertEquals(1, bill.getIntExtra(BillItemActivity.EXTRA_BILLID, 0));

        ViewGroup row = (ViewGroup) list.getChildAt(2);
        // The delete menu is the row's last child and stays hidden until the row is swiped.
        View menu = row.getChildAt(row.getChildCount() - 1);
        assertEquals(View.GONE, menu.getVisibility());
        swipeLeft(list, row);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.find("messages", "messageId", 2) == null;
                }
            }
        });
        // Lets the list redraw after the deletion before counting.
        settle();
        assertEquals(3, list.getAdapter().getCount());
        // The server holds three messages for user 1 after the deletion.
        assertEquals(3, server.where("messages", "userId", 1).size());
    }

    // J41 (issue 28 find 20): a failed message request closes the loading dialog and shows the error
    // page; a refresh that finds no server stops the spinner.
    @Test
    public void j41_failedLoadEndsLoadingWithErrorPage() throws Exception {
        login(1);
        String base = ActionBase.BASE_URL;
        // Every request now goes under down/, where the screen must show the server-error text.
        ActionBase.BASE_URL = base + "down/";
        NoticeActivity notice = open(NoticeActivity.class, new Intent());
        View screen = notice.getWindow().getDecorView();
        waitForText(screen, "服务器异常哦~");
        // The loading dialog must be closed once the failure is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The real base URL is restored so the second screen loads its list.
        ActionBase.BASE_URL = base;
        notice = open(NoticeActivity.class, new Intent());
        screen = notice.getWindow().getDecorView();
        final ListView list = (ListView) notice.findViewById(R.id.smlv_notice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getAdapter().getCount() > 0;
            }
        });
        // Only after the list has loaded is the base URL moved to no server, so just the refresh
        // fails.
        ActionBase.BASE_URL = closedUrl();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) notice.findViewById(R.id.srl_notice);
        pull(refresh);
        // The refresh spinner must stop and the network-error text appear.
        waitForStop(refresh);
        waitForText(screen, "网络不给力哦~");
    }
}
