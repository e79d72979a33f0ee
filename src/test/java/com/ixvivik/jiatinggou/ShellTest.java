/*
 * Checks MainActivity as the app shell: four labelled tabs, the login redirect from the cart tab,
 * exit on a second back press, recreation, and the reading reward timer. The timer tests trigger
 * MainActivity's task check through its MAINRECEIVER_TAG broadcast, inspect its timer field, and
 * advance the paused main looper with idleFor so minutes pass at once. The server's user row is
 * read and changed under the server lock. shownFragment returns the one visible fragment and fails
 * if two are visible; back sends a back key down and runs the looper.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.liu.fragments.CategoryFragment;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.zhang.fragments.HomeFragment;
import com.ixvivik.jiatinggou.zhang.fragments.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.concurrent.Callable;

/** J2 and J3: the four-tab shell and its daily reading task. */
public class ShellTest extends AppTest {

    // J2: MainActivity shows 首页/分类/购物车/我的; the cart tab opens LoginActivity when logged out; back twice within 2 s exits.
    @Test
    public void j2_tabsCartAsksLoginAndBackTwiceExits() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_container_button);
        String[] names = {"首页", "分类", "购物车", "我的"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            // Each tab is a ViewGroup whose second child is its label.
            TextView name = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
            assertEquals(names[i], name.getText().toString());
        }

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CategoryFragment.class, shownFragment(main).getClass());

        // When logged out, the cart tab starts LoginActivity and leaves the category tab shown.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(CategoryFragment.class, shownFragment(main).getClass());

        // The pid is kept for ShadowProcess.wasKilled: the first back toasts, a second one 2.1 s
        // later only toasts again, and a third 1.5 s after that falls within 2 s and kills the
        // process.
        int pid = Process.myPid();
        back(main);
        assertEquals("再按一次退出", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertFalse(ShadowProcess.wasKilled(pid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        back(main);
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    // J3: after login MainActivity asks user/findTaskByUserId; when read is 0 a 10-minute timer reports the reading reward.
    @Test
    public void j3_unreadTaskRewardsReadingAfterTenMinutes() throws Exception {
        login(1);
        final JSONObject user = server.find("users", "userId", 1);
        MainActivity main = start(MainActivity.class, new Intent());

        // already read today: the timer is not started
        synchronized (server) {
            // Today's date marks the reward as already taken.
            user.put("readDate", today());
        }
        // The broadcast makes the shell fetch the task again, and with today's date the timer must
        // not start.
        main.sendBroadcast(new Intent(MainActivity.MAINRECEIVER_TAG));
        settle();
        assertFalse(shadowOf(main.timer).hasStarted());

        // Without readDate the task counts as unread, so the next broadcast starts the timer.
        synchronized (server) {
            user.remove("readDate");
        }
        final MainActivity activity = main;
        main.sendBroadcast(new Intent(MainActivity.MAINRECEIVER_TAG));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity.timer).hasStarted();
            }
        });
        // At 9 minutes nothing is reported (readDate still null, czMoney 30); one more minute
        // completes ten, and the reward raises czMoney from 30 to 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        settle();
        synchronized (server) {
            assertNull(user.get("readDate"));
            assertEquals(30, user.getIntValue("czMoney"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitForToast("阅读奖励10CZ币");
        synchronized (server) {
            assertEquals(today(), user.getString("readDate"));
            assertEquals(40, user.getIntValue("czMoney"));
        }
    }

    // J2 rule (issue 26): a recreated shell keeps one fragment per tab, shows and highlights the tab it
    // showed, and switches on.
    @Test
    public void j2_recreatedShellKeepsItsTabs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        ((LinearLayout) main.findViewById(R.id.ll_container_button)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate the manager holds just the two tabs visited, home and 我的; 我的 stays shown
        // with a white label, and switching to home adds no third fragment.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(MeFragment.class, shownFragment(main).getClass());
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_container_button);
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(1)).getCurrentTextColor());
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    // J3 rule (issue 26): the countdown ends with the shell; a shell closed within the ten minutes reports nothing.
    @Test
    public void j3_closedShellReportsNoReading() throws Exception {
        login(1);
        final JSONObject user = server.find("users", "userId", 1);
        synchronized (server) {
            user.remove("readDate");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        main.sendBroadcast(new Intent(MainActivity.MAINRECEIVER_TAG));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main.timer).hasStarted();
            }
        });
        // Destroying the shell before ten minutes, then letting 11 minutes pass, must leave
        // readDate unset and czMoney at 30.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        settle();
        synchronized (server) {
            assertNull(user.get("readDate"));
            assertEquals(30, user.getIntValue("czMoney"));
        }
    }

    private static String today() {
        // The first ten characters of the server clock string, the same form the server stores in
        // readDate.
        return shopserver.ShopServer.now().substring(0, 10);
    }

    /**
     * Fails if more than one fragment is visible and returns null if none is.
     */
    private static Fragment shownFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Running the looper lets the key's effects, toast or process kill, happen before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
