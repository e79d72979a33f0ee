/*
 * Login screen that prefills the phone box from the "login" preferences, validates the typed phone
 * and password, and sends them as action 100 with the password MD5-hashed. The reply arrives in
 * onActionSuccess. On status 1 it copies the returned user fields into ToolUtils2.SimpleUserInfo,
 * writes them and the password hash to the same preferences, broadcasts two actions and closes the
 * screen. The register and forgot-password taps both open PassWordActivity.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.MD5Utils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class LoginActivity extends BaseActivity implements OnActionListener {
    @InjectView(R.id.zhuce)
    TextView zhuce;
    @InjectView(R.id.wangji)
    TextView wangji;
    @InjectView(R.id.denglu)
    TextView denglu;
    @InjectView(R.id.phone)
    EditText phone;
    @InjectView(R.id.pass)
    EditText pass;
    private SharedPreferences login;
    /**
     * Kept as a field because it is captured at tap time in onClick and hashed again in
     * onActionSuccess when the reply arrives; later edits to the password box do not change it.
     */
    private String passText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(requestView(R.layout.liu_activity_login, 1));
        ButterKnife.inject(this);
        // The same file is written after a successful login, so the phone box shows the "code"
        // from the last successful login, or stays empty when nothing is saved.
        login = getSharedPreferences("login", MODE_PRIVATE);
        String code = login.getString("code", "");
        phone.setText(code);
    }

    @Override
    public void requestInit() {

    }

    @OnClick({R.id.zhuce, R.id.wangji, R.id.denglu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuce:
                Intent registerIntent = new Intent(LoginActivity.this, PassWordActivity.class);
                // This "type" extra of 1 is the only difference from the forgot-password intent
                // below.
                registerIntent.putExtra("type", 1);
                startActivity(registerIntent);
                break;
            case R.id.wangji:
                Intent forgetIntent = new Intent(LoginActivity.this, PassWordActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.denglu:
                String phoneText = phone.getText().toString().trim();
                passText = pass.getText().toString().trim();
                // Checks stop at the first failure with a toast: empty phone, then phone not
                // exactly 11 characters after trimming (10 digits fails), then empty password,
                // then password under 6 characters ("12345" fails, "123456" passes).
                if (TextUtils.isEmpty(phoneText)) {
                    ToastUtils.MyToast(this, "请输入手机号码");
                    return;
                }
                if (phoneText.length() != 11) {
                    ToastUtils.MyToast(this, "请输入11位手机号码");
                    return;
                }
                if (TextUtils.isEmpty(passText)) {
                    ToastUtils.MyToast(this, "请输入密码");
                    return;
                }
                if (passText.length() < 6) {
                    ToastUtils.MyToast(this, "请输入6位以上密码");
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("code", phoneText);
                params.put("pwd", MD5Utils.MD5(passText));
                // Action id 100 is what onActionSuccess matches on; only the MD5 hash goes out
                // under "pwd", never the typed text.
                ActionHelper.request(1, 100, ParamsUtils.login, params, this);
                break;
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        JSONObject object = JSON.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        switch (actionId) {
            case 100:
                // Any other status only shows the server's msg and keeps the screen open for
                // another try.
                if (status == 1) {
                    JSONObject result = object.getJSONObject("result");
                    ToolUtils2.SimpleUserInfo.code = result.getString("code");
                    ToolUtils2.SimpleUserInfo.userId = result.getIntValue
                            ("userid");
                    ToolUtils2.SimpleUserInfo.headImg = result.getString
                            ("headImg");
                    ToolUtils2.SimpleUserInfo.nickName = result.getString
                            ("nickName");
                    SharedPreferences.Editor edit = login.edit();
                    edit.putString("code", ToolUtils2.SimpleUserInfo.code);
                    edit.putInt("userId", ToolUtils2.SimpleUserInfo.userId);
                    edit.putString("headImg", ToolUtils2.SimpleUserInfo.headImg);
                    edit.putString("nickName", ToolUtils2.SimpleUserInfo
                            .nickName);
                    edit.putString("pwd", MD5Utils.MD5(passText));
                    edit.commit();
                    ToastUtils.MyToast(this, msg);
                    // Both broadcasts go out after the preferences are committed and before
                    // finish, carrying flag=1 and type=0 to receivers of these two action strings.
                    Intent meBroadcast = new Intent();
                    meBroadcast.setAction("HomePageMeFragment");
                    meBroadcast.putExtra("flag", 1);
                    sendBroadcast(meBroadcast);
                    Intent mainBroadcast = new Intent();
                    mainBroadcast.setAction("MainActivityReceiver");
                    mainBroadcast.putExtra("type", 0);
                    sendBroadcast(mainBroadcast);
                    finish();
                } else {
                    ToastUtils.MyToast(this, msg);
                }
                break;
        }
    }

    /**
     * Failures and exceptions leave the screen unchanged and show no toast.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }
}
