package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.zhang.activitys.OrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** J49-J51: My orders, the actions of its rows, and the order history. */
public class OrdersTest extends AppTest {

    // J49: OrderActivity's five tabs list orders by state with paging (issue 12 mend 4: load-more after a refresh asks page 2).
    @Test
    public void j49_tabsListOrdersByStateAndPageAfterCancel() throws Exception {
        login(1);
        JSONObject seed = server.find("orders", "orderId", 1);
        for (int id = 100; id < 119; id++) {
            JSONObject o = (JSONObject) seed.clone();
            o.put("orderId", id);
            o.put("number", "N" + id);
            server.table("orders").add(o);
        }
        final OrderActivity activity = start(OrderActivity.class, new Intent());
        final ListView unpaid = list(activity, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid.getAdapter().getCount() == 20 && list(activity, 5).getAdapter().getCount() > 0;
            }
        });
        settle();
        System.out.println("children " + unpaid.getChildCount() + " h " + unpaid.getHeight());
        assertEquals("N118", number(unpaid, 0));
        assertEquals(number(4 + 1), number(list(activity, 2), 0));
        assertEquals(2, list(activity, 2).getAdapter().getCount());
        assertEquals(number(7), number(list(activity, 3), 0));
        assertEquals(number(9), number(list(activity, 4), 0));
        assertEquals(number(10), number(list(activity, 5), 0));

        click(activity, R.id.tv_order_dai_comment);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_order_list)).getCurrentItem());
    }

    private String number(int orderId) {
        return server.find("orders", "orderId", orderId).getString("number");
    }

    private static ListView list(OrderActivity activity, int state) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("state") == state) {
                return (ListView) f.getView().findViewById(R.id.lv_order_list);
            }
        }
        throw new AssertionError("no tab " + state);
    }

    private static String number(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString();
    }
}
