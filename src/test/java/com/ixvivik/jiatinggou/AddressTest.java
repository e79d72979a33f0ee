/*
 * Robolectric tests of the address list and address editor, run against the in-process ShopServer
 * held in server by AppTest. Each test logs in as a fixture user, starts an activity by hand, and
 * then drives taps, typing and swipes. Because requests run on HttpTask worker threads, the tests
 * poll with waitFor until the server or the list changes, and they read server tables under
 * server's lock. Results from the editor are handed back to the list with receiveResult, since
 * Robolectric does not launch started activities.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.AddressEditActivity;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.lidroid.xutils.DbUtils;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** J42 addresses and J43 the address editor. */
public class AddressTest extends AppTest {

    // J42: the address list shows the user's addresses, a tap makes one the default, a left swipe deletes one.
    @Test
    public void j42_addressesSetDefaultAndDeleteBySwipe() throws Exception {
        // The asserts below show that user 1 has addresses 1 (张三, the default) and 2 (李四).
        login(1);
        AddressActivity activity = start(AddressActivity.class, new Intent());
        final ListView list = waitForRows(activity, 2);

        View first = row(list, 0);
        assertEquals("张三 (默认地址)", text(first, R.id.tv_address_name));
        assertEquals("广东省广州市天河区体育西路1号", text(first, R.id.tv_address_content));
        // The phone is shown in 3-4-4 groups, so 13800000001 becomes "138 0000 0001".
        assertEquals("138 0000 0001", text(first, R.id.tv_address_phone));
        assertEquals("李四", text(row(list, 1), R.id.tv_address_name));

        list.performItemClick(row(list, 1), 1, 1);
        // Setting the default is asynchronous, so the test polls until address 2 is marked; then
        // it checks that address 1 was cleared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.find("addresses", "addressId", 2).getBooleanValue("defaultAddress");
                }
            }
        });
        assertFalse(server.find("addresses", "addressId", 1).getBooleanValue("defaultAddress"));
        assertEquals("李四 (默认地址)", text(row(list, 1), R.id.tv_address_name));
        // After the switch, the local database holds a single row, the new default.
        List<Address> local = DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Address.class);
        assertEquals(1, local.size());
        assertEquals(2, local.get(0).getAddressId());

        // The swipe reveals the row's menu, which the test takes to be the row's last child; its
        // first child deletes the row.
        swipeLeft(list, 0);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(((ViewGroup) row(list, 0)).getChildCount() - 1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.find("addresses", "addressId", 1) == null;
                }
            }
        });
        // After address 1 is deleted, only 李四 is left, and it is still marked as the default.
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李四 (默认地址)", text(row(list, 0), R.id.tv_address_name));
    }

    // J42 (picker): opened from a checkout with the chosen id, the list marks that address and a tap hands one back (result 10).
    @Test
    public void j42_pickerMarksChosenAndReturnsTappedAddress() throws Exception {
        login(1);
        // The addressId extra 2 marks that row, whose name is drawn white while the others stay
        // black.
        AddressActivity activity = start(AddressActivity.class, new Intent().putExtra("addressId", 2));
        ListView list = waitForRows(activity, 2);
        assertEquals(Color.WHITE, ((TextView) row(list, 1).findViewById(R.id.tv_address_name)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(list, 0).findViewById(R.id.tv_address_name)).getCurrentTextColor());

        // In picker mode a tap returns result 10 with the Address under "address", and it leaves
        // the server's default unchanged.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());
        Address picked = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals(1, picked.getAddressId());
        assertEquals("广东省广州市天河区体育西路1号", picked.getAddress());
        assertTrue(server.find("addresses", "addressId", 1).getBooleanValue("defaultAddress"));
    }

    // J42/J43 (issue 12 mend 11): deleting the last address in the editor empties the list, whose "+ 新增地址" opens the editor.
    @Test
    public void j42_editorDeleteOfLastAddressOffersAddButton() throws Exception {
        // User 3 has a single address, 王五 (id 3).
        login(3);
        AddressActivity activity = start(AddressActivity.class, new Intent());
        ListView list = waitForRows(activity, 1);
        // In edit mode, a tap opens the editor with request code 2 instead of setting the default.
        tapText(activity.getWindow().getDecorView(), "编辑");
        list.performItemClick(row(list, 0), 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, edit.requestCode);

        AddressEditActivity editor = start(AddressEditActivity.class, edit.intent);
        assertEquals("王五", ((EditText) editor.findViewById(R.id.et_address_name)).getText().toString());
        click(editor, R.id.ll_address_delete);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "确认要删除该地址吗？"));
        // The editor finishes with result 20 at once, so the test then waits for the server to
        // drop address 3.
        tapText(dialog, "删除");
        assertTrue(editor.isFinishing());
        assertEquals(20, shadowOf(editor).getResultCode());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.find("addresses", "addressId", 3) == null;
                }
            }
        });

        // The list gets the editor's result by hand, and idling the main looper runs its refresh.
        shadowOf(activity).receiveResult(edit.intent, 20, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(findText(root, "添加第一个地址吧~").isShown());
        tapText(root, "+ 新增地址");
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressEditActivity.class.getName(), add.intent.getComponent().getClassName());
        // The empty-state button and rl_address_add_new both start the editor with request code
        // 15.
        assertEquals(15, add.requestCode);
    }

    // J43: the editor adds an address (all fields, an 11-digit phone, the city picker) and hands it back with its id.
    @Test
    public void j43_editorAddsAddressWithCityPicker() throws Exception {
        login(1);
        AddressActivity activity = start(AddressActivity.class, new Intent());
        ListView list = waitForRows(activity, 2);
        click(activity, R.id.rl_address_add_new);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, add.requestCode);

        AddressEditActivity editor = start(AddressEditActivity.class, add.intent);
        View root = editor.getWindow().getDecorView();
        assertTrue(findText(root, "新增地址").isShown());
        // issue 30: a symbol is stripped from a name longer than half the limit too
        type(editor, R.id.et_address_name, "Zhao.Liuliu");
        assertEquals("ZhaoLiuliu", text(editor, R.id.et_address_name));
        type(editor, R.id.et_address_name, "赵六");
        type(editor, R.id.et_address_phone, "1391234567");
        type(editor, R.id.et_address_detail_address, "中山路5号");
        tapText(root, "保存");
        // With the area still empty, the empty-field toast shows before the 10-digit phone is
        // checked.
        assertEquals("内容都需要填写哦", toast());

        click(editor, R.id.et_address_area);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(picker, "请选择地址"));
        tapText(picker, "确定");
        // Confirming the picker's default choice fills the province and city, joined as "北京市北京市".
        assertEquals("北京市北京市", text(editor, R.id.et_address_area));
        tapText(root, "保存");
        assertEquals("手机号码无效哦", toast());
        settle();
        // The server still holds its three fixture rows, so an invalid phone sends no request.
        assertEquals(3, server.table("addresses").size());

        type(editor, R.id.et_address_phone, "13912345678");
        tapText(root, "保存");
        waitForFinish(editor);
        JSONObject saved = server.find("addresses", "linkman", "赵六");
        assertEquals("13912345678", saved.getString("phone"));
        assertEquals("北京市北京市", saved.getString("province"));
        assertEquals("中山路5号", saved.getString("detailAddress"));
        assertFalse(saved.getBooleanValue("defaultAddress"));
        // Result 13 carries the new address with the id the server gave it.
        assertEquals(13, shadowOf(editor).getResultCode());
        Address back = (Address) shadowOf(editor).getResultIntent().getSerializableExtra("address");
        assertEquals(saved.getIntValue("addressId"), back.getAddressId());

        shadowOf(activity).receiveResult(add.intent, 13, shadowOf(editor).getResultIntent());
        idleFrames();
        // The added address is appended as the third row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("赵六", text(row(list, 2), R.id.tv_address_name));
    }

    // J43 (edit): a changed address is saved to the server and replaces its row (result 11).
    @Test
    public void j43_editorSavesChangedAddress() throws Exception {
        login(1);
        AddressActivity activity = start(AddressActivity.class, new Intent());
        ListView list = waitForRows(activity, 2);
        View root = activity.getWindow().getDecorView();
        tapText(root, "编辑");
        list.performItemClick(row(list, 1), 1, 1);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();

        AddressEditActivity editor = start(AddressEditActivity.class, edit.intent);
        assertEquals("13900000002", text(editor, R.id.et_address_phone));
        type(editor, R.id.et_address_phone, "13700000000");
        tapText(editor.getWindow().getDecorView(), "保存");
        // The editor finishes with 11 before the server confirms, so the update is polled next.
        assertTrue(editor.isFinishing());
        assertEquals(11, shadowOf(editor).getResultCode());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return "13700000000".equals(server.find("addresses", "addressId", 2).getString("phone"));
                }
            }
        });
        // The linkman is unchanged, so only the edited field was sent.
        assertEquals("李四", server.find("addresses", "addressId", 2).getString("linkman"));

        shadowOf(activity).receiveResult(edit.intent, 11, shadowOf(editor).getResultIntent());
        idleFrames();
        assertEquals("137 0000 0000", text(row(list, 1), R.id.tv_address_phone));
        assertTrue(findText(root, "编辑").isShown());
    }

    // J42/J43 (refused and leaving): a refused list shows the server error; the editor asks before dropping typed input.
    @Test
    public void j43_refusedListAndLeavingTheEditor() throws Exception {
        // Without login, the list request is refused and the error text appears.
        AddressActivity activity = start(AddressActivity.class, new Intent());
        final View root = activity.getWindow().getDecorView();
        waitForText(root, "服务器异常哦~");

        // The name field holds typed input, so back asks first; once the name is cleared, back
        // finishes directly.
        AddressEditActivity editor = start(AddressEditActivity.class, new Intent().putExtra("count", 0));
        type(editor, R.id.et_address_name, "赵六");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "要放弃对配送信息的编辑吗？"));
        tapText(dialog, "继续编辑");
        assertFalse(editor.isFinishing());
        type(editor, R.id.et_address_name, "");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }

    // J42 (failed list): a failed or unreachable address list request closes the loading dialog.
    @Test
    public void j42_failedListClosesLoadingDialog() throws Exception {
        login(1);
        // The route throws, so this list request fails on the server side.
        server.route("user/getShippingAddress", new ShopServer.Route() {
            @Override
            public Object answer(ShopServer s, String path, ShopServer.Request q) throws Exception {
                throw new Exception("down");
            }
        });
        start(AddressActivity.class, new Intent());
        waitFor(dialogClosed(ShadowDialog.getLatestDialog()));

        // The second start covers the unreachable case; both must close the loading dialog.
        ActionBase.BASE_URL = closedUrl();
        start(AddressActivity.class, new Intent());
        waitFor(dialogClosed(ShadowDialog.getLatestDialog()));
    }

    // J43 (offline delete): with no network, delete only warns; the address stays here and on the server.
    @Test
    public void j43_editorDeleteOfflineKeepsAddress() throws Exception {
        login(1);
        // The address is stored locally first, so the test can check that it survives.
        Address address = new Address("张三", "广东省广州市天河区", "体育西路1号", "13800000001", true);
        address.setAddressId(1);
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        db.save(address);
        AddressEditActivity editor = start(AddressEditActivity.class, new Intent().putExtra("address", address));
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        click(editor, R.id.ll_address_delete);
        assertEquals("网络不给力哦~", toast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is tapped only if it is showing, so the test holds whether the network check
        // comes before or after the confirm.
        if (dialog != null && dialog.isShowing()) {
            tapText(dialog.getWindow().getDecorView(), "删除");
        }
        settle();
        assertFalse(editor.isFinishing());
        assertEquals(1, db.findAll(Address.class).size());
        assertNotNull(server.find("addresses", "addressId", 1));
    }

    private static ListView waitForRows(Activity activity, final int count) throws Exception {
        // The adapter stays null until the first answer, so the poll checks for null before
        // counting.
        final ListView list = (ListView) activity.findViewById(R.id.smlv_address);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // Letting frames run lays out the rows, so row() can find their views.
        idleFrames();
        return list;
    }

    /** Drags a finger leftwards across the row. */
    private static void swipeLeft(ListView list, int position) {
        View r = row(list, position);
        // The swipe starts at 80% of the width and moves 300px left in two steps 10 ms apart: for
        // a 480px list, x goes 384, 284, 84.
        float y = r.getTop() + r.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Runs the work posted by the swipe, so the menu is visible when checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
