/*
 * Shows a paged grid of commodities filtered by the category, search name, brand or type given in
 * the launching intent, with a sort bar for default, sales and price order. onCreate reads the
 * extras and builds the toolbar and view bindings, then firstRequest loads page 1. Scrolling to
 * the end of the grid calls pullRequest for the next page, while swipe refresh or a sort tap
 * restart from page 1. Both requests build the same parameters and report to the OnActionListener
 * callbacks with action id 0 for the first page and 1 for later pages. There the adapter data is
 * replaced or appended, and pageIndex, hasData and isFirst decide whether more pages may load.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.CommodityListBeans;
import com.ixvivik.jiatinggou.zhang.utils.StalePages;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 类型商品列表页面
 */

public class CommdityListActivity extends BaseActivity implements OnActionListener {




    /**
     * Intent extra keys read in onCreate. TYPE's value is also used as the request parameter name
     * for the type.
     */
    public static String NAME = "name";
    public static String BRAND = "brand";
    public static String CATEGORYID = "categoryId";
    public static String TYPE = "typeId";
    @InjectView(R.id.ll_sort_default)
    LinearLayout mLayoutDefult;// 默认LL
    @InjectView(R.id.ll_sort_sale_nums)
    LinearLayout mLayoutSaleNums;// 销量LL
    @InjectView(R.id.ll_sort_price)
    LinearLayout mLayoutPrice;// 价格LL
    @InjectView(R.id.ll_sort_layout)
    LinearLayout mLinearSort;// topbar的布局
    @InjectView(R.id.ll_discount_layout)
    LinearLayout mLinearDiscount;// 优惠活动的布局
    @InjectView(R.id.gv_comedity_list)
    GridView mGridView;
    /**
     * Holds the grid's items. Its data is replaced by first-page results and appended to by later
     * pages.
     */
    private CommonAdapter<CommodityListBeans> mAdapter;

    @InjectView(R.id.srl_commodity_list)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.tv_default)
    TextView tvDefault;
    @InjectView(R.id.iv_default)
    ImageView ivDefault;
    @InjectView(R.id.tv_sales)
    TextView tvSales;
    @InjectView(R.id.iv_sales)
    ImageView ivSales;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.iv_price)
    ImageView ivPrice;
    @InjectView(R.id.ll_line_1)
    LinearLayout llLine1;
    @InjectView(R.id.ll_line_2)
    LinearLayout llLine2;
    @InjectView(R.id.ll_line_3)
    LinearLayout llLine3;

    /**
     * Shown from onCreate until the first page answers, then dismissed and set to null.
     */
    private ProgressDialog progressDialog;

    /**
     * A page with fewer than pageSize items is taken as the last one.
     */
    private int pageSize = 20;
    /**
     * Page number sent as currentPage. It is reset to 1 for each first-page request and raised by
     * one after every full page, so after a full first page it is 2 when pullRequest runs.
     */
    private int pageIndex = 1;

    private int orderType = 1;// 排序依据 1、默认，2、销量，3、价格
    private int orderSc = 1;// 排序方式 1、升序，2、降序

    /**
     * -1 means no category extra was given. In that case the name filter is used, and with type 0
     * and no brand the plain commodityList endpoint is chosen.
     */
    private int categoryId = -1;
    private String name = "";
    /**
     * True only after the last response returned a full page. Scroll loading needs it together
     * with isFirst.
     */
    private boolean hasData = false;
    /**
     * Gate for scroll-triggered loading. It is cleared when a first-page or next-page request is
     * sent and set again on a successful response, so only one such request is in flight.
     */
    private boolean isFirst = false; // 判断是否可以上拉
    /** Next-page requests not answered yet; those asked before the last first-page request are dropped. */
    private final StalePages stalePages = new StalePages();
    /**
     * The last parsed page, reused by both response branches.
     */
    private List<CommodityListBeans> mList;
    private int type = 0;
    private String brand;// 品牌名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If several of name, brand and categoryId are given, all are stored; the request builders
        // decide which one is sent.
        if (getIntent() != null) {
            Intent intent = getIntent();
            categoryId = intent.getIntExtra(CATEGORYID, -1);
            name = intent.getStringExtra(NAME);
            brand = intent.getStringExtra(BRAND);
            type = intent.getIntExtra(TYPE,
                    0);
        }

        // The toolbar title prefers name, then brand, then the fixed search-results text.
        if (name != null && name.length() > 0) {
            toolBar = new MyToolBar(CommdityListActivity.this,
                    R.drawable.zhang_left_arrow_icon, name, "");
        } else if(brand != null && brand.length() > 0){
            toolBar = new MyToolBar(CommdityListActivity.this,
                    R.drawable.zhang_left_arrow_icon, brand, "");
        }else {
            toolBar = new MyToolBar(CommdityListActivity.this,
                    R.drawable.zhang_left_arrow_icon, "搜索结果", "");
        }

        setContentView(requestView(R.layout.zhang_activity_comdity_list,
                toolBar, 0));
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        // The sort bar stays hidden until the first page response arrives.
        mLinearSort.setVisibility(View.GONE);

        progressDialog = ZhUtils.ProgressDialog
                .showProgressDialog(CommdityListActivity.this);
        progressDialog.show();
        initEvent();
        // The spinner and the dialog both run until onActionSuccess for action 0, or a failure
        // callback, stops them.
        mRefreshLayout.setRefreshing(true);
        firstRequest();

    }

    @Override
    public void requestInit() {

    }

    /**
     * Clearing isFirst blocks scroll loading while page 1 is pending, and stalePages.reload marks
     * any next-page request still out as outdated. A categoryId wins over name, and name is sent
     * only when there is no category and no brand. Example: categoryId 5, no brand and type 0
     * sends categoryId=5 plus the sort and paging fields to commodityListBrand. With categoryId
     * -1, no brand and type 0, name is sent to commodityList.
     */
    private void firstRequest() {
        pageIndex = 1;
        isFirst = false;
        stalePages.reload();
        HashMap<String, String> param = new HashMap<>();
        if (categoryId != -1) {
            param.put("categoryId", categoryId + "");
        } else if (brand == null || brand.length() == 0) {
            param.put("name", name);
        }
        if (type != 0) {
            param.put(TYPE, type + "");
        }
        param.put("orderType", orderType + "");
        param.put("orderSc", orderSc + "");
        param.put("currentPage", pageIndex + "");
        param.put("pageSize", pageSize + "");
        if(brand != null && brand.length()>0){
            param.put("brand",brand);
            // The second argument is the action id that the callbacks switch on; 0 marks a
            // first-page response.
            ActionHelper.request(1, 0,
                    ParamsUtils.commodityListBrand, param,
                    CommdityListActivity.this);
        }else if (categoryId == -1 && type == 0) {
            ActionHelper.request(1, 0,
                    ParamsUtils.commodityList, param,
                    CommdityListActivity.this);
        } else {
            ActionHelper.request(1, 0,
                    ParamsUtils.commodityListBrand, param,
                    CommdityListActivity.this);
        }

    }

    /**
     * Builds the same parameters as firstRequest but with the current pageIndex, and uses action
     * id 1 so the response is appended. stalePages.asked records the request as pending before it
     * is sent.
     */
    private void pullRequest() {
        stalePages.asked();
        HashMap<String, String> param = new HashMap<>();
        if (categoryId != -1) {
            param.put("categoryId", categoryId + "");
        } else if (brand == null || brand.length() == 0) {
            param.put("name", name);
        }
        if (type != 0) {
            param.put(TYPE, type + "");
        }
        param.put("orderType", orderType + "");
        param.put("orderSc", orderSc + "");
        param.put("currentPage", pageIndex + "");
        param.put("pageSize", pageSize + "");
        if(brand != null && brand.length()>0){
            param.put("brand",brand);
            ActionHelper.request(1, 1,
                    ParamsUtils.commodityListBrand, param,
                    CommdityListActivity.this);
        }else if (categoryId == -1 && type == 0) {
            ActionHelper.request(1, 1,
                    ParamsUtils.commodityList, param,
                    CommdityListActivity.this);
        } else {
            ActionHelper.request(1, 1,
                    ParamsUtils.commodityListBrand, param,
                    CommdityListActivity.this);
        }

    }

    private void initEvent() {

        // The adapter starts with null data. Each row is filled from one CommodityListBeans, hides
        // the second image and shows the sales count after the prefix 已售.
        mAdapter = new CommonAdapter<CommodityListBeans>(this, null,
                R.layout.zhang_item_comedity_gridview) {
            @Override
            public void convert(ViewHolder helper, CommodityListBeans item) {
                helper.getView(R.id.item_search_item1_image2).setVisibility(
                        View.GONE);

                helper.setText(R.id.item_search_item1_text1, item.getName());
                helper.setText(R.id.tv_address_commodity, item.getProduct());
                helper.setText(R.id.item_search_item1_text4,
                        item.getCurrentPrice());
                TextView mSales = helper.getView(R.id.item_search_item1_text2);

                mSales.setText("已售" + item.getSales());
                mSales.setTextColor(ContextCompat.getColor(CommdityListActivity.this,R.color._999999));
                helper.setImageByUrl(R.id.item_search_item1_image1,
                        item.getGoodImg());
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible: for example, firstVisibleItem 12 and
                // visibleItemCount 8 with totalItemCount 20 gives 20 == 20. onScroll runs many
                // times per gesture, so isFirst is cleared before pullRequest to send only one
                // request until a response sets it again.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && isFirst && hasData) {
                    isFirst = false;
                    ToastUtils.MyToast(CommdityListActivity.this, "加载中...");

                    pullRequest();
                    Log.d("Debug", "上拉请求");

                }
            }
        });
        mGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Without a connection only a toast is shown and the detail page does not
                        // open.
                        if (!ZhUtils
                                .isNetworkConnected(CommdityListActivity.this)) {
                            ToastUtils.MyToast(CommdityListActivity.this,
                                    R.string.net_error);
                            return;
                        }
                        Intent intent = new Intent(
                                CommdityListActivity.this,
                                CommodityDetailActivity.class);
                        // position indexes the adapter's current data, which holds every loaded
                        // page in order.
                        intent.putExtra("goodId", mAdapter.getmDatas()
                                .get(position).getGoodId());
                        startActivity(intent);
                    }
                });
        mRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads page 1 with the current sort and filters.
                        pageIndex = 1;
                        firstRequest();

                    }
                });

        // 默认为默认排序
        ivDefault.setSelected(true);

    }

    /**
     * Default reloads only when another order is active, and it keeps orderSc as it was. Sales
     * starts descending (orderSc 2) and price starts ascending (orderSc 1) when first chosen; a
     * repeat tap on the active one flips orderSc between 1 and 2. Example: tapping price twice
     * gives orderType 3 and orderSc 2. Every reload restarts at page 1.
     */
    @OnClick({R.id.ll_sort_default, R.id.ll_sort_sale_nums, R.id.ll_sort_price})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sort_default:

                if (orderType != 1) {
                    sortChange(0);
                    orderType = 1;
                    firstRequest();
                    mRefreshLayout.setRefreshing(true);
                }

                break;
            case R.id.ll_sort_sale_nums:
                if (orderType != 2) {
                    orderType = 2;
                    orderSc = 2;
                    sortChange(1);
                } else {
                    if (orderSc == 1) {
                        orderSc = 2;
                    } else {
                        orderSc = 1;
                    }
                }
                mRefreshLayout.setRefreshing(true);
                firstRequest();
                break;
            case R.id.ll_sort_price:
                if (orderType != 3) {
                    orderType = 3;
                    orderSc = 1;
                    sortChange(2);
                } else {
                    if (orderSc == 1) {
                        orderSc = 2;
                    } else {
                        orderSc = 1;
                    }
                }
                mRefreshLayout.setRefreshing(true);
                firstRequest();

                break;
        }
    }

    /**
     * pos 0, 1 and 2 match default, sales and price. clearAll resets all three before the chosen
     * label and icon are highlighted, and showLine moves the underline.
     */
    private void sortChange(int pos) {
        showLine(pos);
        switch (pos) {
            case 0:
                clearAll();
                tvDefault.setTextColor(Color.parseColor("#ffb319"));
                ivDefault.setSelected(true);
                break;
            case 1:
                clearAll();
                tvSales.setTextColor(Color.parseColor("#ffb319"));
                ivSales.setSelected(true);
                break;
            case 2:
                clearAll();
                tvPrice.setTextColor(Color.parseColor("#ffb319"));
                ivPrice.setSelected(true);
                break;
        }

    }

    private void clearAll() {
        tvDefault.setTextColor(ContextCompat.getColor(this, R.color._666666));
        tvPrice.setTextColor(ContextCompat.getColor(this, R.color._666666));
        tvSales.setTextColor(ContextCompat.getColor(this, R.color._666666));
        ivDefault.setSelected(false);
        ivPrice.setSelected(false);
        ivSales.setSelected(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden lines in the layout.
     */
    private void showLine(int pos) {
        switch (pos) {
            case 0:
                llLine1.setVisibility(View.VISIBLE);
                llLine2.setVisibility(View.INVISIBLE);
                llLine3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                llLine1.setVisibility(View.INVISIBLE);
                llLine2.setVisibility(View.VISIBLE);
                llLine3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                llLine1.setVisibility(View.INVISIBLE);
                llLine2.setVisibility(View.INVISIBLE);
                llLine3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty body skips every branch below, including stopping the spinner and
        // dialog.
        if (ret != null && ret.length() > 0) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            String msg = object.getString("msg");
            switch (actionId) {
                case 0:
                    // The sort bar is shown on any first-page answer, whatever its status.
                    mLinearSort.setVisibility(View.VISIBLE);
                    if (status == 1) {
                        mList = JSON
                                .parseArray(
                                        object.getJSONArray("result")
                                                .toJSONString(),
                                        CommodityListBeans.class);
                        // An empty first page shows the placeholder text and image through
                        // changeSimpleLayout(0). isFirst stays false, so scrolling loads nothing.
                        if (mList == null || mList.size() <= 0) {
                            occupying.text.setText("未找到任何商品！");
                            occupying.img.setImageResource(R.drawable.zhang_commodity_list);
                            changeSimpleLayout(0);
                        } else {
                            // Replaces the previous items, so a new sort or refresh starts from a
                            // fresh list. Example with pageSize 20: 20 items sets hasData and
                            // moves pageIndex to 2, while 7 items sets hasData false and leaves
                            // pageIndex at 1.
                            mAdapter.setmDatas(mList);
                            if (mList.size() < pageSize) {
                                hasData = false;
                                ToastUtils.MyToast(CommdityListActivity.this,
                                        "没有更多商品");

                            } else {
                                hasData = true;
                                pageIndex++;
                            }
                            isFirst = true;
                            changeSimpleLayout(1);
                        }

                    } else {
                        // On a status other than 1, the server msg is shown as a toast. Scroll
                        // loading stays off because isFirst was cleared when the request was sent.
                        ToastUtils
                                .MyToast(CommdityListActivity.this,
                                        msg);
                        hasData = false;
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Nulling the dialog makes later first-page answers skip this check.
                        progressDialog = null;
                    }
                    break;
                case 1:
                    // A true result from answered means this request was made before the latest
                    // firstRequest. Its page is then dropped instead of being appended to the new
                    // list.
                    if (stalePages.answered()) {
                        break;
                    }
                    if (status == 1) {
                        // isFirst is re-enabled even when the page is empty or short; in those
                        // cases hasData keeps scroll loading off.
                        isFirst = true;
                        mList = JSON
                                .parseArray(
                                        object.getJSONArray("result")
                                                .toJSONString(),
                                        CommodityListBeans.class);
                        if (mList == null || mList.size() <= 0) {
                            hasData = false;
                            ToastUtils.MyToast(
                                    CommdityListActivity.this, "没有更多商品");
                        } else {
                            // Appends after the items already shown. pageIndex advances only on a
                            // full page.
                            mAdapter.addmDatas(mList);
                            if (mList.size() < pageSize) {
                                hasData = false;
                                ToastUtils.MyToast(
                                        CommdityListActivity.this,
                                        "没有更多商品");
                            } else {
                                hasData = true;
                                pageIndex++;
                            }
                        }
                    } else {
                        ToastUtils
                                .MyToast(CommdityListActivity.this,
                                        msg);
                        hasData = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The swipe spinner and the progress dialog are stopped here. The paging flags are left
     * unchanged.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // A failed next-page request still counts as answered for stalePages. isFirst stays false,
        // so scrolling does not retry until a first-page request succeeds.
        if (actionId == 1) {
            stalePages.answered();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        recyclerProgressDialog(progressDialog);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Handles an exception the same way onActionFailed handles a failure.
        if (actionId == 1) {
            stalePages.answered();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        recyclerProgressDialog(progressDialog);
    }
}
