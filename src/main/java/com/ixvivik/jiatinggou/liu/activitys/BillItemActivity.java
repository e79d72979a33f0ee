/*
 * Shows one bill's details: onCreate reads a bill id from the launching intent and requests that
 * bill, then onActionSuccess fills the injected views from the JSON reply. ButterKnife.inject must
 * run before the request is sent, because the success handler writes straight into the views. The
 * avatar and nickname come from the shared ToolUtils2.SimpleUserInfo, not from the reply. The
 * number, amount, state, pay time and payment method come from the reply's result object.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.liu.views.RoundImageViewByXfermode;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class BillItemActivity extends BaseActivity implements OnActionListener{
	/**
	 * Intent extra key that holds the bill id as an int; BillListActivity sets it when a row is
	 * tapped.
	 */
	public static final String EXTRA_BILLID = "billId";
	@InjectView(R.id.billItemUserurl) RoundImageViewByXfermode billItemUserurl;
	@InjectView(R.id.billItemUserName) TextView billItemUserName;
	@InjectView(R.id.billItemMoney) TextView billItemMoney;
	@InjectView(R.id.billItemState) TextView billItemState;
	@InjectView(R.id.billItemLaiyuan) TextView billItemLaiyuan;
	@InjectView(R.id.billItemLaiyuan2) TextView billItemLaiyuan2;
	@InjectView(R.id.bill_number) TextView billNumber;
	@InjectView(R.id.bill_number_d) TextView billNumberD;
	@InjectView(R.id.billItemshijian) TextView billItemshijian;
	@InjectView(R.id.billItemshijian2) TextView billItemshijian2;
	/**
	 * Stays 0 when there is no intent; otherwise it holds the extra's value, or -1 when the extra
	 * is missing.
	 */
	int billId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "账单详情", "");
		setContentView(requestView(R.layout.liu_activity_bill_item, 1));
		ButterKnife.inject(this);
		Intent intent = getIntent();
		// The assignment inside the condition stores the extra in billId, and a missing extra
		// gives -1, which skips the request entirely.
		if(intent!=null&&(billId=intent.getIntExtra(EXTRA_BILLID, -1))!=-1){
			HashMap<String,String> paramz = new HashMap<String, String>();
			// The id is sent as a decimal string, so 42 becomes "42".
			paramz.put("Id", billId+"");
			// The second argument, 1, is the action id that case 1 in onActionSuccess handles.
			ActionHelper.request(1, 1, ParamsUtils.findBillById, paramz, this);
		}
	}

	@Override
	public void requestInit() {
		
	}

	@OnClick(R.id.billItemUserurl) public void onClick(){
		
	}
	@Override
	public void onActionSuccess(int actionId, String ret) {
		// A reply whose status is not 1, or whose action id is not 1, changes nothing on screen.
		JSONObject object = JSON.parseObject(ret);
		int status = object.getIntValue("status");
		String msg = object.getString("msg");
		if(status==1){
			switch(actionId){
			case 1:
				changeSimpleLayout(1);
				JSONObject result = object.getJSONObject("result");
				if(result!=null){
					//头像
					DownLoad.downLoadPhoto(this, ToolUtils2.SimpleUserInfo.headImg, billItemUserurl);
					//昵称
					try {
						// If ToolUtils2.getCode throws, its message is shown as a toast and the
						// remaining fields are still filled.
						billItemUserName.setText(ToolUtils2.getCode(ToolUtils2.SimpleUserInfo.code));
					} catch (Exception e) {
						ToastUtils.MyToast(this, e.getMessage());
					}
					String number = result.getString("number");
					String content = result.getString("content");
					billNumberD.setText(number);
					Double totalPrice = result.getDouble("totalPrice");
					// Non-negative amounts get a leading plus sign, so 12.5 shows "+12.5", while a
					// negative value already carries its minus sign, so -3.0 shows "-3.0".
					if(totalPrice>=0){
						billItemMoney.setText("+"+totalPrice);
					}else{
						billItemMoney.setText(""+totalPrice);
					}
					//状态
					int states = result.getIntValue("state");
					// Only state 0 gets the first label; any non-zero state gets the second.
					if(states==0){
						billItemState.setText("未完成");
					}else{
						billItemState.setText("已完成");
					}
					billItemshijian2.setText(result.getString("payTime"));
					//支付方式(1代表微信支付，2代表支付宝，3代表银联，5积分消费)
					int type = result.getIntValue("payStyle");
					// Payment style 4 shows the reply's content text instead of a fixed label, and
					// any value not listed falls to the default label.
					switch(type){
					case 1:
						billItemLaiyuan2.setText("微信支付");
						break;
					case 2:
						billItemLaiyuan2.setText("支付宝");
						break;
					case 3:
						billItemLaiyuan2.setText("银联");
						break;
					case 4:
						billItemLaiyuan2.setText(content);
						break;
					case 5:
						billItemLaiyuan2.setText("积分消费");
						break;
					case 6:
						billItemLaiyuan2.setText("退款");
						break;
					default:
						billItemLaiyuan2.setText("其他");
					}
				}
				break;
			}
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		
	}

	@Override
	public void onActionException(int actionId, String exception) {
		
	}
}
