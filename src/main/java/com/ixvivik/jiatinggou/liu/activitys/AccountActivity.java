/*
 * Runs the checkout screen for one existing order. onCreate reads the order id from the intent and
 * requests it as action 100; setData then fills a discount list and a goods list (with an added
 * delivery-fee row) and computes the three totals. The user picks a pay channel (saved in the
 * "payWay" preferences), may toggle the score deduction, picks an address through AddressActivity,
 * and commits. Commit either requests a charge (action 55) and opens the in-package
 * wxapi.WXPayEntryActivity for a result, or opens YuePayActivity for channel 4. A "success" result
 * sends the confirm request (action 200), and the confirm reply opens the order detail, broadcasts
 * "OrderTag" and finishes. AccountReceiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.beans.OrderDetailResult;
import com.ixvivik.jiatinggou.zhang.beans.Preferential_Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 结算界面
 */
public class AccountActivity extends BaseActivity implements
		View.OnClickListener, OnActionListener {
	/**
	 * Built in onCreate before the layout is inflated; its left button only finishes the activity.
	 */
	MyToolBar toolBar;
	//微信支付
	private static final int CHANNEL_WECHAT = 1;
	//支付宝支付
	private static final int CHANNEL_ALIPAY = 2;
	// 钱包支付
	private static final int CHANNEL_QIANBAO = 4;

	

	// 微信，银联，支付宝
	LinearLayout weixinLayout, yinlianLayou, zhifubaoLayout;
	/**
	 * changePayWay marks one of the weixin, zhifubao or yue icons as selected and sets
	 * yinlianCheckIcon to unselected in every case it handles.
	 */
	ImageView weixinCheckIcon, zhifubaoCheckIcon, yinlianCheckIcon;
	// 订单商品列表(包含优惠)
	SpreadListView preferentialList, orderList;
	// 优惠总金额，清单总金额,支付
	TextView preferentiaoTotlePrice, orderTotlePrice, payTotlePrice;
	/**
	 * setData replaces payPrice with the order's totalPrice, and changeJifen then subtracts or
	 * adds jifenMoney; with totalPrice 50 and jifenMoney 5, toggling on shows 45 and toggling off
	 * shows 50 again.
	 */
	double preferentiaoPrice = 0.0, orderPrice = 0.0, payPrice = 200;
	/**
	 * onActivityResult accepts an address only for this request code with resultCode 10.
	 */
	public static int addressRequestCode = 1;
	//地址
	EditText addressLayout;
	// 全部商品的展开
	ImageView zhanKai;
	/**
	 * Shown only when data1 holds more than three rows, counting the delivery-fee row.
	 */
	LinearLayout zhankaiLayout;
	// 商品的列表数据
	ArrayList<ShopCarItem.ResultEntity> data1 = new ArrayList<ShopCarItem.ResultEntity>(),
			data2 = new ArrayList<ShopCarItem.ResultEntity>();
	/**
	 * Both adapters start with null data and get their lists through setmDatas in setData and in
	 * the expand toggle.
	 */
	CommonAdapter<Preferential_Item> preferentialAdapter;
	CommonAdapter<ShopCarItem.ResultEntity> orderAdapter;
	/**
	 * True while the collapsed list data2 is shown; the next tap on zhanKai switches to the full
	 * data1 and clears it.
	 */
	boolean zhankaiFlag;
	/**
	 * Shown while the charge request (action 55) runs and dismissed in each callback path.
	 */
	private ProgressDialog dialogProgress;

	// 备注
	EditText remark;
	// 积分是否可用，默认不可用
	boolean jifenFlag;
	// 积分的金额
	double jifenMoney = 5;
	// 积分
	ImageView jifenImage;
	LinearLayout jifenLayout;
	public static final String EXTRA_ORDERID = "orderId";
	public static final String EXTRA_FLAG = "flag";
	TextView jifenNum, commit;
	/**
	 * Sent with the charge and confirm requests; onActionSuccess passes it to Integer.parseInt
	 * when flag is 0, so it must be numeric.
	 */
	String orderId = "";
	// 来源标记，为0时支付成功后打开订单详情
	int flag;
	//余额支付
	LinearLayout yueLayout;
	ImageView yueCheckIcon;

	/**
	 * Action string that AccountReceiver listens for.
	 */
	public static final String AccountTag = "AccountChange";
	AccountReceiver accountReceiver;

	/**
	 * Called once from onCreate; the filter priority only affects the order in which receivers get
	 * ordered broadcasts.
	 */
	public void registerMessageReceiver() {
		accountReceiver = new AccountReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(AccountTag);
		registerReceiver(accountReceiver, filter);
	}

	/**
	 * Same key string as EXTRA_FLAG; the receiver reads it with a default of -1, which falls
	 * through to no action.
	 */
	public static final String receiverTag = "flag";

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(accountReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置加载框
		dialogProgress = new ProgressDialog(this);
		dialogProgress.setMessage("即将进入支付");
		// The user can back out of the "即将进入支付" dialog while the charge request is still pending.
		dialogProgress.setCancelable(true);
		//动态注册广播
		registerMessageReceiver();
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, null,
				"结算", -1, "");
		// Must be assigned before changePayWay below, which writes the chosen channel into these
		// preferences.
		pay = getSharedPreferences("payWay", MODE_PRIVATE);
		// The content view must be set before findView looks up the widgets.
		setContentView(requestView(R.layout.liu_account_ui, toolBar, 0));
		progress.setCancelable(false);
		findView();
		// Restores the last chosen channel, defaulting to CHANNEL_ALIPAY; a stored value other
		// than 1, 2 or 4 leaves payFlag at 0, and commit then requests nothing.
		changePayWay(pay.getInt("payway", CHANNEL_ALIPAY));

		if (address == null) {
			addressLayout.setText("");
		} else {
			addressLayout.setText(address.getAddress());
		}

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra yields null when the extra is missing, and flag defaults to 0, which
			// means the order detail opens after payment.
			orderId = intent.getStringExtra(EXTRA_ORDERID);
			flag = intent.getIntExtra(EXTRA_FLAG, 0);
			// Only a non-empty id starts the order load; its reply arrives in onActionSuccess
			// under action 100.
			if (orderId != null && !orderId.equals("")) {
				progress.show();
				HashMap<String, String> paramz = new HashMap<>();
				paramz.put("orderId", "" + orderId);
				ActionHelper.request(1, 100,
						ParamsUtils.getOrderById, paramz,
						AccountActivity.this);
			}
		}
		// Runs after findView so that every view receiving a listener is already found.
		setListener();
	}

	private void setListener() {
		toolBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhanKai.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		zhifubaoLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		commit.setOnClickListener(this);
		yinlianLayou.setOnClickListener(this);
		yueLayout.setOnClickListener(this);
	}

	SharedPreferences pay;
	// 当前支付方式，默认支付宝CHANNEL_ALIPAY
	int payFlag;
	/**
	 * Kept distinct from addressRequestCode (1) so that onActivityResult can tell a payment result
	 * from an address result.
	 */
	private int REQUEST_CODE_PAYMENT = 2;
	/**
	 * Set from AddressActivity's result, cleared by AccountReceiver case 1; commit refuses to
	 * proceed while it is null.
	 */
	Address address;
	private void findView() {
		weixinLayout = (LinearLayout) findViewById(R.id.liu_account_weixinLayout);
		yinlianLayou = (LinearLayout) findViewById(R.id.liu_account_yinlianLayout);
		zhifubaoLayout = (LinearLayout) findViewById(R.id.liu_account_zhifubaoLayout);
		weixinCheckIcon = (ImageView) findViewById(R.id.liu_account_weixinIcon);
		zhifubaoCheckIcon = (ImageView) findViewById(R.id.liu_account_zhifubaoIcon);
		yinlianCheckIcon = (ImageView) findViewById(R.id.liu_account_yinlianIcon);
		preferentialList = (SpreadListView) findViewById(R.id.liu_accountpreferentialList);
		preferentiaoTotlePrice = (TextView) findViewById(R.id.liu_accountpreferentialTotlePrice);
		orderList = (SpreadListView) findViewById(R.id.liu_account_orderList);
		orderTotlePrice = (TextView) findViewById(R.id.liu_accountTotlePrice);
		payTotlePrice = (TextView) findViewById(R.id.liu_account_payPrice);
		zhankaiFlag = true;
		addressLayout = (EditText) findViewById(R.id.account_addressLayout);
		zhanKai = (ImageView) findViewById(R.id.account_zhankaiOrShouqi);
		zhankaiLayout = (LinearLayout) findViewById(R.id.account_zhankaiOrShouqiLayout);
		remark = (EditText) findViewById(R.id.account_remark);
		jifenImage = (ImageView) findViewById(R.id.liu_account_jifenIcon);
		jifenLayout = (LinearLayout) findViewById(R.id.liu_account_jifenLayout);
		jifenNum = (TextView) findViewById(R.id.account_jifenNum);
		commit = (TextView) findViewById(R.id.account_commit);
		yueLayout = (LinearLayout) findViewById(R.id.liu_account_yueLayout);
		yueCheckIcon = (ImageView) findViewById(R.id.liu_account_yueIcon);

		// Creates both adapters before any order data can arrive from the network.
		initDatas();
	}

	private void initDatas() {
		preferentialList.setDividerHeight(0);
		preferentialAdapter = new CommonAdapter<Preferential_Item>(this, null,
				R.layout.liu_account_preferential_item) {

			@Override
			public void convert(ViewHolder helper, Preferential_Item item) {
				helper.setText(R.id.preferentialDescription,
						item.getDescription());
				TextView name = helper
						.getView(R.id.preferentialName);
				name.setText(item.getName());
				// The name view's background must be a GradientDrawable, and getRgb must parse as
				// a color; setData supplies "#31b6ff" and "#ff0000".
				GradientDrawable aDrawable = (GradientDrawable) name.getBackground();
				aDrawable.setColor(Color.parseColor(item.getRgb()));
				// Id 2 is the "折扣" row built in setData, which shows only its description and
				// price.
				if (item.getPreferentialId() == 2) {
					name.setVisibility(View.GONE);
				} else
					name.setVisibility(View.VISIBLE);

				// A price of zero or less hides the price view, although its text is still set
				// below.
				if (item.getPrice() <= 0.0) {
					helper.getView(R.id.preferentialPrice).setVisibility(
							View.GONE);
				} else {
					helper.getView(R.id.preferentialPrice).setVisibility(
							View.VISIBLE);
				}
				helper.setText(R.id.preferentialPrice, "-￥"
						+ ZhUtils.keep2Double(item.getPrice()));
			}
		};
		preferentialList.setAdapter(preferentialAdapter);

		orderAdapter = new CommonAdapter<ShopCarItem.ResultEntity>(this, null,
				R.layout.liu_account_order_item) {

			@Override
			public void convert(ViewHolder helper, ShopCarItem.ResultEntity item) {
				helper.setText(R.id.account_order_itemName, item.getName());

				// Count 0 marks the delivery-fee row added in setData, which shows its unit price
				// alone; a goods row with count 2 and price 3.5 shows "x2" and the price of 7.0
				// through keep2Double.
				if (item.getCount() == 0) {
					helper.getView(R.id.account_order_itemNum).setVisibility(
							View.GONE);
					helper.setText(R.id.account_order_itemPrice,
							"￥" + ZhUtils.keep2Double(item.getCurrentPrice()));
				} else {
					helper.getView(R.id.account_order_itemNum).setVisibility(
							View.VISIBLE);
					helper.setText(R.id.account_order_itemNum, "x"
							+ item.getCount());
					helper.setText(R.id.account_order_itemPrice, "￥"
							+ ZhUtils.keep2Double(item.getCount()
									* item.getCurrentPrice()));
				}
			}
		};
		// 设置分割线高度
		orderList.setDividerHeight(0);
		orderList.setAdapter(orderAdapter);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.liu_account_weixinLayout:
			changePayWay(CHANNEL_WECHAT);
			break;
		case R.id.liu_account_zhifubaoLayout:
			changePayWay(CHANNEL_ALIPAY);
			break;
		case R.id.liu_account_yueLayout:
			changePayWay(CHANNEL_QIANBAO);
			break;
		// Swaps between the full list and the first-three list and changes the arrow icon to
		// match.
		case R.id.account_zhankaiOrShouqi:
			if (zhankaiFlag) {
				zhankaiFlag = false;
				orderAdapter.setmDatas(data1);
				zhanKai.setImageResource(R.drawable.icon_account_shouqi);
			} else {
				orderAdapter.setmDatas(data2);
				zhanKai.setImageResource(R.drawable.icon_account_zhankai);
				zhankaiFlag = true;
			}
			break;
		case R.id.liu_account_jifenLayout:
			changeJifen(1);
			break;
		// Passes addressId 0 when no address has been chosen yet; the reply comes back to
		// onActivityResult.
		case R.id.account_addressLayout:
			if (address == null) {
				Intent intent = new Intent(AccountActivity.this,
						AddressActivity.class);
				intent.putExtra("addressId", 0);
				startActivityForResult(intent, addressRequestCode);
			} else {
				Intent intent = new Intent(AccountActivity.this,
						AddressActivity.class);
				intent.putExtra("addressId", address.getAddressId());
				startActivityForResult(intent, addressRequestCode);
			}
			break;
		case R.id.account_commit:
			// The network and address checks return before the button is disabled, so a failed
			// check leaves it clickable.
			if (!ZhUtils.isNetworkConnected(this)) {
				ToastUtils.MyToast(this, R.string.net_error);
				return;
			}

			if (address == null) {
				ToastUtils.MyToast(this, "地址未填写哦~");
				return;
			}
			// 1s间隔
			v.setClickable(false);
			// Re-enables the commit button after 1000 ms, so a double tap cannot send two charge
			// requests.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					v.setClickable(true);
				}
			}, 1000);
			switch (payFlag) {
			// The channel value sent matches the constant: "1" for CHANNEL_WECHAT and "2" for
			// CHANNEL_ALIPAY, both as action 55.
			case CHANNEL_WECHAT:
				dialogProgress.show();
				HashMap<String, String> wechatParams = new HashMap<String, String>();
				// channel、amount、addressId、remark(备注)、orderId
				wechatParams.put("channel", "1");
				wechatParams.put("amount", "1");
				wechatParams.put("addressId", "" + address.getAddressId());
				wechatParams.put("remark", "" + remark.getText().toString().trim());
				wechatParams.put("orderId", "" + orderId);
				ActionHelper.request(1, 55,
						ParamsUtils.getPayCharge, wechatParams,
						AccountActivity.this);
				break;
			case CHANNEL_ALIPAY:
				dialogProgress.show();
				HashMap<String, String> alipayParams = new HashMap<String, String>();
				// channel、amount、addressId、remark(备注)、orderId
				alipayParams.put("channel", "2");
				alipayParams.put("amount", "1");
				alipayParams.put("addressId", "" + address.getAddressId());
				alipayParams.put("remark", "" + remark.getText().toString().trim());
				alipayParams.put("orderId", "" + orderId);
				ActionHelper.request(1, 55,
						ParamsUtils.getPayCharge, alipayParams,
						AccountActivity.this);
				break;
			// The wallet channel sends no request here; YuePayActivity receives the order,
			// address, remark, score and amount.
			case CHANNEL_QIANBAO:
				Intent intent = new Intent(AccountActivity.this,
						YuePayActivity.class);
				intent.putExtra("orderId", "" + orderId);
				intent.putExtra("addressId",
						address.getAddressId());
				intent.putExtra("remark", ""
						+ remark.getText().toString().trim());
				if (jifenFlag) {
					// Sends the score amount only while the deduction is on, matching the score
					// value that getConfirm sends.
					intent.putExtra("score", jifenMoney);
				} else {
					intent.putExtra("score", 0.0);
				}
				intent.putExtra("flag", flag);
				// payPrice already has jifenMoney taken off when the deduction is on, because
				// changeJifen adjusted it.
				intent.putExtra("payMoney", payPrice);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		}
	}

	// 切换积分抵扣，参数非0时同步修改应付金额
	private void changeJifen(int applyPrice) {
		// Flips jifenFlag and its icon; a nonzero argument also moves payPrice by jifenMoney,
		// while 0 only refreshes the text from the current payPrice.
		if (jifenFlag) {
			jifenFlag = false;
			if (applyPrice != 0) {
				payPrice = payPrice + jifenMoney;
			}
			payTotlePrice.setText("" + ZhUtils.keep2Double(payPrice));
			jifenImage.setImageResource(R.drawable.liu_shopcar_unselected_gou);
		} else {
			if (applyPrice != 0) {
				payPrice = payPrice - jifenMoney;
			}
			payTotlePrice.setText("" + ZhUtils.keep2Double(payPrice));
			jifenImage.setImageResource(R.drawable.liu_shopcar_selected_gou);
			jifenFlag = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddressActivity signals a chosen address with resultCode 10 and an "address" extra in
		// the returned intent.
		if (requestCode == addressRequestCode
				&& resultCode == 10) {
			address = (Address) data.getExtras().getSerializable("address");
			addressLayout.setText(address.getAddress());
		}

		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			// Reattaches the channel listeners after returning from the payment screen.
			weixinLayout.setOnClickListener(this);
			zhifubaoLayout.setOnClickListener(this);
			/**
			 * pay_result是支付结果 success | fail | cancel | invalid
			 */
			String result = data.getExtras().getString("pay_result");
			// Only "success" sends the confirm request (action 200); "fail" and "cancel" only show
			// a toast, and "invalid" does nothing.
			if(result.equals("success")){
				getConfirm(""+orderId, 200);
			}
			if(result.equals("fail")){
				ToastUtils.MyToast(this, "支付失败");
			}
			if (result.equals("cancel")){
				ToastUtils.MyToast(this, "支付已取消");
			}
			if(result.equals("invalid")){
				
			}
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
			// Logs the result with both message extras whatever the outcome.
			Log.e("TAG", "结果：" + result + "错误信息1:" + errorMsg+"错误信息2:"+extraMsg);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 切换支付方式
	private void changePayWay(int payWay) {
		// commit writes the preference synchronously, so the next onCreate restores this channel.
		pay.edit().putInt("payway", payWay).commit();
		// Values other than 1, 2 and 4 leave payFlag and the icons unchanged.
		switch (payWay) {
		case CHANNEL_WECHAT:
			payFlag = CHANNEL_WECHAT;
			weixinCheckIcon.setImageResource(R.drawable.liu_account_selected);
			zhifubaoCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yinlianCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yueCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			break;
		case CHANNEL_ALIPAY:
			payFlag = CHANNEL_ALIPAY;
			zhifubaoCheckIcon.setImageResource(R.drawable.liu_account_selected);
			weixinCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yinlianCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yueCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			break;
		case CHANNEL_QIANBAO:
			payFlag = CHANNEL_QIANBAO;
			zhifubaoCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			weixinCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yinlianCheckIcon.setImageResource(R.drawable.liu_account_unselected);
			yueCheckIcon.setImageResource(R.drawable.liu_account_selected);
			break;
		}
	}

	@Override
	public void onActionSuccess(int actionId, String ret) {
		recyclerProgressDialog(progress);
		// Every reply has a "status" field, where 1 means success, and a "msg" field shown on a
		// charge failure.
		JSONObject jsonObject = JSONObject.parseObject(ret);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("msg");
		switch (actionId) {
		case 100:
			if (status == 1) {
				// Passes the decoded result to setData, which fills the lists and totals.
				changeSimpleLayout(1);
				OrderDetailResult result = jsonObject.getObject(
						"result", OrderDetailResult.class);
				setData(result);
			} else {
				fuwuqi();
			}
			break;
		case 200: {
			if (status == 1) {
				// Opens the order detail only when the screen was started with flag 0;
				// Integer.parseInt needs a numeric orderId.
				if (flag == 0) {
					Intent intent = new Intent(AccountActivity.this,
							OrderDetailActivity.class);
					intent.putExtra(
							"orderId",
							Integer.parseInt(orderId));
					startActivity(intent);
				}
				// 发送订单广播并关闭
				Intent intent = new Intent();
				// Broadcasts "OrderTag" with flag 4 before finishing, so other screens listening
				// for it can react to the paid order.
				intent.setAction("OrderTag");
				intent.putExtra("flag", 4);
				sendBroadcast(intent);
				finish();
			} else {
				// A non-1 status sends the same confirm request again under action 200, so the
				// reply is handled here again.
				getConfirm(""+orderId, 200);
			}
			break;
		}
		case 55:
			if (status == 1) {
				// The "result" string is handed unchanged to the payment screen as its charge.
				String charge = jsonObject.getString("result");
				Intent intent = new Intent();
				String packageName = getPackageName();

				// Targets an activity inside this app's own package; its result comes back to
				// onActivityResult with REQUEST_CODE_PAYMENT.
				ComponentName componentName = new ComponentName(
						packageName,
						packageName + ".wxapi.WXPayEntryActivity");

				intent.setComponent(componentName);
				intent.putExtra(
						"com.pingplusplus.android.PaymentActivity.CHARGE",
						charge);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				if (dialogProgress != null) {
					dialogProgress.dismiss();
				}
			} else {
				ToastUtils.MyToast(this, msg);
				if (dialogProgress != null) {
					dialogProgress.dismiss();
				}
			}
			break;
		}
	}

	/**
	 * Builds the confirm request from the order id, the static userId, the current payFlag as
	 * channel, and the score while the deduction is on ("0" otherwise).
	 */
	public void getConfirm(String value, int actionId) {
		HashMap<String, String> paramz = new HashMap<String, String>();
		paramz.put("orderId", value);
		
		paramz.put("userId", ""
				+ ToolUtils2.SimpleUserInfo.userId);
		paramz.put("channel", "" + payFlag);
		if (jifenFlag) {
			paramz.put("score", "" + jifenMoney);
		} else {
			paramz.put("score", "0");
		}
		ActionHelper.request(1, actionId,
				ParamsUtils.getPayConfirm, paramz, AccountActivity.this);
	}

	/**
	 * A null result changes nothing; with discountMoney 10, discount 5 and totalPrice 85 it shows
	 * a discount of 15, a list total of 100 and a payable amount of 85.
	 */
	public void setData(OrderDetailResult result) {
		if (result != null) {
			data1 = result.getGoods();
			data2 = new ArrayList<>();
			// 配送费
			ShopCarItem.ResultEntity postItem = new ShopCarItem.ResultEntity();
			postItem.setName("配送费(合计)");
			postItem.setSku("");
			postItem.setCurrentPrice(result.getOrder()
					.getPostPrice());
			postItem.setCount(0);
			// The delivery-fee row is appended to the goods list taken from the result, with count
			// 0 so the order adapter shows its unit price.
			data1.add(postItem);
			// 优惠
			List<Preferential_Item> preDatas = new ArrayList<Preferential_Item>();
			if (result.getOrder().getDiscountMoney() > 0)
				preDatas.add(new Preferential_Item(1, "满就减", "#31b6ff",
						"满就减优惠", result.getOrder().getDiscountMoney()));
			if (result.getOrder().getDiscount() > 0)
				preDatas.add(new Preferential_Item(2, "折扣", "#ff0000",
						"折扣优惠", result.getOrder().getDiscount()));
			if (result.getOrder().getDiscountMoney() > 0
					|| result.getOrder().getDiscount() > 0) {
				preferentiaoTotlePrice.setVisibility(View.VISIBLE);
			} else
				preferentiaoTotlePrice.setVisibility(View.GONE);
			// The discount total is the sum of the two discount fields, and it is shown even when
			// the line itself is hidden.
			preferentiaoPrice = result.getOrder().getDiscountMoney()
					+ result.getOrder().getDiscount();
			preferentiaoTotlePrice.setText("优惠金额    -￥"
					+ ZhUtils.keep2Double(preferentiaoPrice));
			preferentialAdapter.setmDatas(preDatas);
			preferentialAdapter.notifyDataSetChanged();

			orderPrice = result.getOrder().getDiscount()
					+ result.getOrder().getDiscountMoney()
					+ result.getOrder().getTotalPrice();
			orderTotlePrice.setText("清单金额    ￥"
					+ ZhUtils.keep2Double(orderPrice));
			payPrice = result.getOrder().getTotalPrice();
			payTotlePrice.setText("" + ZhUtils.keep2Double(payPrice));

			// data2 takes the first three rows when there are more; with five rows the collapsed
			// list shows three and the toggle appears.
			if (data1.size() > 3) {
				zhankaiLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3; i++) {
					data2.add(data1.get(i));
				}
			} else {
				zhankaiLayout.setVisibility(View.GONE);
				for (int i = 0; i < data1.size(); i++) {
					data2.add(data1.get(i));
				}
			}
			remark.setText(result.getOrder().getRemark());
			// Resets the deduction to off, so payPrice and the score toggle start out consistent
			// with totalPrice.
			jifenMoney = result.getOrder().getUserScore();
			jifenNum.setText("" + ZhUtils.keep2Double(jifenMoney));
			jifenFlag = false;
			// Starts collapsed, matching zhankaiFlag being true from findView.
			orderAdapter.setmDatas(data2);
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		recyclerProgressDialog(progress);
		if (dialogProgress != null) {
			dialogProgress.dismiss();
		}
		if (actionId == 200) {
			getConfirm("" + orderId, 200);
		}

	}

	@Override
	public void onActionException(int actionId, String exception) {
		recyclerProgressDialog(progress);
		if (dialogProgress != null) {
			dialogProgress.dismiss();
		}
		if (actionId == 200) {
			getConfirm("" + orderId, 200);
			wangluochaoshi();
		}
	}

	@Override
	public void requestInit() {
		progress.show();
		StringBuffer payIds = new StringBuffer();
		StringBuffer proformiIds = new StringBuffer();
		if (data1 != null) {

		}
	}

	/**
	 * Handles AccountTag broadcasts: flag 1 clears the chosen address and its text, so commit asks
	 * for an address again; flag 10 finishes the screen.
	 */
	class AccountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AccountTag)) {
				// A missing extra gives -1, which matches no case.
				int flag = intent.getIntExtra(receiverTag, -1);
				switch (flag) {
				case 1:
					// 地址变更，清空当前地址
					address =null;
					if (address == null) {
						addressLayout.setText("");
					} else {
						addressLayout.setText(address.getAddress());
					}
					break;
				case 10:
					finish();
					break;
				default:
					break;
				}
			}
		}

	}
}
