/*
 * Stand-in for the payment SDK's payment screen, which the app starts by this component name with
 * the charge under "com.pingplusplus.android.PaymentActivity.CHARGE". No payment service is
 * reachable here, so it answers every charge at once as unpaid: RESULT_OK with pay_result "fail"
 * and an error_msg saying so.
 */
package com.ixvivik.jiatinggou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "此处没有支付服务");
        setResult(RESULT_OK, result);
        finish();
    }
}
