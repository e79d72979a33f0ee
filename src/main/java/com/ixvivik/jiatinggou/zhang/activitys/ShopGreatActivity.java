/*
 * Shows a paged list of shops from the shopList request, with a one-time banner header,
 * pull-to-refresh, scroll-to-load-more and keyword search. onCreate binds the views, initEvents
 * reads the saved location and wires the adapter and listeners, and firstRequest asks for page 1.
 * Replies reach onActionSuccess, keyed by FIRST or PAGE: a first page replaces the rows and a next
 * page appends them. Paging depends on shared state: pageIndex is the page asked for, isFirst
 * means no page request is pending, and hasData means the last page was full. The name and address
 * filters persist across refreshes and pages.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyOccupying;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.beans.ShopGreatBean;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;
import com.ixvivik.jiatinggou.zhang.views.StringEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class ShopGreatActivity extends BaseActivity implements OnActionListener {

	@InjectView(R.id.et_search_shop)
	StringEditText mEditSearch;
	@InjectView(R.id.lv_shop_great)
	ListView mListView;
	@InjectView(R.id.srl_shop_great)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@InjectView(R.id.rl_search_cancel_shop)
	RelativeLayout mCancel;
	@InjectView(R.id.tv_location)
	TextView mLocation;
	private ProgressDialog progressDialog;
	private CommonAdapter<ShopGreatBean> mAdapter;
	private List<ShopGreatBean> mList;
	/**
	 * Action ids passed to ActionHelper.request and switched on in onActionSuccess and
	 * onActionFailed.
	 */
	public static final int FIRST = 0x0000;
	public static final int PAGE = 0x0001;
	/**
	 * Set to 1 before every first request, raised by pageRequest and lowered again when a page
	 * request fails.
	 */
	private int pageIndex = 1;
	/**
	 * A reply with exactly this many rows counts as full, so another page may exist.
	 */
	private int pageSize = 10;
	private boolean hasData = false;
	private boolean isFirst = false;
	private String address = "";
	private TextView mLoading;
	/**
	 * Search keyword; it stays set for later refreshes and pages until a new search replaces it.
	 */
	private String name = "";
	private SharedPreferences preferences;
	private MyOccupying zhan;
	/**
	 * Filled by initialize, which runs at most once because isShowAd is set after it.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private boolean isShowAd = false;
	private CycleViewPager cycleViewPager;
	private List<ADInfo> infos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhang_activity_great_shop);
		ButterKnife.inject(this);
		initEvents();
		firstRequest();
	}

	/**
	 * Opens a target by the banner's serial: 0 opens goods detail with a numeric id, 1 opens shop
	 * detail with a numeric id, 2 opens the commodity list with the id as a brand string. Other
	 * serials, and a pager not in cycle mode, do nothing.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if(!ZhUtils.isNetworkConnected(ShopGreatActivity.this)){
				ToastUtils.MyToast(ShopGreatActivity.this, R.string.net_error);
				return;
			}
			if (cycleViewPager.isCycle()) {
				int serial = info.getSerial();
				String goodShopBrandId = info.getGoodShopBrandId();
				switch (serial) {
				case 0:
					Intent goodsIntent = new Intent(ShopGreatActivity.this,CommodityDetailActivity.class);
					goodsIntent.putExtra("goodId", Integer.parseInt(goodShopBrandId));
					startActivity(goodsIntent);
					break;
				case 1:
					Intent shopIntent = new Intent(ShopGreatActivity.this,StoreDeatilActivity.class);
					shopIntent.putExtra("shopId", Integer.parseInt(goodShopBrandId));
					startActivity(shopIntent);
					break;
				case 2:
					Intent brandIntent = new Intent(ShopGreatActivity.this,CommdityListActivity.class);
					brandIntent.putExtra(CommdityListActivity.BRAND, goodShopBrandId);
					startActivity(brandIntent);
					break;

				default:
					break;
				}
			}

		}
	};
	
	/**
	 * Needs a non-empty list, which the caller checks. The image list gets one extra copy at each
	 * end: for banners A, B, C it holds C, A, B, C, A. The pager is 150 dp high.
	 */
	private void initialize(List<ADInfo> infos) {
		cycleViewPager = new CycleViewPager(ShopGreatActivity.this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(ShopGreatActivity.this, 150));
		cycleViewPager.setLayoutParams(lp);
		views.add(ViewFactory.getImageView(ShopGreatActivity.this, infos.get(infos.size() - 1).getImgUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(ShopGreatActivity.this, infos.get(i).getImgUrl()));
		}
		views.add(ViewFactory.getImageView(ShopGreatActivity.this, infos.get(0).getImgUrl()));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(5000);
		cycleViewPager.setIndicatorCenter();
	}
	
	/**
	 * Sends whatever pageIndex holds, and every caller sets it to 1 first. When no location was
	 * saved, address is empty in the request rather than the stored default string.
	 */
	private void firstRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("currentPage", "" + pageIndex);
		param.put("pageSize", "" + pageSize);
		if (!address.equals("定位失败")) {
			param.put("address", address);
		} else {
			param.put("address", "");
		}
		param.put("name", name);
		ActionHelper.request(1, FIRST, ParamsUtils.shopList, param, this);
	}

	private void pageRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Pre-increment: after page 1 has loaded, this asks for page 2.
		param.put("currentPage", "" + ++pageIndex);
		param.put("pageSize", "" + pageSize);
		if (!address.equals("定位失败")) {
			param.put("address", address);
		} else {
			param.put("address", "");
		}
		param.put("name", name);
		ActionHelper.request(1, PAGE, ParamsUtils.shopList, param, this);
	}

	private void initEvents() {
		// Stays up until the first reply or failure, which dismisses it.
		progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
		progressDialog.show();
		
		preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
		// The second argument is the value used when no location has been saved; firstRequest and
		// pageRequest compare against it.
		address = preferences.getString("location", "定位失败");
		mLocation.setText(address);
		Log.d("Debug", "地址：" + address);
		
		getFooter();
		
		mLoading = (TextView) LayoutInflater.from(ShopGreatActivity.this).inflate(R.layout.zhang_footer_pull, null);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(ShopGreatActivity.this, 44)));
		
		// Starts with no data; the first successful reply supplies the rows.
		mAdapter = new CommonAdapter<ShopGreatBean>(ShopGreatActivity.this, null, R.layout.zhang_item_hsop_great) {

			@Override
			public void convert(ViewHolder helper, ShopGreatBean item) {
				helper.setText(R.id.tv_shop_name, item.getName());
				helper.setText(R.id.tv_shop_address, item.getAddress());
				helper.setImageByUrl(R.id.iv_shop_img, item.getImgUrl());
			}
		};
		mListView.setAdapter(mAdapter);

		mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Starts again at page 1 with the current name and address.
				pageIndex = 1;
				firstRequest();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last item, counting headers and footers, is visible. For example,
				// with 5 as the first visible item, 6 visible and 11 in total, the list is at its
				// end.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isFirst && hasData) {
						// Cleared before the request so later scroll callbacks send no second one.
						// It is set true again by the reply or by a failure of the request.
						isFirst = false;
						pageRequest();
					}
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows come from the adapter's current list, so clicks need the network for the
				// detail page only.
				if(!ZhUtils.isNetworkConnected(ShopGreatActivity.this)){
					ToastUtils.MyToast(ShopGreatActivity.this, R.string.net_error);
					return;
				}
				Intent intent = new Intent(ShopGreatActivity.this, StoreDeatilActivity.class);
				// Shop rows start after the banner header, which the first page adds when it has
				// banners.
				intent.putExtra("shopId", mAdapter.getmDatas().get(position - mListView.getHeaderViewsCount()).getShopId());
				startActivity(intent);
			}
		});

		mEditSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String keyword = mEditSearch.getText().toString()
									.trim();

							// An empty keyword sends nothing. Either way the search action is
							// consumed by returning true.
							if (keyword.equals(""))
								ToastUtils.MyToast(ShopGreatActivity.this, "请输入搜索关键字");
							else {
								if(ZhUtils.isNetworkConnected(ShopGreatActivity.this)){
									// Shows the spinner by hand because no pull started it; the
									// reply or the failure turns it off.
									mSwipeRefreshLayout.setRefreshing(true);
									ShopGreatActivity.this.name = keyword;
									ZhUtils.HideKeyboard(v);
									pageIndex = 1;
									firstRequest();
								}else{
									ToastUtils.MyToast(ShopGreatActivity.this, "当前网络不可用，请检查你的网络设置");
								}
							}
							return true;
						}
						return false;
					}
				});

	}
	
	@Override
	public void requestInit() {
	}

	@OnClick({ R.id.rl_search, R.id.rl_search_cancel_shop })
	public void onClick(View view) {
		switch (view.getId()) {
		// The search container's click does nothing here.
		case R.id.rl_search:
			break;
		case R.id.rl_search_cancel_shop:
			finish();
			break;
		}
	}

	private void getFooter() {
		// Footer with an image and text, shown when a first page comes back with no rows.
		zhan = new MyOccupying(ShopGreatActivity.this, R.drawable.zhang_great_shop, "未找到相关店铺", "");
	}

	@Override
	public void onActionSuccess(int actionId, String ret) {
		// A null or empty reply is ignored.
		if (ret != null && ret.length() > 0) {
			JSONObject object = JSONObject.parseObject(ret);
			int status = object.getIntValue("status");
			switch (actionId) {
			case FIRST:
				if (status == 1) {
					
					// The banner is built and added as a non-selectable header only once, from a
					// reply with banners. Later refreshes and searches keep the same header.
					JSONArray banner = object.getJSONArray("banner");
					if(!isShowAd && banner != null && banner.size() > 0){
						infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
						initialize(infos);
						isShowAd = true;
						mListView.addHeaderView(cycleViewPager, null, false);
					}
					
					// Nulling the dialog makes later replies skip this step.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Lets scrolling send a page request again.
					isFirst = true;
					JSONArray result = object.getJSONArray("result");

					// A missing result becomes an empty list, so the adapter always gets a list.
					mList = result == null ? new ArrayList<ShopGreatBean>() : JSONObject.parseArray(result.toJSONString(),
							ShopGreatBean.class);
					if (result != null && result.size() > 0) {

						mAdapter.setmDatas(mList);
						mListView.removeFooterView(zhan);

						// With pageSize 10, a reply of 10 rows turns paging on and shows the
						// load-more footer; 7 rows removes the footer and stops paging.
						if (result.size() == pageSize) {
							hasData = true;
							// Removing before adding keeps the footer from being added twice.
							mListView.removeFooterView(mLoading);
							mLoading.setText("上拉加载更多");
							mListView.addFooterView(mLoading, null, false);
						} else {
							mListView.removeFooterView(mLoading);
							hasData = false;
						}
					} else {
						// No rows: the empty-result footer replaces the loading footer and the
						// adapter is cleared.
						mListView.removeFooterView(mLoading);
						mListView.removeFooterView(zhan);
						hasData = false;
						mAdapter.setmDatas(mList);
						mListView.addFooterView(zhan,  null, false);
					}

				} else {
					hasData = false;
					recyclerProgressDialog(progressDialog);
					ToastUtils.MyToast(this, object.getString("msg"));
				}

				// Ends the pull or search spinner after either status.
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}

				break;

			case PAGE:
				if (status == 1) {
					// Lets the next scroll to the end request another page.
					isFirst = true;
					JSONArray result = object.getJSONArray("result");
					if (result != null && result.size() > 0) {

						mList = JSONObject.parseArray(result.toJSONString(), ShopGreatBean.class);
						
						// Appends to the rows already shown instead of replacing them.
						mAdapter.addmDatas(mList);

						if (result.size() == pageSize) {
							hasData = true;
							mListView.removeFooterView(mLoading);
							mLoading.setText("上拉加载更多店铺");
							mListView.addFooterView(mLoading, null, false);
						} else {
							// A short page ends paging, and the footer says that no more shops
							// exist.
							hasData = false;
							mListView.removeFooterView(mLoading);
							mLoading.setText("没有更多店铺啦");
							mListView.addFooterView(mLoading, null, false);
						}

					} else {
						hasData = false;
						mListView.removeFooterView(mLoading);
						mLoading.setText("没有更多店铺啦");
						mListView.addFooterView(mLoading, null, false);
					}

				} else {
					// A non-success status stops further paging.
					hasData = false;
					ToastUtils.MyToast(this, object.getString("msg"));
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		// Like a reply, a failure ends the dialog and the spinner. A failed next page is asked
		// again on the next scroll; a failed first page stops paging, as a non-success status does.
		recyclerProgressDialog(progressDialog);
		mSwipeRefreshLayout.setRefreshing(false);
		if (actionId == PAGE) {
			pageIndex--;
			isFirst = true;
		} else {
			hasData = false;
		}
		ToastUtils.MyToast(this, R.string.net_error);
	}

	@Override
	public void onActionException(int actionId, String exception) {
		// An exception takes the same path as a failure, with 0 as the HTTP status.
		onActionFailed(actionId, 0);
	}
}
