package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.library.FlowTagLayout;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;

import org.belvevex.sdk.base.ActionBase;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Base of the job tests: starts the shop server's replacement on a free port of 127.0.0.1, points the
 * app at it (after the Application has set its own address) and clears the static login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;
    /** The screens opened by open(...): destroyed after the test (stand-ins keep their handlers till then). */
    protected final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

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
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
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

    protected static Callable<Boolean> dialogClosed(final Dialog dialog) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        };
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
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

    /** Waits until a view under root shows the text. */
    protected static void waitForText(final View root, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, value) != null;
            }
        });
    }

    /** Waits until the request answers have been handled and nothing more is posted. */
    protected static void settle() throws Exception {
        // first every request thread hands its answer on, however slow the machine
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals("org.belvevex.sdk.utils.HttpTask")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the layout down as a finger would end a pull: it spins and tells its listener. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until the layout has stopped spinning. */
    protected static void waitForStop(final SwipeRefreshLayout layout) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !layout.isRefreshing();
            }
        });
    }

    /** A server path that breaks: the server answers it with an HTTP error (onActionFailed). */
    protected static final ShopServer.Route DOWN = new ShopServer.Route() {
        @Override
        public Object answer(ShopServer s, String path, ShopServer.Request q) {
            throw new IllegalStateException("down");
        }
    };

    /**
     * Taps the collect button (storeShoucangLayout) with its path broken on the server, then with no
     * server: each time the button can be tapped again and its text is black, as before the tap.
     */
    protected void assertFailedCollectsChangeNothing(Activity activity, String path) throws Exception {
        server.route(path, DOWN);
        click(activity, R.id.storeShoucangLayout);
        settle();
        assertTrue(activity.findViewById(R.id.storeShoucangLayout).isEnabled());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.shoucangText)).getCurrentTextColor());
        ActionBase.BASE_URL = closedUrl();
        click(activity, R.id.storeShoucangLayout);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.findViewById(R.id.storeShoucangLayout).isEnabled());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.shoucangText)).getCurrentTextColor());
    }

    /** The address of a port nothing listens on: requests to it end in onActionException. */
    protected static String closedUrl() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        return "http://127.0.0.1:" + port + "/";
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

    /** Starts the screen like start(...) and destroys it after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Waits until the screen starts another one and returns its intent. */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = nextStarted(activity);
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /** The text of the latest toast, or null (ToastUtils shows its text in a custom view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Waits until the latest toast reads that text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown TextView under root whose text is exactly that, or null. */
    protected static TextView findText(View root, String value) {
        if (root instanceof TextView && value.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the first view from it upwards that listens for clicks. */
    protected static void tapText(View root, String value) {
        View view = findText(root, value);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFrames();
    }

    /** Lets the window lay its views out (frames come on the main looper's clock). */
    protected static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Measures and lays the screen out at the display's size. */
    protected static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    protected static void layout(View root) {
        DisplayMetrics m = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** The row at that position, scrolled into view. */
    protected static View row(ListView list, int position) {
        while (position > list.getLastVisiblePosition() && list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        while (position < list.getFirstVisiblePosition() && list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** A new view of the row at that position, bound by the list's adapter. */
    protected static View boundRow(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The data rows of the list (headers and footers aside). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
        idleFrames();
    }

    /** The text of the list's footer (its last item). */
    protected static String footer(ListView list) {
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    /** The first ViewPager under root, or null. */
    protected static ViewPager findPager(View root) {
        if (root instanceof ViewPager) {
            return (ViewPager) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pager's page now shown (laid out at its scroll position). */
    protected static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the option of a spec row of the goods' spec dialog. */
    protected static void pick(AlertDialog dialog, String spec, String option) {
        layout(dialog.getWindow().getDecorView());
        ListView rows = (ListView) dialog.findViewById(R.id.dialogYifuList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!spec.equals(((TextView) row.findViewById(R.id.dialogListItemtText)).getText().toString())) continue;
            FlowTagLayout tags = (FlowTagLayout) row.findViewById(R.id.dialogListItemtFlowTagLayout);
            for (int j = 0; j < tags.getChildCount(); j++) {
                if (option.equals(((TextView) tags.getChildAt(j).findViewById(R.id.tv_tag)).getText().toString())) {
                    tags.getChildAt(j).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + spec + " " + option);
    }

    /** The server's collect row of that user and good, or null. */
    protected JSONObject collected(int userId, int goodId) {
        for (JSONObject c : server.where("collects", "userId", userId)) {
            if (c.getIntValue("goodId") == goodId && c.getIntValue("type") == 0) return c;
        }
        return null;
    }

    /** The bytes an HTTP GET of the URL answers. */
    protected static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
