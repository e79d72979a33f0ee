/*
 * Shows the details of one order. The order id arrives as an intent extra, and initEvent sends the
 * orderDetail request under action id 1. onActionSuccess parses the JSON reply into an
 * OrderDetailResult, fills the goods list through orderAdapter (with a delivery-fee row added),
 * and sets the address, discount and total views. shopId is taken from the first good and gates
 * the right toolbar button that opens KefuActivity. requestInit sends the same request again, and
 * its reply goes through the same case 1 path.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.beans.OrderData;
import com.ixvivik.jiatinggou.zhang.beans.OrderDetailResult;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements OnActionListener{
	private TextView mContact;
	private TextView mPhone;
	private TextView mAddress;
	private TextView mRemark;
	private TextView mOrderNum;
	private TextView mTotalMoney;
	private TextView mGradeMoney;
	private TextView mJiuNaiMoney;
	private TextView mYouHuiTotalMoney;
	private TextView mJianMoney;
	private TextView mIntegralRemark;
	private TextView mYuan;
	private RelativeLayout mJiuNai;
	private RelativeLayout mManDe;
	private SpreadListView mListView;
	private CommonAdapter<ShopCarItem.ResultEntity> orderAdapter;
	private OrderDetailResult orderDetailResult;
	/**
	 * Holds -1 when the intent has no "orderId" extra; the request in initEvent is skipped only
	 * for -1.
	 */
	private int orderId;
	/**
	 * Stays 0 until a reply with at least one good arrives; the right toolbar button refuses to
	 * open KefuActivity while it is 0.
	 */
	private int shopId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "订单详情",
				R.drawable.zhang_contact);
		// The toolbar must exist before requestView, which receives it, and the layout must be set
		// before initView looks up views.
		setContentView(requestView(R.layout.zhang_activity_order_detail, toolBar, 0));
		// initView has to run before initEvent, because initEvent attaches the adapter to
		// mListView.
		initView();
		initEvent();
	}
	private void initView() {
		mYuan=(TextView) findViewById(R.id.tv_order_detail_yuan);
		mIntegralRemark=(TextView) findViewById(R.id.tv_order_detail_remark_integral);
		mGradeMoney=(TextView) findViewById(R.id.tv_order_detail_grade_discount_money);
		mYouHuiTotalMoney=(TextView) findViewById(R.id.tv_order_detail_youhui_money);
		mJiuNaiMoney=(TextView) findViewById(R.id.tv_order_detail_jiunai_money);
		mJianMoney=(TextView) findViewById(R.id.tv_order_detail_mande_money);
		mJiuNai=(RelativeLayout) findViewById(R.id.rl_order_detail_jiu_nai);
		mManDe=(RelativeLayout) findViewById(R.id.rl_order_detail_man_de);
		mRemark=(TextView) findViewById(R.id.tv_order_detail_remark);
		mAddress=(TextView) findViewById(R.id.tv_order_detail_address);
		mPhone=(TextView) findViewById(R.id.tv_order_detail_phone);
		mOrderNum=(TextView) findViewById(R.id.tv_order_detail_number);
		mListView=(SpreadListView) findViewById(R.id.lv_order_detail_commodity);
		mTotalMoney=(TextView) findViewById(R.id.tv_order_detail_total_money);
		mContact=(TextView) findViewById(R.id.tv_order_detail_contact);
	}
	private void initEvent() {
		toolBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//在联网才有此操作
					if (!ZhUtils.isNetworkConnected(OrderDetailActivity.this)) {
						ToastUtils.MyToast(OrderDetailActivity.this, R.string.net_error);
						return;
					} else {
						// A zero shopId means no order data has loaded yet, so the tap shows an
						// error toast instead of opening KefuActivity.
						if (shopId == 0) {
							ToastUtils.MyToast(OrderDetailActivity.this, "数据出错啦");
							return;
						}
						Intent intent = new Intent(OrderDetailActivity.this, KefuActivity.class);
						intent.putExtra("shopId", shopId);
						startActivity(intent);
					}
			}
		});
		Intent intent=getIntent();
		if(intent!=null){
			orderId=intent.getIntExtra("orderId", -1);
			Log.d("Debug:","订单号："+orderId);
		}
		if(orderId!=-1){
			HashMap<String, String> paramz=new HashMap<>();
			paramz.put("orderId", orderId+"");
			// The second argument, 1, is the action id that onActionSuccess and onActionException
			// switch on.
			ActionHelper.request(0, 1, ParamsUtils.orderDetail, paramz, this);
		}
		// The adapter starts with no data; onActionSuccess hands it the goods list later.
		orderAdapter=new CommonAdapter<ShopCarItem.ResultEntity>(this,null,R.layout.liu_account_order_item) {
			@Override
			public void convert(ViewHolder helper, ShopCarItem.ResultEntity item) {
				helper.setText(R.id.account_order_itemName, item.getName());
				// A zero count shows the unit price and hides the "x" label. Otherwise the row
				// shows count × currentPrice: for example, 3 × 2.5 gives 7.5 before keep2Double
				// formats it.
				if(item.getCount()==0){
					helper.getView(R.id.account_order_itemNum).setVisibility(View.GONE);
					helper.setText(R.id.account_order_itemPrice, "￥" +ZhUtils.keep2Double(item.getPrice()));
				}else{
					helper.getView(R.id.account_order_itemNum).setVisibility(View.VISIBLE);
					helper.setText(R.id.account_order_itemNum, "x" + item.getCount());
					helper.setText(R.id.account_order_itemPrice,
							"￥" + ZhUtils.keep2Double(item.getCount() * item.getCurrentPrice()));
				}
			}
		};
		mListView.setAdapter(orderAdapter);
		toolBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onActionSuccess(int actionId, String ret) {
		// The progress dialog is dismissed before parsing, so it closes even when ret is null or
		// status is not 1.
		recyclerProgressDialog(progress);
		if(ret!=null){
			JSONObject jsonObject = JSONObject.parseObject(ret);
			int status = jsonObject.getIntValue("status");
			switch (actionId) {
				case 1:
					// Only status 1 is read as success; any other status calls fuwuqi() and leaves
					// the views unchanged.
					if(status==1){
						orderDetailResult=jsonObject.getObject("result",OrderDetailResult.class);
					if(orderDetailResult!=null){
						changeSimpleLayout(1);
						Address address=orderDetailResult.getAddress();
						ArrayList<ShopCarItem.ResultEntity> goods=orderDetailResult.getGoods();
						if (goods != null && goods.size() > 0) {
							// The delivery fee is appended as an extra row with count 1, so the
							// adapter shows 1 × postPrice. It is added only when there are goods
							// and an order to read the fee from, and before setmDatas so it is
							// part of the shown list.
							if (orderDetailResult.getOrder() != null) {
								ShopCarItem.ResultEntity deliveryFeeItem = new ShopCarItem.ResultEntity();
								deliveryFeeItem.setName("配送费");
								deliveryFeeItem.setSku("");
								deliveryFeeItem.setCurrentPrice(orderDetailResult.getOrder().getPostPrice());
								Log.d("Debug","配送费："+orderDetailResult.getOrder().getPostPrice());
								deliveryFeeItem.setCount(1);
								goods.add(deliveryFeeItem);
							}
							orderAdapter.setmDatas(goods);
							orderAdapter.notifyDataSetChanged();
							// The delivery-fee row was appended at the end, so index 0 is still a
							// real good carrying a shopId.
							shopId = goods.get(0).getShopId();
						}
						OrderData order=orderDetailResult.getOrder();
						if(address!=null){
							mAddress.setText(address.getAddress());
							mContact.setText(address.getLinkman());
							mPhone.setText(address.getPhone());
						}
						if(order!=null){
							Log.d("Debug:",order.toString());
							mRemark.setText(order.getRemark());
							mOrderNum.setText(order.getNumber());

							// The 满减 row appears only for a positive discountMoney and is hidden
							// otherwise, so an earlier state does not linger.
							if(order.getDiscountMoney() > 0){
									mManDe.setVisibility(View.VISIBLE);
									mJianMoney.setText("-￥"+order.getDiscountMoney());
								}else{
									mManDe.setVisibility(View.GONE);
								}

							if(order.getDiscount() > 0){
									mJiuNai.setVisibility(View.VISIBLE);
									mJiuNaiMoney.setText("-￥"+order.getDiscount());
								}else{
								mJiuNai.setVisibility(View.GONE);
								}
							// The total discount sums both discounts. For example, discount 5 and
							// discountMoney 10 give 15, shown as "-￥15.0" because a double is
							// concatenated.
							double all=order.getDiscount()+order.getDiscountMoney();
							if(all>0){
								mYouHuiTotalMoney.setVisibility(View.VISIBLE);
								mYouHuiTotalMoney.setText("优惠金额   -￥"+all);
							}else{
								mYouHuiTotalMoney.setVisibility(View.GONE);
							}
							// With no score, the score view and the yuan label are hidden and the
							// remark reads "未使用CZ币"; with a score, those two views keep their
							// layout defaults.
							if(order.getScore() > 0){
								mGradeMoney.setVisibility(View.VISIBLE);
								mGradeMoney.setText(""+order.getScore());
							}else{
								mGradeMoney.setVisibility(View.GONE);
								mIntegralRemark.setText("未使用CZ币");
								mYuan.setVisibility(View.GONE);
							}
							mTotalMoney.setText("清单金额   ￥"+order.getTotalPrice());
						}
						}
					}else {
						fuwuqi();
					}
					break;
			}
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		recyclerProgressDialog(progress);
	}

	@Override
	public void onActionException(int actionId, String exception) {
		// The dialog is dismissed ten seconds after the exception, through a Handler on the
		// current thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerProgressDialog(progress);
			}
		},10000);
		switch (actionId) {
			case 1:
				wangluochaoshi();
				break;
		}
	}

	@Override
	public void requestInit() {
		// Shows the progress dialog and sends the same orderDetail request with the current
		// orderId; onActionSuccess dismisses the dialog when the reply arrives.
		progress.show();
		HashMap<String, String> paramz=new HashMap<>();
		paramz.put("orderId",orderId+"");
		ActionHelper.request(0, 1, ParamsUtils.orderDetail, paramz, this);
	}
}
