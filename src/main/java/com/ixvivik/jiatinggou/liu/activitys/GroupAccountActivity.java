/*
 * Shows the checkout screen for an existing group-buy order and sends the user on to payment.
 * onCreate reads the orderId extra and, when it is non-empty, requests the order detail as action
 * 100; onActionSuccess parses the JSON reply and setData fills the goods list, deposit, balance
 * and total. The address comes back from AddressActivity through onActivityResult. The commit
 * button checks network, the deposit agreement and the address before it opens YuePayActivity. A
 * broadcast receiver lives from onCreate to onDestroy and can clear the address or close the
 * screen.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem.ResultEntity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.beans.OrderDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class GroupAccountActivity extends BaseActivity implements OnClickListener,OnActionListener {

	MyToolBar toolBar;
	Address address;
	/**
	 * Action string for the broadcasts that AccountReceiver handles; other screens send it to
	 * reach this one.
	 */
	public static final String AccountTag="GroupAccountActivity";
	/**
	 * Extra key for the int flag that AccountReceiver reads from those broadcasts.
	 */
	public static final String receiverTag="flag";
	/** 结算列表 **/
	SpreadListView orderList;
	EditText addressLayout, remark;
	TextView commit;
	LinearLayout yueLayout, dingjinLayout;
	TextView dingjin,weikuan, dingjinguize;
	ImageView yueCheckIcon, dingjinIcon;
	boolean zhankaiFlag;
	private ProgressDialog dialogProgress;
	/**
	 * Amount handed to YuePayActivity as payMoney; it stays 0.00 until setData copies the order's
	 * discountMoney into it.
	 */
	double payPrice = 0.00;
	CommonAdapter<ShopCarItem.ResultEntity> orderAdapter;
	
	public static final String EXTRA_ORDERID="orderId";
	
	/** 第三方支付相关 **/
	private TextView payTotlePrice;
	private static final int CHANNEL_WECHAT = 1;
	private static final int CHANNEL_ALIPAY = 2;
	private static final int CHANNEL_QIANBAO = 4;
	private int REQUEST_CODE_PAYMENT = 2;
	/**
	 * Request code for AddressActivity; onActivityResult accepts an address only when this code
	 * comes back.
	 */
	public static int addressRequestCode = 1;
		/**
		 * Holds the intent's order id; it becomes null if the extra is missing, and the request in
		 * onCreate then is skipped.
		 */
		String orderId ="";
		/**
		 * Must be true before commit goes ahead; changeDingjinGuize toggles it and setData presets
		 * it to true.
		 */
		private boolean dingjinFlag=false;
		AccountReceiver accountReceiver;
		/**
		 * The high priority matters only for ordered broadcasts, where this receiver runs ahead of
		 * lower-priority ones for the same action.
		 */
		public void registerMessageReceiver() {
			accountReceiver = new AccountReceiver();
		  IntentFilter filter = new IntentFilter();
		  filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		  filter.addAction(GroupAccountActivity.AccountTag);
		  registerReceiver(accountReceiver, filter);
		}
		@Override
		protected void onDestroy() {
			// Pairs with the registration in onCreate, so the receiver does not outlive the
			// activity.
			unregisterReceiver(accountReceiver);
			super.onDestroy();
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogProgress=new ProgressDialog(this);
		dialogProgress.setMessage("即将进入支付");
		dialogProgress.setCancelable(true);
		registerMessageReceiver();
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, null,
				"结算",-1,"");
		setContentView(requestView(R.layout.liu_group_account_ui,toolBar,
				0));
		// The base-class loading dialog cannot be dismissed by the user while the order detail
		// loads.
		progress.setCancelable(false);
		findView();
		// On a fresh create nothing has assigned address yet, so the field starts empty.
		if(address==null){
			addressLayout.setText("");
		}else{
			addressLayout.setText(address.getAddress());
		}
		Intent intent=getIntent();
		if(intent!=null){
			this.orderId=intent.getStringExtra(EXTRA_ORDERID);
			// A request goes out only for a non-empty id; action id 100 sends the reply to the 100
			// branches of onActionSuccess and onActionException.
			if(orderId!=null&&!orderId.equals("")){
				progress.show();
				HashMap<String, String> paramz=new HashMap<String, String>();
				paramz.put("orderId", ""+orderId);
				ActionHelper.request(1, 100, ParamsUtils.getOrderById, paramz, this);
			}
		}
		setListener();
	}

	private void setListener() {
		toolBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addressLayout.setOnClickListener(this);
		commit.setOnClickListener(this);
		yueLayout.setOnClickListener(this);
		dingjinLayout.setOnClickListener(this);
		dingjinguize.setOnClickListener(this);
	}

	private void findView() {
		dingjinguize=(TextView) findViewById(R.id.dingjinguize);
		dingjinLayout=(LinearLayout) findViewById(R.id.dingjinLayout);
		dingjinIcon=(ImageView) findViewById(R.id.dingjinIcon);
		orderList = (SpreadListView) findViewById(R.id.liu_account_orderList);
		zhankaiFlag=true;
		addressLayout = (EditText) findViewById(R.id.account_addressLayout);
		remark=(EditText) findViewById(R.id.account_remark);
		commit = (TextView) findViewById(R.id.account_commit);
		yueLayout = (LinearLayout) findViewById(R.id.liu_account_yueLayout);
		yueCheckIcon = (ImageView) findViewById(R.id.liu_account_yueIcon);
		dingjin=(TextView) findViewById(R.id.dingjin);
		weikuan=(TextView) findViewById(R.id.weikuan);
		payTotlePrice = (TextView) findViewById(R.id.liu_account_payPrice);
		// initDatas runs last because it needs orderList, which is looked up just above.
		initDatas();
	}

	ArrayList<ResultEntity> data1=new ArrayList<ShopCarItem.ResultEntity>();
	private void initDatas() {
		// The adapter starts with no data; setData gives it the order's goods later. A row with
		// count 0 hides the quantity and shows its price with a minus sign; a row with count 3
		// shows "x3" and a plain price.
		orderAdapter=new CommonAdapter<ShopCarItem.ResultEntity>(this, null, R.layout.liu_account_order_item) {
			@Override
			public void convert(ViewHolder helper, ResultEntity item) {
				helper.setText(R.id.account_order_itemName, item.getName());
				if (item.getCount()==0) {
					helper.getView(R.id.account_order_itemNum).setVisibility(View.GONE);
					helper.setText(R.id.account_order_itemPrice, "￥ -"+ZhUtils.keep2Double(item.getCurrentPrice()));
				}else{
					helper.getView(R.id.account_order_itemNum).setVisibility(View.VISIBLE);
					helper.setText(R.id.account_order_itemNum, "x" + item.getCount());
					helper.setText(R.id.account_order_itemPrice, "￥ "+ ZhUtils.keep2Double(item.getCurrentPrice()));
				}
				
			}
		};
		orderList.setDividerHeight(0);
		orderList.setAdapter(orderAdapter);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.account_addressLayout:
			// With no address chosen, AddressActivity gets addressId 0; otherwise it gets the
			// current address's id.
			if(address==null){
			 Intent intent=new Intent(GroupAccountActivity.this, AddressActivity.class);
			 intent.putExtra("addressId", 0);
			 startActivityForResult(intent, addressRequestCode);
			}else{
				Intent intent=new Intent(GroupAccountActivity.this, AddressActivity.class);
				intent.putExtra("addressId", address.getAddressId());
				startActivityForResult(intent, addressRequestCode);
			}
			break;
		case R.id.account_commit:
			// The checks run in order: network, then agreement, then address. The first that fails
			// shows a toast and stops the commit.
			if(!ZhUtils.isNetworkConnected(this)){
				ToastUtils.MyToast(this, R.string.net_error);
				break;
			}
			if(!dingjinFlag){
				ToastUtils.MyToast(this, "请先同意定金不退等相关规则~");
				break;
			}
			if(address==null){
				ToastUtils.MyToast(this, "地址未填写哦~");
				break;
			}
			// The button is disabled for 1000 ms, so a quick double tap cannot open two payment
			// screens.
			v.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setClickable(true);
				}
			}, 1000);
			Intent intent=new Intent(this, YuePayActivity.class);
			intent.putExtra("orderId", ""+orderId);
			intent.putExtra("addressId", address.getAddressId());
			intent.putExtra("remark", ""+remark.getText().toString().trim());
			intent.putExtra("type", 2);
			intent.putExtra("payMoney", payPrice);
			startActivity(intent);
			break;
		case R.id.dingjinguize:
			Intent agreementIntent=new Intent(this, WebActivity.class);
			agreementIntent.putExtra("title", "定金不退协议");
			agreementIntent.putExtra("url", ActionBase.BASE_URL+"web/findArticleById?articleId=1");
			startActivity(agreementIntent);
			break;
		case R.id.dingjinLayout:
			changeDingjinGuize();
			break;
		default:
			break;
		}
	}

	public void changeDingjinGuize(){
		if(!dingjinFlag){//定金不退协议未确定
			dingjinFlag=true;
			dingjinIcon.setImageResource(R.drawable.liu_shopcar_selected_gou);
		}else{
			dingjinFlag=false;
			dingjinIcon.setImageResource(R.drawable.liu_shopcar_unselected_gou);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 10 carries a chosen address in the "address" extra; any other result
		// leaves the current address as it was.
		if(requestCode==addressRequestCode&&resultCode==10){
			address=(Address) data.getExtras().getSerializable("address");
			addressLayout.setText(address.getAddress());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActionSuccess(int actionId, String ret) {
		// The loading dialog is dismissed before parsing; status 1 marks a successful reply.
		recyclerProgressDialog(progress);
		JSONObject jsonObject=JSONObject.parseObject(ret);
		int status=jsonObject.getIntValue("status");
		String msg=jsonObject.getString("msg");
		switch (actionId) {
		case 100://获取订单详情
			if(status==1){
				changeSimpleLayout(1);
				OrderDetailResult result=jsonObject.getObject("result", OrderDetailResult.class);
				setData(result);
			}else{
				fuwuqi();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * A null result leaves the screen unchanged. For totalPrice 100 and discountMoney 30, the
	 * deposit shows ￥30, the balance shows ￥70 (100 − 30), and the total to pay is 30. The
	 * agreement box is then shown as ticked.
	 */
	public void setData(OrderDetailResult result) {
		if(result!=null){
			data1=result.getGoods();
			payPrice=result.getOrder().getDiscountMoney();
			remark.setText(result.getOrder().getRemark());
			orderAdapter.setmDatas(data1);
			orderAdapter.notifyDataSetChanged();
			dingjin.setText("￥"+ZhUtils.keep2Double(result.getOrder().getDiscountMoney()));
			weikuan.setText("￥"+ZhUtils.keep2Double(result.getOrder().getTotalPrice()- result.getOrder().getDiscountMoney()));
			payTotlePrice.setText(""+ZhUtils.keep2Double(payPrice));
			dingjinFlag=true;
			dingjinIcon.setImageResource(R.drawable.liu_shopcar_selected_gou);
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		recyclerProgressDialog(progress);
		if(dialogProgress!=null){
			dialogProgress.dismiss();
		}
	}

	@Override
	public void onActionException(int actionId, String exception) {
		// Only action 100 has handling for an exception.
		switch (actionId) {
		case 100:
			wangluochaoshi();
			break;

		default:
			break;
		}
	}

	@Override
	public void requestInit() {
		progress.show();
		StringBuffer orderItemIds = new StringBuffer();
		StringBuffer goodsId = new StringBuffer();
		if (data1!=null) {
			
		}
  }
	
	/**
	 * An inner class, so onReceive can change this activity's fields and views directly. A missing
	 * flag reads as -1 and falls to the default branch.
	 */
	class AccountReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GroupAccountActivity.AccountTag)) {
				int flag = intent.getIntExtra(GroupAccountActivity.receiverTag, -1);
				switch (flag) {
				case 1:
					// Flag 1 clears the chosen address and its field, so commit is refused until a
					// new address is picked.
					address=null;
					if(address==null){
						addressLayout.setText("");
					}else{
						addressLayout.setText(address.getAddress());
					}
					break;
					// Flag 10 closes this screen.
					case 10://关闭本页面
						finish();
						break;
				default:
					break;
				}
			}
		}
	}

}
