/*
 * Checks app start-up under Robolectric. The first test resolves the package's launch intent and
 * starts the splash activity it names. It then advances the paused main looper two seconds, after
 * which the splash must have queued exactly one intent, for MainActivity, and be finishing;
 * MainActivity must then build a bottom bar of four children. The second test seeds saved login
 * preferences and a head image held only by the server, lets the splash run and waits for its
 * first broadcast. It then checks that the splash logged in again, copied the head image into the
 * preferences and opened MainActivity once.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.zhang.activitys.LauchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** J1: the manifest's launcher shows the splash, then opens exactly one MainActivity. */
public class LaunchTest extends AppTest {

    @Test
    public void launchOpensOneMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LauchActivity.class.getName(), launch.getComponent().getClassName());
        LauchActivity splash = start(LauchActivity.class, launch);
        // Nothing is started before the clock moves, so the splash waits instead of opening
        // MainActivity at once.
        assertNull(nextStarted(splash));
        // Runs the main-looper tasks that fall due within the next two seconds, including the
        // splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A second null shows only one intent was queued, so MainActivity is not opened twice.
        assertNull(nextStarted(splash));
        assertTrue(splash.isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_container_button);
        assertEquals(4, tabs.getChildCount());
    }

    @Test
    public void savedLoginLogsInAgainAndTellsMainActivity() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // commit writes synchronously, so the saved login is in place before the splash reads it.
        login.edit().putInt("userId", 1).putString("code", "13800000001")
                .putString("pwd", "e10adc3949ba59abbe56e057f20f883e").commit();

        // The head image exists only on the server, so finding it in the preferences later proves
        // the splash stored the login answer.
        server.find("users", "userId", 1).put("headImg", "upload/head1.jpg");

        final LauchActivity splash = start(LauchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // waitFor repeats the check until the first broadcast sent carries the
        // MainActivityReceiver action.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
                return !sent.isEmpty() && "MainActivityReceiver".equals(sent.get(0).getAction());
            }
        });
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(nextStarted(splash));
        assertEquals(1, ToolUtils2.SimpleUserInfo.userId);
        assertEquals("upload/head1.jpg", login.getString("headImg", null));
    }
}
