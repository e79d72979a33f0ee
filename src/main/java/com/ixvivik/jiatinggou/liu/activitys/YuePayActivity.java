/*
 * Pays an order from the user's wallet balance. Every onResume fetches the balance and the stored
 * payment password (action 1); the amount due, order id, type and flag come from the starting
 * intent. Tapping commit checks in turn for a network connection, enough balance, a stored
 * password and a matching typed password, then disables the button and sends the payment (action
 * 5). On success it can open the order detail page, sends three broadcasts and finishes; any
 * response or failure re-enables the button. The toolbar arrow and the back key both ask before
 * leaving.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.MD5Utils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class YuePayActivity extends BaseActivity implements OnActionListener, View.OnClickListener {
    /**
     * Keys for the intent extras read in onCreate; "addressId", "remark" and "score" are read by
     * literal keys instead.
     */
    public static final String EXTRA_type ="type";
    public static final String EXTRA_payMoney ="payMoney";
    public static final String EXTRA_orderId  ="orderId";
    public static final String EXTRA_FLAG="flag";
    TextView yue;
    TextView xianjin;
    TextView commit;
    EditText mima;
    /**
     * Balance from the action 1 response; it stays 0 until that arrives, so any positive amount
     * due goes to recharge before then.
     */
    double yueNum=0;
    /**
     * Chooses the extra payment parameters and the detail screen: 0 opens OrderDetailActivity, 1
     * and 2 open OrderDetailGroupActivity.
     */
    int type;
    double needNum=0;
    /**
     * Stored payment password as returned by the server, compared with MD5Utils.MD5 of the typed
     * text; empty means none is set yet.
     */
    String password = "";
    String orderId;
    String remark="";
    int addressId;
    double score;
    int flag=0;//0: open the order detail page after paying
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "钱包支付", -1, "");
        setContentView(requestView(R.layout.yuepay_ui));
        Intent intent = getIntent();
        // Without an intent the defaults hold: amount 0, type 0, flag 0 and a null orderId.
        if (intent != null) {
            type = intent.getIntExtra(EXTRA_type, 0);
            needNum = intent.getDoubleExtra(EXTRA_payMoney, 0);
            orderId = intent.getStringExtra(EXTRA_orderId);
            addressId = intent.getIntExtra("addressId",-1);
            // A missing extra sets remark to null, replacing the "" default, and null is then put
            // into the request map for types 0 and 2.
            remark = intent.getStringExtra("remark");
            score = intent.getDoubleExtra("score",0);
            flag = intent.getIntExtra(EXTRA_FLAG,0);
        }
        initView();
    }

    /**
     * Sends action 1 with the user code; onActionSuccess case 1 fills in the balance and password.
     * It runs from onResume, so both are fetched again after returning from the recharge or
     * password setup screens.
     */
    private void initEvent() {
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("code", ToolUtils2.SimpleUserInfo.code);
        ActionHelper.request(1, 1, ParamsUtils.findPayPwd, paramz, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initEvent();
    }

    private void initView() {
        yue = (TextView) findViewById(R.id.yue_pay_yue);
        xianjin = (TextView) findViewById(R.id.yue_pay_xianjin);
        commit = (TextView) findViewById(R.id.yue_pay_commit);
        mima = (EditText) findViewById(R.id.yue_pay_password);
        commit.setOnClickListener(this);
        xianjin.setText(ZhUtils.keep2Double(needNum) + "元");
        // Leaving needs confirmation: "确定" finishes, "取消" only dismisses the dialog.
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtils.SimpleDialog.SimpleDialog22(v, YuePayActivity.this, "温馨提示", "本次支付尚未完成，是否放弃？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, "确定", "取消", 0, 0);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the activity closes only through the
        // dialog's confirm button; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog = DialogUtils.SimpleDialog.SimpleDialog22(null, this, "温馨提示", "本次支付尚未完成，是否放弃？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, "确定", "取消", 0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        recyclerProgressDialog(progress);
        // Both actions share the reply shape: a status (1 means success) and a msg shown as a
        // toast otherwise.
        JSONObject jsonObject = JSONObject.parseObject(ret);
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("msg");
        switch (actionId) {
            case 1:
                if (status == 1) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    yueNum = result.getDoubleValue("balance");
                    password = result.getString("payPwd");
                    yue.setText(yueNum + "元");
                } else {
                    ToastUtils.MyToast(this, msg);
                }
                break;
            case 5:
                // Re-enabled on every action 5 reply because onClick disabled it before sending.
                commit.setEnabled(true);
                if (status == 1) {
                    // orderId is parsed with Integer.parseInt, so for type 0, 1 or 2 it must hold
                    // a decimal integer here.
                    if(flag==0) {
                        if (this.type == 0) {
                            Intent detailIntent = new Intent(this, OrderDetailActivity.class);
                            detailIntent.putExtra("orderId", Integer.parseInt(orderId));
                            startActivity(detailIntent);
                        }
                        if (this.type == 1 || this.type==2) {
                            Intent detailIntent = new Intent(this, OrderDetailGroupActivity.class);
                            detailIntent.putExtra("orderId", Integer.parseInt(orderId));
                            startActivity(detailIntent);
                        }
                    }
                    // After a successful payment, sends broadcasts with the actions
                    // "AccountChange" (flag 10), "OrderTag" (flag 4) and "GroupAccountActivity"
                    // (flag 10), then closes this screen.
                    Intent accountBroadcast = new Intent();
                    accountBroadcast.setAction("AccountChange");
                    accountBroadcast.putExtra("flag", 10);
                    sendBroadcast(accountBroadcast);
                    Intent orderBroadcast = new Intent();
                    orderBroadcast.setAction("OrderTag");
                    orderBroadcast.putExtra("flag", 4);
                    sendBroadcast(orderBroadcast);
                    Intent groupAccountBroadcast = new Intent();
                    groupAccountBroadcast.setAction("GroupAccountActivity");
                    groupAccountBroadcast.putExtra("flag", 10);
                    sendBroadcast(groupAccountBroadcast);
                    finish();

                } else {
                    ToastUtils.MyToast(this, msg);
                }
                break;
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // Runs for both actions, so a failed balance fetch also re-enables commit.
        commit.setEnabled(true);
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        commit.setEnabled(true);
        recyclerProgressDialog(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yue_pay_commit:
                if (!ZhUtils.isNetworkConnected(this)) {
                    ToastUtils.MyToast(this, R.string.net_error);
                    break;
                }
                // Equal amounts pay: needNum 30.00 with balance 30.00 goes on, while 50.00 against
                // 30.00 opens RechargeActivity.
                if (needNum > yueNum) {
                    Intent intent=new Intent(this,RechargeActivity.class);
                    startActivity(intent);
                } else {
                    // No password stored yet, so the user is sent to set one up and nothing is
                    // paid.
                    if(password.equals("")||password.trim().length()<=0){
                        Intent intent=new Intent(this,PayPassWordActivity.class);
                        startActivity(intent);
                        break;
                    }
                    String trim = mima.getText().toString().trim();
                    if (trim.equals("") || trim.length() <= 0) {
                        ToastUtils.MyToast(this, "支付密码不能为空哦");
                    } else {
                        if (!MD5Utils.MD5(trim).equals(password)) {
                            ToastUtils.MyToast(this, "支付密码错误哦");
                        } else {
                            // Blocks repeat taps until a callback turns the button back on.
                            v.setEnabled(false);
                            progress.show();
                            HashMap<String, String> paramz = new HashMap<>();
                            paramz.put("orderId", "" + orderId);
                            paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                            paramz.put("score",""+score);
                            // Sends the amount in cents: 19.99*100 is 1998.999… in double
                            // arithmetic and rounds to 1999; 12.345 gives 1235.
                            paramz.put("amount", "" + Math.round(needNum*100));
                            // Type 2 sends "type"="1" with address and remark, type 0 sends
                            // address and remark without a type, type 1 sends "type"="2" with an
                            // empty remark.
                            if(type==2){
                                paramz.put("type","1");
                                paramz.put("addressId",""+addressId);
                                paramz.put("remark",remark);
                            }
                            if (type == 0) {
                                paramz.put("remark", remark);
                                paramz.put("addressId", "" + addressId);
                            }
                            if(type==1){
                                paramz.put("type","2");
                                paramz.put("remark","");
                            }
                            ActionHelper.request(1, 5, ParamsUtils.payByBalance, paramz, this);
                        }
                    }
                }
                break;
        }

    }

}
