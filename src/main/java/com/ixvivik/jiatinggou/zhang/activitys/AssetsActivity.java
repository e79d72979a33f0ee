/*
 * Shows the user's account balance and links to the recharge and bill list screens. Each onResume
 * sends the user's code through ActionHelper, and onActionSuccess writes the returned balance into
 * zican with a ￥ prefix. ButterKnife binds zican and llRecharge in onCreate, and the toolbar's
 * right button opens BillListActivity when a connection is available.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.activitys.BillListActivity;
import com.ixvivik.jiatinggou.liu.activitys.RechargeActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class AssetsActivity extends BaseActivity implements OnActionListener{

    @InjectView(R.id.zican)
    TextView zican;
    @InjectView(R.id.ll_recharge)
    LinearLayout llRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "我的资产", "账单");
        View view = requestView(R.layout.zhang_activity_asset, toolBar, 0);
        setContentView(view);
        // ButterKnife.inject must follow setContentView, because it looks up the views in the
        // layout that was just set.
        ButterKnife.inject(this);
        initEvents();
    }

    private void initEvents() {
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ZhUtils.isNetworkConnected(AssetsActivity.this)) {
                    ToastUtils.MyToast(AssetsActivity.this, R.string.net_error);
                }else{
                    startActivity(BillListActivity.class);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the balance is refreshed after recharging.
        // Action id 1 sends the reply to case 1 in onActionSuccess.
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("code",ToolUtils2.SimpleUserInfo.code);
        ActionHelper.request(1, 1, ParamsUtils.findPayPwd, paramz, this);
        super.onResume();
    }

    @Override
    public void requestInit() {
    }

    @OnClick({R.id.ll_recharge})
    public void onClick(View view) {
        if (!ZhUtils.isNetworkConnected(this)) {
            ToastUtils.MyToast(AssetsActivity.this, R.string.net_error);
        }else{
            switch (view.getId()) {
                case R.id.ll_recharge:
                    startActivity(new Intent(AssetsActivity.this, RechargeActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        JSONObject jsonObject = JSONObject.parseObject(ret);
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("msg");
        switch (actionId){
            case 1:
                // A status 1 reply shows result.balance formatted by keep2Double. A missing result
                // object leaves the previous text. Any other status shows the server's msg as a
                // toast.
                if(status==1){
                    JSONObject result = jsonObject.getJSONObject("result");
                    if(result!=null){
                        double doubleValue = result.getDoubleValue("balance");
                        zican.setText("￥"+ZhUtils.keep2Double(doubleValue));
                    }
                }else{
                    ToastUtils.MyToast(this,msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Network failures and exceptions leave the previous balance text unchanged.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {
    }
}
