/*
 * Drives the login, register, login-password and pay-password screens through their views against
 * the shared test server. smsCode reads back the verification code the SMS SDK logged, and md5
 * recomputes the lowercase hex digest that the app and the server store for passwords. loginPrefs
 * and userField read the two stores each flow must update: the "login" preferences and a user
 * record on the server, read under its lock. Each test types into fields, clicks, waits for the
 * screen to finish or for a toast, then checks the toast text, the static user id, the preferences
 * and the server record. The refused cases check that nothing was stored or added.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.liu.activitys.PassWordActivity;
import com.ixvivik.jiatinggou.liu.activitys.PayPassWordActivity;
import com.ixvivik.jiatinggou.liu.activitys.SettingActivity;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;

/** J30-J33: login, register, login password and pay password. */
public class LoginTest extends AppTest {
    /** The code the SMSSDK stand-in logged for the phone. */
    static String smsCode(String phone) {
        // The prefix must match the logged line exactly, including the "+86 " part; the code is
        // whatever follows it.
        String prefix = "verification code for +86 " + phone + ": ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Scans from the newest log entry back, so when several codes went to one phone the latest
        // is returned.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        // A missing code fails the test here rather than handing null to the typing step.
        throw new AssertionError("no code sent to " + phone);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads to 32 digits, so a
        // digest starting with byte 0x0f gives "0f…" and not "f…".
        return String.format("%032x", new BigInteger(1, d));
    }

    private static SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private String userField(final String code, final String key) {
        // Holds the server's monitor while reading, as the tests do wherever they touch its
        // tables.
        synchronized (server) {
            return server.find("users", "code", code).getString(key);
        }
    }

    // J30: LoginActivity validates phone and password, logs in, stores the login, updates the 我的 tab.
    @Test
    public void j30_loginValidatesLogsInStoresAndUpdatesMeTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        ((LinearLayout) main.get().findViewById(R.id.ll_container_button)).getChildAt(3).performClick();
        settle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_home_login_or_reg).getVisibility());
        click(main.get(), R.id.tv_home_login_or_reg);
        final LoginActivity login = open(LoginActivity.class, nextStarted(main.get()));

        // Ten digits fail the length check before any request is made, so the toast is read
        // without waiting.
        type(login, R.id.phone, "1380000000");
        type(login, R.id.pass, "123456");
        click(login, R.id.denglu);
        assertEquals("请输入11位手机号码", toast());

        // Only the phone is retyped; the password field still holds 123456.
        type(login, R.id.phone, "13800000001");
        click(login, R.id.denglu);
        waitForFinish(login);
        settle();
        assertEquals("登录成功", toast());
        assertEquals(1, ToolUtils2.SimpleUserInfo.userId);
        assertEquals(1, loginPrefs().getInt("userId", 0));
        assertEquals("13800000001", loginPrefs().getString("code", null));
        // The preferences hold the MD5 hex of the password, never the password itself.
        assertEquals(md5("123456"), loginPrefs().getString("pwd", null));
        // The tab masks the middle four digits: 13800000001 is shown as 138****0001.
        assertEquals("138****0001", text(main.get(), R.id.tv_home_phone));
        // Pausing and resuming runs onResume again, which hides the login link now that a user is
        // stored.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_home_login_or_reg).getVisibility());
    }

    // J30 (refused): a wrong password is refused with the server's message and nothing is stored.
    @Test
    public void j30_loginRefusesWrongPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pass, "654321");
        click(login, R.id.denglu);
        // A wrong password is refused only after a server round trip, so the test waits for any
        // toast first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        // The static user id stays 0 and no userId key is written, so a refused login leaves no
        // trace.
        assertEquals(0, ToolUtils2.SimpleUserInfo.userId);
        assertFalse(loginPrefs().contains("userId"));
    }

    // J31: PassWordActivity (type 1) sends an SMS code, checks it, registers (user/register).
    @Test
    public void j31_registerWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.zhuce);
        final PassWordActivity register = open(PassWordActivity.class, nextStarted(login));
        // The agreement row is visible on the register variant; the change-password variant hides
        // it.
        assertEquals(View.VISIBLE, register.findViewById(R.id.zuceXieyiLayout).getVisibility());

        type(register, R.id.yanzhengPhoneEdit, "13912345678");
        click(register, R.id.yanzhengGet);
        // The get-code button is disabled as soon as a code is sent, so a second send cannot start
        // at once.
        assertFalse(register.findViewById(R.id.yanzhengGet).isEnabled());
        type(register, R.id.newPassword1, "abc12345");
        type(register, R.id.newPassword2, "abc12345");
        type(register, R.id.yanzhengEdit, smsCode("13912345678"));
        click(register, R.id.payPassCommit);
        waitForFinish(register);
        assertEquals("注册成功", toast());
        // The new user's record holds the MD5 of the chosen password.
        assertEquals(md5("abc12345"), userField("13912345678", "pwd"));
    }

    // J31 (refused): a short phone gets no code; a wrong SMS code sends nothing; a phone already registered is refused.
    @Test
    public void j31_registerRefusesWrongCodeAndKnownPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassWordActivity.class);
        // Opened directly with type 1, the register variant, rather than through the login screen.
        intent.putExtra(PassWordActivity.EXTRA_TYPE, 1);
        PassWordActivity register = open(PassWordActivity.class, intent);
        type(register, R.id.yanzhengPhoneEdit, "1380000");
        click(register, R.id.yanzhengGet);
        assertEquals("请输入11位手机号码", toast());
        // A seven-digit phone is refused before the SMS SDK is called, so that tag has no log
        // lines.
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        type(register, R.id.yanzhengPhoneEdit, "13800000002");
        click(register, R.id.yanzhengGet);
        String code = smsCode("13800000002");
        type(register, R.id.newPassword1, "abc12345");
        type(register, R.id.newPassword2, "abc12345");
        // Picks a code certain to differ from the real one: "4321" if the real code is "1234",
        // otherwise "1234".
        type(register, R.id.yanzhengEdit, code.equals("1234") ? "4321" : "1234");
        click(register, R.id.payPassCommit);
        // The wrong code is refused and the toast is read with no wait.
        assertEquals("验证码错误或无效,请重新获取", toast());

        type(register, R.id.yanzhengEdit, code);
        click(register, R.id.payPassCommit);
        // With the right code the request reaches the server, which refuses the known phone.
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());
        // The users table still holds three records, so no user was added.
        assertEquals(3, server.table("users").size());
        // The existing user's password hash is left as the MD5 of 654321.
        assertEquals(md5("654321"), userField("13800000002", "pwd"));
    }

    // J32: PassWordActivity (type 0) changes the login password with an SMS code (user/updatePayPwd type 1).
    @Test
    public void j32_changeLoginPasswordWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.wangji);
        final PassWordActivity change = open(PassWordActivity.class, nextStarted(login));
        assertEquals(View.GONE, change.findViewById(R.id.zuceXieyiLayout).getVisibility());

        type(change, R.id.yanzhengPhoneEdit, "13800000002");
        click(change, R.id.yanzhengGet);
        type(change, R.id.newPassword1, "newpass1");
        type(change, R.id.newPassword2, "newpass1");
        type(change, R.id.yanzhengEdit, smsCode("13800000002"));
        click(change, R.id.payPassCommit);
        waitForFinish(change);
        assertEquals("修改成功", toast());
        assertEquals(md5("newpass1"), userField("13800000002", "pwd"));
        // Changing the login password also writes the new hash into the saved login.
        assertEquals(md5("newpass1"), loginPrefs().getString("pwd", null));
    }

    // J33: PayPassWordActivity sets the pay password with an SMS code (user/updatePayPwd type 0).
    @Test
    public void j33_setPayPasswordWithSmsCode() throws Exception {
        // Logs in user 2, whose phone 13800000002 is the one the SMS code goes to below.
        login(2);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        opened.add(settings);
        // The label is loaded from the server, so the test waits for the "set pay password" text
        // shown while none exists.
        waitForText(settings.get(), R.id.payPassText, "设置支付密码");
        click(settings.get(), R.id.settingPayPassword);
        final PayPassWordActivity pay = open(PayPassWordActivity.class, nextStarted(settings.get()));
        // The prompt masks the logged-in user's phone the same way as the tab: 138****0002.
        assertEquals("请输入138****0002收到的短信验证码", text(pay, R.id.phoneHide));

        // No phone is typed; the code goes to the logged-in user's phone, as the smsCode lookup
        // shows.
        click(pay, R.id.yanzhengGet);
        type(pay, R.id.newPassword1, "112233");
        type(pay, R.id.newPassword2, "112233");
        type(pay, R.id.yanzhengEdit, smsCode("13800000002"));
        click(pay, R.id.payPassCommit);
        waitForFinish(pay);
        assertEquals("修改成功", toast());
        assertEquals(md5("112233"), userField("13800000002", "payPwd"));

        settings.pause().resume();
        // After the pay password is set, resuming the settings screen switches the label to the
        // "change" wording.
        waitForText(settings.get(), R.id.payPassText, "修改支付密码");
    }
}
