/*
 * Shows the user's history orders (state 8) as a paged list with pull-to-refresh, load-more on
 * scroll and per-order deletion. Every server call goes through ActionHelper.request with this
 * activity as listener, and the reply comes back to onActionSuccess, onActionFailed or
 * onActionException keyed by action id: 1 for the first page, 10 for a further page, DELETE_ORDER
 * for a delete. pageIndex, hasData and isFirst are shared between the scroll listener and those
 * callbacks. Together they decide when the next page may be requested. The delete flow stores the
 * row position in curentDeletePos so that the success reply removes the matching row.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.OrderDetailGroupActivity;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.OrderCommodityVo;
import com.ixvivik.jiatinggou.zhang.beans.OrderList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class OldOrderActivity extends BaseActivity implements OnActionListener{

	private ListView mListView;
	private CommonAdapter<OrderList> mAdapter;
	private List<OrderList> mData;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private AlertDialog deleteOrderDialog;

    /**
     * One-based page number. It is reset to 1 on pull-to-refresh and pre-incremented before each
     * load-more request, and stepped back when that request fails.
     */
    private int pageIndex = 1;
	private static final int PAGESIXE = 10;
	/**
	 * True only when the last list reply returned exactly PAGESIXE orders, so another page may
	 * exist; read together with isFirst before a load-more is sent.
	 */
	private boolean hasData = false;
	private TextView mLoading;
	/**
	 * Gate for load-more. A successful list reply or a failed load-more sets it, and sending a
	 * load-more request clears it. This allows at most one load-more in flight even though
	 * onScroll fires repeatedly.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "历史订单", -1, "");
		setContentView(requestView(R.layout.zhang_item_old_order, toolBar, 0));
		initView();
		initEvent();
	}
	
	private void initView() {
		// 初始化上拉加载更多
		mLoading = 
				(TextView) LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull, null);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 44)));
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_old_order);
		mListView = (ListView) findViewById(R.id.lv_old_order_list);
	}
	
	private void initEvent() {
		// The first page is requested here, before mData and mAdapter are built below; without a
		// connection only a toast is shown and the list stays empty until a pull-to-refresh.
		if(ZhUtils.isNetworkConnected(this)){
	        requestInit();
		}else{
			ToastUtils.MyToast(this, R.string.net_error);
		}
		mData = new ArrayList<OrderList>();
		mAdapter = new CommonAdapter<OrderList>(this, mData, R.layout.zhang_item_order) {

			@Override
			public void convert(final ViewHolder helper, final OrderList item) {
				final TextView mbutton = helper.getView(R.id.tv_order_result);
				mbutton.setVisibility(View.VISIBLE);
				mbutton.setClickable(false);
				// Only state 6 reads as a successful trade; every other state in this history list
				// is labelled cancelled.
				if(item.getState()==6){
					mbutton.setText("交易成功");
				}else {
					mbutton.setText("交易取消");
				}
				final int type = item.getType();
				helper.setText(R.id.tv_order_number, item.getNumber());
				helper.setText(R.id.tv_order_total_money, "" + item.getTotalPrice());
				final List<OrderCommodityVo> list = item.getOgls();
				helper.getConvertView().findViewById(R.id.tv_order_all_goods_button).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d("Debug", "类型：" + type);
								// The order type picks the detail screen: 0 plain, 1 grade, 2
								// group. Any other type makes the button do nothing.
								if (type == 0) {
									Intent intent = new Intent(OldOrderActivity.this, OrderDetailActivity.class);
									intent.putExtra("orderId", item.getOrderId());
									startActivity(intent);
								} else if (type == 2) {
									Intent intent = new Intent(OldOrderActivity.this, OrderDetailGroupActivity.class);
									intent.putExtra("orderId", item.getOrderId());
									startActivity(intent);
								} else if (type == 1) {
									Intent intent = new Intent(OldOrderActivity.this, OrderDetailGradeActivity.class);
									intent.putExtra("orderId", item.getOrderId());
									startActivity(intent);
								}
							}
						}
				);
				// Only the first two goods are drawn (i == 0 and i == 1). With one good the second
				// row and its divider are hidden; with two or more both show. A null or empty list
				// leaves these views as they were.
				if (list != null && list.size() > 0) {
					if (list.size() <= 1) {
						helper.getConvertView().findViewById(R.id.rl_order_commodity_layout).setVisibility(View.GONE);
						helper.getView(R.id.view_1).setVisibility(View.GONE);
					} else {
						helper.getView(R.id.view_1).setVisibility(View.VISIBLE);
						helper.getConvertView().findViewById(R.id.rl_order_commodity_layout).setVisibility(View.VISIBLE);
					}

					for (int i = 0; i < list.size(); i++) {
						final OrderCommodityVo orderCommodityVo = list.get(i);
						if (i == 0) {
							helper.setImageByUrl(R.id.iv_order_goods_image, orderCommodityVo.getImgUrl(),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(OldOrderActivity.this,
													CommodityDetailActivity.class);
											intent.putExtra("goodId", orderCommodityVo.getGoodId());
											startActivity(intent);
										}
									});
							helper.setText(R.id.tv_order_commodity_name, orderCommodityVo.getName());
							// Type 1 orders are priced in points, so the currency view is hidden
							// and the price gets a points suffix.
							if(type==1){
								helper.getView(R.id.tv_order_yang2).setVisibility(View.GONE);
								helper.setText(R.id.tv_order_commodity_price, orderCommodityVo.getCurrentPrice() + "积分");
							}else {
								helper.getView(R.id.tv_order_yang2).setVisibility(View.VISIBLE);
								helper.setText(R.id.tv_order_commodity_price, "" + orderCommodityVo.getCurrentPrice());
							}
							helper.setText(R.id.tv_order_goods_num, "" + orderCommodityVo.getCount());
						} else if (i == 1) {
							helper.setImageByUrl(R.id.iv_order_goods_image2, orderCommodityVo.getImgUrl(),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(OldOrderActivity.this,
													CommodityDetailActivity.class);
											intent.putExtra("goodId", orderCommodityVo.getGoodId());
											startActivity(intent);
										}
									});
							helper.setText(R.id.tv_order_commodity_name2, orderCommodityVo.getName());
							if(type==1){
								helper.getView(R.id.tv_order_yang22).setVisibility(View.GONE);
								helper.setText(R.id.tv_order_commodity_price2, orderCommodityVo.getCurrentPrice() + "积分");
							}else {
								helper.setText(R.id.tv_order_commodity_price2, "" + orderCommodityVo.getCurrentPrice());
								helper.getView(R.id.tv_order_yang22).setVisibility(View.VISIBLE);
							}
							helper.setText(R.id.tv_order_goods_num2, "" + orderCommodityVo.getCount());
						}
					}
				}
				final TextView deleteButton = helper.getView(R.id.tv_order_confirm_button);

				deleteButton.setText("删除订单");
				deleteButton.setTextColor(Color.parseColor("#fe9100"));
				deleteButton.setBackgroundResource(
						R.drawable.zhang_order_confirm_button_border);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//删除订单
						deleteOrderDialog =
								DialogUtils.SimpleDialog.SimpleDialog22(v,
										OldOrderActivity.this, "温馨提示", "确定要删除该订单？",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The delete request reuses the order endpoint with
												// state "10". The reply arrives later under
												// DELETE_ORDER.
												HashMap<String, String> param =
														new HashMap<String, String>();
												param.put("orderId", "" + item.getOrderId());
												param.put("state", "10");
												ActionHelper.request(0, DELETE_ORDER,
														ParamsUtils.cuicu, param, OldOrderActivity.this);
												// The adapter position is saved for the success
												// reply. A second confirm before that reply
												// overwrites it, so only the latest position is
												// removed.
												curentDeletePos = helper.getPosition();
												Log.d("zhang 当前第几", "" + curentDeletePos);
												deleteOrderDialog.dismiss();
											}
										}, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												deleteOrderDialog.dismiss();
											}
										}, "确定", "取消", 0, 0);
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);

		// 上拉加载更多
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view,
								 final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				// The last row is visible. For example, first 5 + visible 5 == total 10 triggers,
				// and the footer row, once added, counts in totalItemCount.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isFirst && hasData) {
						// Cleared before sending so the repeated onScroll calls made while the
						// request is in flight do not send the same page again.
						isFirst = false;
						// 请求服务器
						HashMap<String, String> paramu = new HashMap<String, String>();
						paramu.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
						paramu.put("state", "8");	// 8历史订单
						// Pre-increment, so from page 1 this asks for page 2; onActionFailed steps
						// it back.
						paramu.put("currentPage", ++pageIndex + "");
						paramu.put("pageSize", "" + PAGESIXE);
						ActionHelper.request(0, 10, ParamsUtils.orderList, paramu,
								OldOrderActivity.this);
						Log.d("Debug:", "pageIndex:" + pageIndex);
					}
				}
			}
		});

		//导航左键点击监听
		toolBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}

		});
		
		mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
		// 下拉刷新
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from page 1, and its reply under action 1 replaces the whole
				// list.
				pageIndex = 1;
				requestInit();
			}
		});
	}

	/**
	 * Action id for delete replies, kept apart from 1 (first page) and 10 (next page).
	 */
	public static final int DELETE_ORDER = 1011;
	private int curentDeletePos;
	@Override
	public void onActionSuccess(int actionId, String ret) {
		if (ret != null) {
			JSONObject jsonObject =
					JSONObject.parseObject(ret);
			int status = jsonObject.getIntValue("status");
			switch (actionId) {
				case 1:
					if (status == 1) {
						// Opens the load-more gate only after a successful first page, so
						// scrolling cannot request page 2 before page 1 arrives.
						isFirst = true;
						JSONArray array =
								jsonObject.getJSONArray("result");
						List<OrderList> parseArray = JSON.parseArray(array.toJSONString(),
								OrderList.class);
						if (parseArray != null && parseArray.size() > 0) {
							// setmDatas replaces the rows, which is why a refresh discards earlier
							// pages, unlike addmDatas in case 10.
							mAdapter.setmDatas(parseArray);
							mAdapter.notifyDataSetChanged();
							changeSimpleLayout(1);
							// A full page of PAGESIXE (10) means more may follow. With 7 orders
							// hasData becomes false and load-more stops.
							if(parseArray.size() == PAGESIXE) {
								hasData = true;
								Log.d("Debug", "第一次请求：hashData:"+hasData);
							}else {
								hasData = false;
							}
						} else {
							// An empty first page swaps to the placeholder view with the order
							// icon and no action button.
							hasData = false;
							occupying.img
									.setImageResource(R.drawable.icon_dingdan);
							occupying.text.setText("暂时没有订单哦~");
							occupying.commit.setVisibility(View.GONE);
							changeSimpleLayout(0);
						}
					} else {
						hasData = false;
						fuwuqi();
					}
					// Stops the pull-to-refresh spinner for both the success and the refused
					// branches of the first page.
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}

					break;

				case 10:
					if (status == 1) {
						isFirst = true;
						JSONArray array =
								jsonObject.getJSONArray("result");
						List<OrderList> parseArray = JSON.parseArray(array.toJSONString(),
								OrderList.class);
						if (parseArray != null && parseArray.size() > 0) {
							mAdapter.addmDatas(parseArray);
							mAdapter.notifyDataSetChanged();
							if (parseArray.size() == PAGESIXE) {
								hasData = true;
								// The footer is removed before it is re-added so repeated pages
								// never stack two copies of it. Its text tells whether more orders
								// may follow.
								mListView.removeFooterView(mLoading);
								mLoading.setText("上拉加载更多订单");
								// 添加上拉加载更多
								mListView.addFooterView(mLoading, null, false);
							} else {
								hasData = false;
								mListView.removeFooterView(mLoading);
								mLoading.setText("没有更多订单");
								// 添加上拉加载更多
								mListView.addFooterView(mLoading, null, false);
							}
						} else {
							hasData = false;
							mListView.removeFooterView(mLoading);
							mLoading.setText("没有更多订单");
							// 添加上拉加载更多
							mListView.addFooterView(mLoading, null, false);
						}
					} else {
						// On a refused load-more isFirst stays false and hasData goes false, so no
						// further page is requested until a first-page reply opens the gate again.
						fuwuqi();
						hasData = false;
					}

					break;
				case DELETE_ORDER:


					if (status == 1) {
						// Removes the row recorded when the delete was confirmed. If that empties
						// the list, the same placeholder as an empty first page is shown.
						mAdapter.removeData(curentDeletePos);
						if (mAdapter.getmDatas().size() == 0) {
							occupying.img
									.setImageResource(R.drawable.icon_dingdan);
							occupying.text.setText("暂时没有订单哦~");
							occupying.commit.setVisibility(View.GONE);
							changeSimpleLayout(0);
						}
					} else {
						// A refused delete shows the server's "msg" text and keeps the row.
						ToastUtils.MyToast(OldOrderActivity.this,
								jsonObject.getString("msg"));
					}

					break;
			}
		}

	}

	/**
	 * A failed first-page reply shows the server-error view, as a refused one does; a failed
	 * load-more gives its page back and re-opens the gate. Exceptions show the timeout view.
	 */
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		if (actionId == 1) {
			hasData = false;
			fuwuqi();
		} else if (actionId == 10) {
			pageIndex--;
			isFirst = true;
		}
		if (mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onActionException(int actionId, String exception) {
		// Any exception, for any action id, shows the network-timeout view without changing the
		// paging state.
		wangluochaoshi();
	}
	
	@Override
	public void requestInit(){
		HashMap<String, String> paramz = new HashMap<String, String>();
		paramz.put("state", "8");	// 8历史订单
		paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
		paramz.put("currentPage", "" + pageIndex);
		paramz.put("pageSize", "" +PAGESIXE);
		ActionHelper.request(0, 1, ParamsUtils.orderList, paramz, this);
	}
}
