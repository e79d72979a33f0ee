/*
 * Screen that sets the payment password after an SMS code sent to the number stored in
 * ToolUtils2.SimpleUserInfo.code. The code button starts a 60-second countdown and asks SMSSDK for
 * a code. The commit button checks both password fields and a 4-character code, then submits the
 * code to SMSSDK. Once SMSSDK reports the code accepted, the event handler sends the user id and
 * the MD5 of the new password with action id 100, and onActionSuccess closes the screen when the
 * server returns status 1.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class PayPassWordActivity extends BaseActivity implements OnActionListener {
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

    @Override
    public void requestInit() {

    }

    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "支付密码", "");
        setContentView(requestView(R.layout.liu_activity_paypass_word, 1));
        // inject has to follow setContentView, since it looks the fields up in the content view
        // set there.
        ButterKnife.inject(this);

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {//回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                        Log.d("Debug", "验证成功");
                        // Runs on the main thread so the password field can be read there. It
                        // sends type "0", the user id from SimpleUserInfo and the hashed password,
                        // and the reply arrives in onActionSuccess as action 100.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("type", "0");
                                params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                                params.put("payPwd", "" + MD5Utils.MD5(newPassword1.getText().toString().trim()));
                                ActionHelper.request(1, 100, ParamsUtils.updatePayPwd, params, PayPassWordActivity.this);
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                        Log.d("Debug", "获取成功");
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eh);
        // Ticks every 100 ms for 60000 ms. Each tick disables the button again and shows whole
        // seconds left, so 30400 ms reads as 30; onFinish re-enables it.
        timer = new CountDownTimer(60000, 100) {// 创建倒计时类 60秒，间隔0.1秒

            @Override
            public void onTick(long millisUntilFinished) {
                mGetYanzheng.setEnabled(false);
                mGetYanzheng.setText(millisUntilFinished / 1000 + "后获取");
            }

            @Override
            public void onFinish() {
                mGetYanzheng.setEnabled(true);
                mGetYanzheng.setText("获取验证码");
            }

        };
        try {
            // Any exception thrown while building the hint is swallowed, and phoneHide keeps
            // whatever text it already had.
            phoneHide.setText("请输入" + ToolUtils2.getCode(ToolUtils2.SimpleUserInfo.code) + "收到的短信验证码");
        } catch (Exception ex) {

        }
    }

    private EventHandler eh;

    @Override
    protected void onDestroy() {
        // Removes the handler registered in onCreate so SMSSDK no longer calls into this activity.
        super.onDestroy();
        // 销毁
        SMSSDK.unregisterEventHandler(eh);
    }

    @OnClick({R.id.yanzhengGet, R.id.payPassCommit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yanzhengGet://获取验证码
                // No number check is made here: the code goes to the stored number. The button is
                // disabled by the timer's ticks rather than in this branch.
                timer.start();
                // 请求验证码，国家代码为中国(86)
                SMSSDK.getVerificationCode("86", ToolUtils2.SimpleUserInfo.code);
                break;
            case R.id.payPassCommit:
                String phone2 = yanzhengPhoneEdit.getText().toString().trim();
                String newpass1 = newPassword1.getText().toString().trim();
                String newpass2 = newPassword2.getText().toString().trim();
                String yanzheng = yanzhengEdit.getText().toString().trim();
                // The checks run in order and stop at the first failure, as on the login-password
                // screen. The code is submitted with the stored number rather than the phone
                // field, and the request waits for the SMSSDK callback.
                if (TextUtils.isEmpty(newpass1)) {
                    ToastUtils.MyToast(this, "请输入支付密码");
                    return;
                }
                if (TextUtils.isEmpty(newpass2)) {
                    ToastUtils.MyToast(this, "请再次输入支付密码");
                    return;
                }
                if (newpass1.length() < 6) {
                    ToastUtils.MyToast(this, "请输入6位支付密码");
                    return;
                }
                if (!newpass1.equals(newpass2)) {
                    ToastUtils.MyToast(this, "两次支付密码不一致");
                    return;
                }
                if (yanzheng.length() == 4) {
                    // 提交验证码，其中的code表示验证码，如“1357”
                    SMSSDK.submitVerificationCode("86", ToolUtils2.SimpleUserInfo.code, yanzhengEdit.getText().toString());
                } else {
                    ToastUtils.MyToast(this, "请输入4位有效验证码");
                    return;
                }

                break;
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Only action 100 is handled. Status 1 shows a success toast and closes the screen; any
        // other status shows the server's msg.
        JSONObject object = JSONObject.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        switch (actionId) {
            case 100://修改密码返回
                if (status == 1) {
                    ToastUtils.MyToast(this, "修改成功");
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
