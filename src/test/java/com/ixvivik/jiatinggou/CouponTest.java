/*
 * Tests the coupon list screen. The test logs in user 1 and adds a collection of shop 4 for that
 * user to the server. It then starts CouponActivity with extra 5 and waits until the list shows
 * two rows. The rows are checked for order, text colour and background. Tapping the first row only
 * shows a toast. Tapping the second row finishes the activity and returns that row's name and
 * state.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.zhang.activitys.CouponActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J55: CouponActivity, started by intent, lists its entries by name and state and returns a valid one. */
public class CouponTest extends AppTest {

    // J55: the coupons of user/findUserCollectShops by name and state; with "id" a valid entry is returned
    // under RESULT_CODE with its name and state.
    @Test
    public void j55_couponsListByStateAndReturnAValidOne() throws Exception {
        login(1);
        JSONObject closed = new JSONObject();
        closed.put("shopCollectId", 9);
        closed.put("userId", 1);
        closed.put("shopId", 4);
        // This row links user 1 to shop 4. The assertions below expect a second row, for shop 2.
        server.table("shopCollects").add(closed);

        final CouponActivity activity = start(CouponActivity.class,
                new Intent().putExtra(CouponActivity.EXTRA_PARAM, 5));
        final ListView list = (ListView) activity.findViewById(R.id.lv_coupon);
        // The condition counts laid-out children rather than adapter items, because the assertions
        // read rows through getChildAt.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // The names are read from the server's shops table instead of literals, so the test
        // follows the seed data.
        String open = server.find("shops", "shopId", 2).getString("name");
        String shut = server.find("shops", "shopId", 4).getString("name");
        assertEquals(shut, name(list, 0).getText().toString());
        assertEquals(open, name(list, 1).getText().toString());
        // The first row has white text on the _afafaf background, and the second has black text.
        assertEquals(activity.getResources().getColor(R.color.white), name(list, 0).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.black), name(list, 1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color._afafaf),
                ((ColorDrawable) list.getChildAt(0).findViewById(R.id.ll_coupon).getBackground()).getColor());

        // Tapping the first row must only show the toast and leave the activity running.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("此优惠券已失效", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(activity.isFinishing());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(CouponActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals(open, shadowOf(activity).getResultIntent().getStringExtra("name"));
        // getIntExtra falls back to 0, so the expected 1 proves the state extra was set.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("state", 0));
    }

    /**
     * The row must be a laid-out child index. Otherwise getChildAt returns null and the lookup
     * throws.
     */
    private static TextView name(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.tv_coupon_name);
    }
}
