/*
 * Recharge screen where the user picks payment method 1 (recharge_weix row) or 2 (recharge_zhifu
 * row), enters an amount and submits. Submitting sends the amount in cents to the charge endpoint
 * under action id 0. A reply with status 1 supplies a charge string and orderId, which start a
 * payment activity for result. onActivityResult reads pay_result, and on "success" it confirms the
 * order under action id 2; a confirm with status 1 closes the screen. The chosen method is kept in
 * the payWay preferences, so pay must be set in initEvent before changePayWay runs.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.controls.DoubleTextWatcher;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements OnActionListener {

    @InjectView(R.id.recharge_weix)
    LinearLayout mWeix;
    @InjectView(R.id.recharge_zhifu)
    LinearLayout mZhifu;
    @InjectView(R.id.recharge_ammount)
    EditText mAmmount;
    @InjectView(R.id.recharge_commit)
    TextView mCommit;
    @InjectView(R.id.recharge_weiximg)
    ImageView rechargeWeiximg;
    @InjectView(R.id.recharge_zhifuimg)
    ImageView rechargeZhifuimg;

    /**
     * Preferences file "payWay"; the choice stored here survives between visits and is read again
     * in initEvent.
     */
    private SharedPreferences pay;
    /**
     * Kept in step with the stored preference by changePayWay and sent as "channel" in both the
     * charge and confirm requests.
     */
    private int payFlag; //1微信，2支付宝
    /**
     * onActivityResult matches this code to recognise the reply from the payment activity started
     * in onActionSuccess.
     */
    private int REQUEST_CODE_PAYMENT = 2;
    /**
     * Filled from the charge reply and sent back in the confirm request; it stays 0 until a charge
     * succeeds.
     */
    private int orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar=new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "充值","");
        setContentView(requestView(R.layout.liu_activity_recharge, 1));
        // Must follow setContentView, so that the injected ids resolve against the inflated
        // layout.
        ButterKnife.inject(this);
        initEvent();
    }
    @Override
    public void requestInit() {

    }

    private void initEvent() {
        pay = getSharedPreferences("payWay", MODE_PRIVATE);
        // Falls back to 2 when nothing has been stored yet.
        payFlag = pay.getInt("payway", 2);
        if (payFlag ==3) {
            //此页面不支持方式3，改为2
            payFlag = 2;
        }
        changePayWay(payFlag);
        mAmmount.addTextChangedListener(new DoubleTextWatcher(mAmmount));
    }
    private void changePayWay(int payWay){
        // The value is saved before the switch, so any value is persisted; for values other than 1
        // or 2, neither payFlag nor the images change.
        pay.edit().putInt("payway", payWay).commit();
        switch (payWay) {
            case 1:
                payFlag =1;
                rechargeWeiximg.setImageResource(R.drawable.liu_account_selected);
                rechargeZhifuimg.setImageResource(R.drawable.liu_account_unselected);
                break;
            case 2:
                payFlag=2;
                rechargeZhifuimg.setImageResource(R.drawable.liu_account_selected);
                rechargeWeiximg.setImageResource(R.drawable.liu_account_unselected);
                break;
        }
    }

    @OnClick({R.id.recharge_weix,R.id.recharge_zhifu,R.id.recharge_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge_weix:
                changePayWay(1);
                break;
            case R.id.recharge_zhifu:
                changePayWay(2);
                break;
            case R.id.recharge_commit:
                String money = mAmmount.getText().toString();
                // The length check keeps an empty field from reaching parseDouble. For example,
                // "9.99" shows the toast and "10" submits.
                if (money.length() > 0 && Double.parseDouble(money) >= 10) {
                    chargeRequest();
                } else {
                    ToastUtils.MyToast(this,"充值金额至少10元");
                }
                break;
            default:
                break;
        }
    }

    private void chargeRequest() {
        String money = mAmmount.getText().toString();
        double value = Double.parseDouble(money);
        // Converts to cents by multiplying by 100, and the cast drops any fraction left over; 12.5
        // gives 1250.
        int cents = (int) (value * 100);
        HashMap<String, String> paramz = new HashMap<>();

        paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        paramz.put("channel", "" + payFlag);
        paramz.put("amount", "" + cents);

        // Action id 0 routes the server reply to case 0 in onActionSuccess.
        ActionHelper.request(1, 0, ParamsUtils.chargeRequest, paramz, this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            return;
        }
        /**
         * 处理支付返回的结果
         */
        if (requestCode != REQUEST_CODE_PAYMENT) {
            return;
        }
        // Only RESULT_OK reads pay_result; any other result code ends here without a message.
        if (resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            /* 处理返回值
             * "success" - 支付成功
             * "fail"    - 支付失败
             * "cancel"  - 取消支付
             * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
             */
            if (result.equals("success")) {
                //支付成功的获取相关信息
                HashMap<String, String> paramz = new HashMap<>();
                // orderId comes from the earlier charge reply. Action id 2 makes onActionSuccess
                // close the screen when the confirm returns status 1.
                paramz.put("orderId", "" + orderId);
                paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                paramz.put("channel", "" + payFlag);
                paramz.put("score", "0");
                paramz.put("type", "0");
                ActionHelper.request(1, 2, ParamsUtils.getPayConfirm, paramz, this);
            }
            if (result.equals("fail")) {
                //支付失败的获取相关信息
                ToastUtils.MyToast(this,"支付失败");
            }
            if (result.equals("cancel")) {
                //支付取消
                ToastUtils.MyToast(this,"支付已取消");
            }
            // An "invalid" result is matched but produces no feedback.
            if (result.equals("invalid")) {
                //支付错误

            }
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null reply is ignored. For both action ids, status 1 means success.
        if (ret != null) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            switch (actionId) {
                case 0:
                    if (status == 1) {
                        String result = object.getString("result");
                        orderId = object.getIntValue("orderId");
                        //使用result返回的信息，调起SDK
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        // Resolves to an activity inside this app's own package; a package p gives
                        // p.wxapi.WXPayEntryActivity.
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                        // The outcome comes back through onActivityResult with
                        // REQUEST_CODE_PAYMENT.
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    } else {
                        ToastUtils.MyToast(this,object.getString("msg"));
                    }
                    break;
                case 2:
                    // Only status 1 closes the screen; any other confirm reply leaves it open with
                    // no message.
                    if (status == 1) {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Failures and exceptions for both actions are dropped without feedback.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }
}
