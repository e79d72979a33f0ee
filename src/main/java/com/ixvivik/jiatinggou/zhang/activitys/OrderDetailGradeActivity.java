/*
 * Shows a points (积分) order fetched by its id. onCreate binds views with ButterKnife and sends the
 * getOrderById request under action id 100. onActionSuccess passes the parsed OrderDetailResult to
 * setData, which fills the goods list, address, remark and order number. As in the plain order
 * screen, the right toolbar button opens KefuActivity only after setData has taken a shopId from
 * the first good.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.beans.OrderData;
import com.ixvivik.jiatinggou.zhang.beans.OrderDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class OrderDetailGradeActivity extends BaseActivity implements OnActionListener {
	/**
	 * Intent extra key for the order id; a missing extra reads as 0, and no request is sent then.
	 */
	public static final String EXTRA_ORDERID="orderId";
	private TextView payTotlePrice;
	@InjectView(R.id.tv_order_detail_contact_group)
	TextView contact;
	@InjectView(R.id.tv_order_detail_phone_group)
	TextView phone;
	@InjectView(R.id.tv_order_detail_address_group)
	TextView address;
	@InjectView(R.id.tv_order_detail_remark_group)
	TextView remark;
	@InjectView(R.id.tv_order_detail_number_group)
	TextView mOrderNum;
	EditText addressLayout;
	@InjectView(R.id.liu_account_orderList)
	SpreadListView orderList;
	CommonAdapter<ShopCarItem.ResultEntity> orderAdapter;
	/**
	 * Set from the order's discountMoney in setData.
	 */
	double payPrice = 0;
	ArrayList<ShopCarItem.ResultEntity> goods = new ArrayList<>();
	MyToolBar toolBar;
	int orderId = 0;
	private boolean dingjinFlag=false;
	/**
	 * The order's total price, which the adapter prints on every row as whole points.
	 */
	private double totalPrice;
	private int shopId = 0;
	public static int addressRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "订单详情", R.drawable.zhang_contact);
		setContentView(requestView(R.layout.zhang_activity_order_grade, toolBar, 0));
		// Injection must follow setContentView so the views exist, and must precede initDatas,
		// which uses orderList.
		ButterKnife.inject(this);
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getIntExtra(EXTRA_ORDERID, 0);
			if (orderId != 0) {
				progress.show();
				HashMap<String, String> paramz = new HashMap<>();
				paramz.put("orderId", orderId + "");
				// Action id 100 is the id that onActionSuccess and onActionException match.
				ActionHelper.request(1, 100, ParamsUtils.getOrderById, paramz, this);
			}
		}
		initDatas();
	}

	private void initDatas() {
		toolBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//在联网才有此操作
					if (!ZhUtils.isNetworkConnected(OrderDetailGradeActivity.this)) {
						ToastUtils.MyToast(OrderDetailGradeActivity.this, R.string.net_error);
						return;
					} else {
						if (shopId == 0) {
							ToastUtils.MyToast(OrderDetailGradeActivity.this, "数据出错啦");
							return;
						}
						Intent intent = new Intent(OrderDetailGradeActivity.this, KefuActivity.class);
						intent.putExtra("shopId", shopId);
						startActivity(intent);
					}
			}
		});
		// Every row prints (int)totalPrice followed by "积分", regardless of the item; for example,
		// 120.8 becomes "120积分" because the cast truncates. The "x" count label is hidden only for
		// a zero count.
		orderAdapter = new CommonAdapter<ShopCarItem.ResultEntity>(OrderDetailGradeActivity.this, null, R.layout.liu_account_order_item) {
			@Override
			public void convert(ViewHolder helper, ShopCarItem.ResultEntity item) {
				helper.setText(R.id.account_order_itemName, item.getName());
				if(item.getCount()==0){
					helper.getView(R.id.account_order_itemNum).setVisibility(View.GONE);
					helper.setText(R.id.account_order_itemPrice, (int)totalPrice+ "积分");
				}else{
					helper.getView(R.id.account_order_itemNum).setVisibility(View.VISIBLE);
					helper.setText(R.id.account_order_itemNum, "x" + item.getCount());
					helper.setText(R.id.account_order_itemPrice,
							(int)totalPrice + "积分");
				}

			}
		};
		// A divider height of 0 removes the gaps between item rows.
		orderList.setDividerHeight(0);
		orderList.setAdapter(orderAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActionSuccess(int actionId, String ret) {
		recyclerProgressDialog(progress);
		JSONObject jsonObject = JSONObject.parseObject(ret);
		int status = jsonObject.getIntValue("status");
		switch (actionId) {
			case 100:
				// Status 1 switches the layout and fills the views; any other status calls
				// fuwuqi().
				if (status == 1) {
					changeSimpleLayout(1);
					OrderDetailResult result = jsonObject.getObject("result", OrderDetailResult.class);
					setData(result);
				} else {
					fuwuqi();
				}
				break;
		}
	}

	/**
	 * 为界面控件注入数据
	 */

	public void setData(OrderDetailResult result) {
		if (result != null) {
			// Replaces the goods list with the reply's list, which the adapter then shows; shopId
			// changes only when that list is non-empty.
			goods = result.getGoods();
			OrderData mOrder = result.getOrder();
			// totalPrice is set before the adapter renders its rows, so they show this order's
			// total.
			totalPrice = mOrder.getTotalPrice();
			payPrice=result.getOrder().getDiscountMoney();
			remark.setText(result.getOrder().getRemark());
			orderAdapter.setmDatas(goods);
			if (goods != null && goods.size() > 0) {
				shopId = goods.get(0).getShopId();
			}
			Address shippingAddress = result.getAddress();
			if (shippingAddress != null) {
				phone.setText(shippingAddress.getPhone());
				contact.setText(shippingAddress.getLinkman());
				address.setText(shippingAddress.getAddress());
			}
			// The order number is set last, after the address block, which is skipped when the
			// reply has no address.
			mOrderNum.setText(mOrder.getNumber());
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		recyclerProgressDialog(progress);
	}

	@Override
	public void onActionException(int actionId, String exception) {
		// Only action 100 is handled, by calling wangluochaoshi().
		switch (actionId) {
			case 100:
				wangluochaoshi();
				break;
		}
	}

	@Override
	public void requestInit() {
		// Only shows the progress dialog; unlike onCreate, it sends no request.
		progress.show();
	}
}
