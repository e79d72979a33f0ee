/*
 * Covers the settings screen, the 我的 tab of MainActivity and the profile screen. The @Before step
 * resets three static MeFragment fields because statics stay set between tests run in one process.
 * Tests change server rows under the server lock, set up Robolectric's package manager, fragment
 * transactions and activity results to reach each branch, and use logout both as the subject of a
 * test and as the step that switches users.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivik.jiatinggou.liu.activitys.AboutMeActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzMoneyActivity;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.liu.activitys.PassWordActivity;
import com.ixvivik.jiatinggou.liu.activitys.SettingActivity;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.AssetsActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CollectionActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommunityActivity;
import com.ixvivik.jiatinggou.zhang.activitys.FootprintActivity;
import com.ixvivik.jiatinggou.zhang.activitys.GradeActivtiy;
import com.ixvivik.jiatinggou.zhang.activitys.NoticeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderActivity;
import com.ixvivik.jiatinggou.zhang.activitys.UserInfoActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.fragments.MeFragment;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** J34-J36: settings, the 我的 tab and the profile. */
public class SettingsTest extends AppTest {
    @Before
    public void clearMeState() {
        // Statics outlive each test's activities, so a logout flag or head path from an earlier
        // test would otherwise reach this one.
        MeFragment.headPath = null;
        MeFragment.isFirst = false;
        MeFragment.isLogOut = false;
    }

    // J34: SettingActivity shows the pay password label, clears the cache, checks for updates, opens FAQ and about, logs out.
    @Test
    public void j34_settingsRowsAndLogout() throws Exception {
        login(1);
        // A 3 × 1024 × 1024 byte file in the app cache shows as "3.00MB", so the size is divided
        // by 1024 twice and shown with two decimals.
        File cached = new File(ZhUtils.getCacheDir(RuntimeEnvironment.getApplication()), "img1");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024 * 1024]);
        out.close();

        final SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("3.00MB", text(settings, R.id.settingCache));
        waitForText(settings, R.id.payPassText, "修改支付密码");

        // Clearing the cache deletes the file and shows "0.00MB".
        click(settings, R.id.settingClearCache);
        assertEquals("0.00MB", text(settings, R.id.settingCache));
        assertEquals("清除成功", toast());
        assertFalse(cached.exists());

        // The first update check must report the current version; the version row of type 1 is
        // then raised to 1.1 so the second check offers a download.
        click(settings, R.id.settingUpdate);
        waitForToast("当前已是最新版本");
        synchronized (server) {
            server.find("versions", "type", 1).put("version", "1.1");
        }
        // issue 26: without the stock browser, the system's browser for http opens the download
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, http);
        click(settings, R.id.settingUpdate);
        // The download opens the server's h5/Download.jsp in that browser while settings stays
        // open.
        Intent download = waitForStart(settings);
        assertFalse(settings.isFinishing());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "h5/Download.jsp", download.getDataString());

        click(settings, R.id.settingQuestion);
        Intent faq = nextStarted(settings);
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("常见问题", faq.getStringExtra(WebActivity.TITLE));
        // The FAQ page is article 4 on the current API base.
        assertEquals(ActionBase.BASE_URL + "web/findArticleById?articleId=4", faq.getStringExtra(WebActivity.URL));
        click(settings, R.id.settingAbout);
        assertEquals(AboutMeActivity.class.getName(), startedClass(settings));
        click(settings, R.id.settingPassword);
        assertEquals(PassWordActivity.class.getName(), startedClass(settings));

        // Logout opens the login screen, clears the user id to 0 and sets MeFragment.isLogOut.
        click(settings, R.id.settingExit);
        assertEquals(LoginActivity.class.getName(), startedClass(settings));
        assertEquals(0, ToolUtils2.SimpleUserInfo.userId);
        assertTrue(MeFragment.isLogOut);
    }

    // J35: the 我的 tab shows 登录/注册 or the masked phone and the notice badge, and opens each row behind the login check.
    @Test
    public void j35_meTabShowsUserAndOpensRows() throws Exception {
        // While logged out, child 3 of the tab bar is the 我的 tab, which shows the login or
        // register label, and a wallet click leads to LoginActivity.
        MainActivity guest = open(MainActivity.class, new Intent());
        ((LinearLayout) guest.findViewById(R.id.ll_container_button)).getChildAt(3).performClick();
        settle();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tv_home_login_or_reg).getVisibility());
        click(guest, R.id.ll_wallet_linearlayout);
        assertEquals(LoginActivity.class.getName(), startedClass(guest));

        login(1);
        final MainActivity main = open(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_container_button)).getChildAt(3).performClick();
        // The notice icon changes to zhang_icon_notice_point once the notice answer arrives; the
        // shadow's resource id identifies the drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable icon = ((ImageView) main.findViewById(R.id.iv_notice_icon)).getDrawable();
                return icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.zhang_icon_notice_point;
            }
        });
        // User 1's phone 13800000001 is shown masked: first three digits, four stars, last four.
        assertEquals("138****0001", text(main, R.id.tv_home_phone));
        assertEquals(View.GONE, main.findViewById(R.id.tv_home_login_or_reg).getVisibility());

        // rows and screens are parallel arrays, so each click at index i must start screens[i].
        int[] rows = {R.id.iv_head_img, R.id.rl_menu_order, R.id.rl_menu_collection, R.id.rl_menu_history,
                R.id.ll_address_linearlayout, R.id.ll_cz_linearlayout, R.id.ll_wallet_linearlayout,
                R.id.ll_shequ_linearlayout, R.id.ll_vip_linearlayout, R.id.ll_kefu_linearlayout,
                R.id.ll_settings_linearlayout};
        Class<?>[] screens = {UserInfoActivity.class, OrderActivity.class, CollectionActivity.class,
                FootprintActivity.class, AddressActivity.class, CzMoneyActivity.class, AssetsActivity.class,
                CommunityActivity.class, GradeActivtiy.class, KefuActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), startedClass(main));
        }
        click(main, R.id.rl_home_notice);
        Intent notice = nextStarted(main);
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The notice screen receives the unread count, 2 for this user.
        assertEquals(2, notice.getIntExtra("newInfoCount", 0));
    }

    // J35 (issue 30): while the 我的 tab has no view (its fragment kept), a login broadcast and a late notice
    // answer touch nothing; each new view keeps one receiver.
    @Test
    public void j35_meTabWithoutViewIgnoresBroadcastAndLateNotice() throws Exception {
        final MainActivity main = open(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_container_button)).getChildAt(3).performClick();
        settle();
        // The MeFragment instance is found among the manager's fragments so it can be detached and
        // attached directly.
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment me = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MeFragment) me = f;
        }
        // Detaching drops the fragment's view but keeps the fragment; the login broadcast sent
        // then, and run by settle, must touch no view.
        fm.beginTransaction().detach(me).commitNow();
        main.sendBroadcast(new Intent(MeFragment.HOME_RECIEVER).putExtra("flag", 1));
        settle();

        // Logging in before reattaching lets the new view's notice request succeed, and exactly
        // one HOME_RECIEVER receiver must be registered.
        login(1);
        fm.beginTransaction().attach(me).commitNow();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(MeFragment.HOME_RECIEVER)).size());
        // A second detach and attach cycle must still end with the notice icon shown on the new
        // view.
        fm.beginTransaction().detach(me).commitNow();
        settle();
        fm.beginTransaction().attach(me).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable icon = ((ImageView) main.findViewById(R.id.iv_notice_icon)).getDrawable();
                return icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.zhang_icon_notice_point;
            }
        });
    }

    // J36: UserInfoActivity picks an avatar from the album, crops and uploads it; after logout the next user does not get it (issue 12 mend 12).
    @Test
    public void j36_profilePicksCropsAndUploadsAvatar() throws Exception {
        login(1);
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        assertEquals("13800000001", text(info, R.id.tv_phone));
        click(info, R.id.iv_head_img);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the avatar dialog is the album choice, as the GET_CONTENT check that follows
        // shows.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a media Uri must start a crop intent on that same Uri.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());

        Bitmap avatar = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Intent cropped = new Intent();
        cropped.putExtra("data", avatar);
        // The crop result is a 32x32 bitmap in the "data" extra; the same instance must be shown
        // at once, and the upload then sets a headImg ending in .jpg on the server.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertSame(avatar, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_head_img)).getDrawable()).getBitmap());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.find("users", "userId", 1).getString("headImg").endsWith(".jpg");
                }
            }
        });

        // After logout and login as user 3, the new profile must not show the earlier bitmap, and
        // user 3's headImg stays empty.
        SettingActivity settings = open(SettingActivity.class, new Intent());
        click(settings, R.id.settingExit);
        login(3);
        UserInfoActivity next = open(UserInfoActivity.class, new Intent());
        settle();
        Drawable shown = ((ImageView) next.findViewById(R.id.iv_head_img)).getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == avatar);
        assertEquals("", server.find("users", "userId", 3).getString("headImg"));
    }
}
