package com.ixvivik.jiatinggou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;

import org.belvevex.sdk.base.ActionBase;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Base of the job tests: starts the shop server's replacement on a free port of 127.0.0.1, points the
 * app at it (after the Application has set its own address) and clears the static login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(0);
        ActionBase.BASE_URL = server.baseUrl();
        ActionBase.PIC_BASE_URL = server.baseUrl();
        ToolUtils2.SimpleUserInfo.userId = 0;
        ToolUtils2.SimpleUserInfo.code = "";
        ToolUtils2.SimpleUserInfo.headImg = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the seeded user in, as LoginActivity leaves it. */
    protected JSONObject login(int userId) {
        JSONObject user = server.find("users", "userId", userId);
        ToolUtils2.SimpleUserInfo.userId = userId;
        ToolUtils2.SimpleUserInfo.code = user.getString("code");
        ToolUtils2.SimpleUserInfo.headImg = user.getString("headImg");
        return user;
    }

    /** Idles the main looper until the condition holds: answers come on background threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the view of that id shows the text. */
    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) activity.findViewById(id);
                return view != null && text.equals(view.getText().toString());
            }
        });
    }

    /** Waits until the request answers have been handled and nothing more is posted. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
