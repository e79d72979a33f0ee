/*
 * Screen that either changes the login password or registers an account, chosen by the int extra
 * "type", once the phone number is confirmed by an SMS code. A tap on the code button checks the
 * phone number, starts a 60-second countdown and asks SMSSDK to send a code. The commit tap checks
 * both password fields and the 4-character code, then submits the code to SMSSDK. When SMSSDK
 * reports the code accepted, the event handler sends the MD5 of the new password to the server
 * with action id 100 or 200, and onActionSuccess routes the JSON reply by that id.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.MD5Utils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;

import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class PassWordActivity extends BaseActivity implements OnActionListener {
    public static final String EXTRA_TYPE = "type";
    @InjectView(R.id.yanzhengEdit)
    EditText yanzhengEdit;
    @InjectView(R.id.yanzhengGet)
    TextView mGetYanzheng;
    @InjectView(R.id.phoneHide)
    TextView phoneHide;
    @InjectView(R.id.newPassword1)
    EditText newPassword1;
    @InjectView(R.id.newPassword2)
    EditText newPassword2;
    @InjectView(R.id.payPassCommit)
    TextView payPassCommit;
    @InjectView(R.id.yanzhengPhoneEdit)
    EditText yanzhengPhoneEdit;
    @InjectView(R.id.zuceXieyi)
    TextView zuceXieyi;
    @InjectView(R.id.zuceXieyiLayout)
    LinearLayout zuceXieyiLayout;

    CountDownTimer timer;

    /**
     * Set once in onCreate from EXTRA_TYPE, defaulting to 0 when the extra is absent. The SMS
     * handler reads it to choose between the change-password request (0) and the register request
     * (any other value).
     */
    int type = 0;

    /**
     * MD5 of the new password. It is written just before the request is sent so that
     * onActionSuccess can store it in the "login" preferences after a successful change.
     */
    private String newPwd;

    @Override
    public void requestInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(EXTRA_TYPE, 0);
        }
        if (type == 0) {//忘记密码
            toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "修改密码", "");
        } else {//注册
            toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "注册", "");
        }
        setContentView(requestView(R.layout.liu_activity_pass_word, 1));
        // inject must follow setContentView so the ids can be found. The agreement row below is
        // usable only after this call.
        ButterKnife.inject(this);
        if (type != 0) {
            zuceXieyiLayout.setVisibility(View.VISIBLE);
        }

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // Only a completed submit leads to a server request, and a completed send only logs. Any
        // result that is not complete shows the invalid-code toast, whichever event it belongs to.
        eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {//回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                        if (type == 0) {//修改密码
                            // runOnUiThread moves the field reads and the request to the main
                            // thread. The params carry type "1", the trimmed text of the field
                            // onClick uses as the phone number under "code", and the hashed
                            // password under "payPwd"; the reply comes back as action 100.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("type", "1");
                                    params.put("code", yanzhengPhoneEdit.getText().toString().trim() + "");
                                    newPwd = MD5Utils.MD5(newPassword1.getText().toString().trim());
                                    params.put("payPwd", newPwd);
                                    ActionHelper.request(1, 100, ParamsUtils.updatePayPwd, params, PassWordActivity.this);
                                }
                            });
                        } else {//注册
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("code", yanzhengPhoneEdit.getText().toString().trim() + "");
                                    newPwd = MD5Utils.MD5(newPassword1.getText().toString().trim());
                                    params.put("pwd", newPwd);
                                    // Registration sends the same code and hashed password without
                                    // a type and uses action id 200, which onActionSuccess
                                    // handles.
                                    ActionHelper.request(1, 200, ParamsUtils.register, params, PassWordActivity.this);
                                }
                            });
                        }


                        Log.d("Debug", "提交验证成功");
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                        Log.d("Debug", "获取成功");
                    }
                } else {
                    ToastUtils.MyToast(PassWordActivity.this, "验证码错误或无效,请重新获取");
                }
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eh);
        // Counts down 60000 ms with a tick every 100 ms. The label shows whole seconds by integer
        // division, so 59950 ms left reads as 59.
        timer = new CountDownTimer(60000, 100) {// 创建倒计时类 60秒，间隔0.1秒

            @Override
            public void onTick(long millisUntilFinished) {
                mGetYanzheng.setText(millisUntilFinished / 1000 + "后获取");
            }

            @Override
            public void onFinish() {
                // The button was disabled in onClick when the countdown started; it becomes
                // tappable again only here.
                mGetYanzheng.setEnabled(true);
                mGetYanzheng.setText("获取验证码");
            }

        };
    }

    private EventHandler eh;

    @Override
    protected void onDestroy() {
        // Removes the handler registered in onCreate so SMSSDK stops calling back into the
        // finished activity.
        super.onDestroy();
        // 销毁
        SMSSDK.unregisterEventHandler(eh);
    }

    @OnClick({R.id.yanzhengGet, R.id.zuceXieyi, R.id.payPassCommit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yanzhengGet://获取验证码
                String phone = yanzhengPhoneEdit.getText().toString().trim();
                try {
                    // isMobileNO runs inside the try, so any exception it throws shows up as a
                    // toast with its message. A valid number starts the countdown, disables the
                    // button and requests a code for that number with country code 86.
                    if (ToolUtils2.isMobileNO(phone)) {//手机号码符合规则
                        timer.start();
                        mGetYanzheng.setEnabled(false);
                        // 请求验证码，国家代码为中国(86)
                        SMSSDK.getVerificationCode("86", phone);
                    } else {
                        ToastUtils.MyToast(this, "请输入有效手机号码");
                    }
                } catch (Exception e) {
                    ToastUtils.MyToast(this, e.getMessage());
                }
                break;
            case R.id.zuceXieyi:
                // Opens the registration agreement in WebActivity, passing a title and an address
                // built from ActionBase.BASE_URL as extras.
                Intent intent = new Intent(PassWordActivity.this, WebActivity.class);
                intent.putExtra("title", "注册协议");
                intent.putExtra("url", ActionBase.BASE_URL + "web/findArticleById?articleId=3");
                startActivity(intent);
                break;
            case R.id.payPassCommit:
                String phone2 = yanzhengPhoneEdit.getText().toString().trim();
                String newpass1 = newPassword1.getText().toString().trim();
                String newpass2 = newPassword2.getText().toString().trim();
                String yanzheng = yanzhengEdit.getText().toString().trim();
                // The checks run in order and stop at the first failure: first field empty, second
                // field empty, first field shorter than six characters, fields different, code not
                // exactly four characters after trimming. The code is submitted only when all
                // pass, and the server request then waits for the SMSSDK callback.
                if (TextUtils.isEmpty(newpass1)) {
                    ToastUtils.MyToast(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(newpass2)) {
                    ToastUtils.MyToast(this, "请再次输入密码");
                    return;
                }
                if (newpass1.length() < 6) {
                    ToastUtils.MyToast(this, "请输入6~16位密码");
                    return;
                }
                if (!newpass1.equals(newpass2)) {
                    ToastUtils.MyToast(this, "两次密码不一致");
                    return;
                }
                if (yanzheng.length() == 4) {
                    // 提交验证码，其中的code表示验证码，如“1357”
                    SMSSDK.submitVerificationCode("86", phone2, yanzhengEdit.getText().toString());
                } else {
                    ToastUtils.MyToast(this, "请输入4位有效验证码");
                    return;
                }

                break;
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // status 1 means success; any other status shows the server's msg. The action id tells
        // which request the reply belongs to.
        JSONObject object = JSONObject.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        switch (actionId) {
            case 100://修改密码返回
                if (status == 1) {
                    ToastUtils.MyToast(this, "修改成功");
                    // After a successful change, the hashed password kept in newPwd overwrites
                    // "pwd" in the private "login" preferences before the screen closes.
                    SharedPreferences settings = getSharedPreferences(
                            "login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("pwd", newPwd);
                    editor.commit();
                    finish();
                } else {
                    ToastUtils.MyToast(this, msg);
                }
                break;
            case 200://注册返回
                if (status == 1) {
                    ToastUtils.MyToast(this, "注册成功");
                    finish();
                } else {
                    ToastUtils.MyToast(this, msg);
                }
                break;
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }
}
