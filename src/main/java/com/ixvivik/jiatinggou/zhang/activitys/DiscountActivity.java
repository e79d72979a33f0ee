/*
 * Shows a two-tab product grid, discount (type 2) and flash sale (type 1), with an ad carousel on
 * top, all loaded page by page from the discount endpoint. firstRequest and pullRequest send the
 * same parameters under the FIRST and PAGING action ids. onActionSuccess dispatches on those ids:
 * FIRST replaces the adapter data and PAGING appends to it, and both advance pageIndex and set the
 * hasData and isFirst flags. Those flags gate the bottom-of-scroll touch listener that triggers
 * the next page. Pull to refresh and tab clicks reset pageIndex to 1 and issue a new FIRST
 * request.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.beans.CommodityListBeans;
import com.ixvivik.jiatinggou.zhang.utils.StalePages;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * Passes itself as the listener for its own requests, so onActionSuccess, onActionFailed and
 * onActionException receive every response tagged FIRST or PAGING.
 */
public class DiscountActivity extends BaseActivity implements OnActionListener {
    /**
     * Extra key for the toolbar title; when this extra is absent or empty, onCreate builds no
     * MyToolBar.
     */
    public static String NAME = "name";
    //点击类页面得到的品牌名称
    public static String BRAND = "brand";
    //分类id
    public static String CATEGORYID = "categoryId";

    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages built in initialize, with one extra copy at each end, so its size is
     * infos.size() + 2.
     */
    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    private ProgressDialog progressDialog;

    private CommonAdapter<CommodityListBeans> mAdapter;
    private List<CommodityListBeans> mList;


    /**
     * pageIndex is the next page to ask for. It starts at 1 and rises by one only after a full
     * page of pageSize items arrives. Refresh and tab switches reset it to 1.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Listing type sent to the server: 2 is the discount tab and 1 the flash-sale tab. convert
     * also reads it when binding each cell.
     */
    private int type = 2;
    private int orderSc = 1;
    /**
     * Stays -1 when the extra is missing; only a value of 0 stops paging in the scroll listener.
     */
    private int categoryId = -1;

    private String name = "";
    private String brand;

    private static final int FIRST = 0;
    private static final int PAGING = 1;

    /**
     * hasData is true when the last page was full, so more may exist. isFirst is a one-shot gate
     * that lets the scroll listener send a single PAGING request until a later response with items
     * reopens it.
     */
    private boolean hasData = false;
    private boolean isFirst = false;
    /** PAGING requests not answered yet; those asked before the last FIRST request are dropped. */
    private final StalePages stalePages = new StalePages();
    private boolean isShowAd = false;

    @InjectView(R.id.srl_discount_commodity_list)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.gv_discount_comedity_list)
    GridView mGridView;
    @InjectView(R.id.tv_discount)
    TextView mDiscount;
    @InjectView(R.id.tv_miaosha)
    TextView mMiaoSha;
    @InjectView(R.id.ll_zhanwei)
    LinearLayout mzhan;

    ScrollView mScrollView;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing string extra sets name and brand to null, replacing the initial empty
            // name; the null check below covers that.
            categoryId = intent.getIntExtra(CATEGORYID, -1);
            name = intent.getStringExtra(NAME);
            brand = intent.getStringExtra(BRAND);
        }

        if (name != null && name.length() > 0) {
            // Only a non-empty name builds a toolbar here; otherwise whatever toolBar already
            // holds is passed to requestView.
            toolBar = new MyToolBar(this,
                    R.drawable.zhang_left_arrow_icon,
                    name, "");
        }

        setContentView(requestView(R.layout.zhang_activity_discount_comdity_list, toolBar, 0));
        // Injection must follow setContentView so the ids resolve, and must precede initEvent,
        // which uses the injected grid and refresh layout.
        ButterKnife.inject(this);
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();
        mScrollView = (ScrollView) findViewById(R.id.sv_discount_list);
        initEvent();

        firstRequest();
    }

    /**
     * Builds the looping carousel and needs a non-empty list, which the caller checks. The last ad
     * is copied in front and the first ad after the list, so ads A, B, C give the pages C, A, B,
     * C, A. Auto-rotation is on only with more than three pages, which means two or more ads; a
     * single ad gives three pages and no rotation.
     */
    private void initialize(List<ADInfo> infos) {
        cycleViewPager = (CycleViewPager) findViewById(R.id.cvp_discount);
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getImgUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getImgUrl()));
        }
        views.add(ViewFactory.getImageView(this, infos.get(0).getImgUrl()));
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        if (views.size() > 3) {
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(5000);
        } else {
            cycleViewPager.setWheel(false);
        }
        Log.d("Debug", "views.size():" + views.size());
        cycleViewPager.setTime(5000);
        cycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (!ZhUtils.isNetworkConnected(DiscountActivity.this)) {
                ToastUtils.MyToast(DiscountActivity.this, R.string.net_error);
            } else {
                if (cycleViewPager.isCycle()) {
                    int serial = info.getSerial();
                    String goodShopBrandId = info.getGoodShopBrandId();
                    switch (serial) {
                        case 0://跳转到具体商品页面
                            Intent intent = new Intent(DiscountActivity.this, CommodityDetailActivity.class);
                            intent.putExtra("goodId", Integer.parseInt(goodShopBrandId));
                            startActivity(intent);
                            break;

                        case 1://跳转到店铺页面
                            Intent shopIntent = new Intent(DiscountActivity.this, StoreDeatilActivity.class);
                            shopIntent.putExtra("shopId", Integer.parseInt(goodShopBrandId));
                            startActivity(shopIntent);
                            break;

                        case 2://跳转到品牌页面
                            Intent brandIntent = new Intent(DiscountActivity.this, CommdityListActivity.class);
                            brandIntent.putExtra(CommdityListActivity.BRAND, goodShopBrandId);
                            startActivity(brandIntent);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void requestInit() {

    }

    //第一次请求数据
    private void firstRequest() {
        isFirst = false;
        stalePages.reload();
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type + "");
        param.put("currentPage", pageIndex + "");
        param.put("pageSize", pageSize + "");
        ActionHelper.request(1, FIRST, ParamsUtils.discount, param, this);
    }

    //滑到底部加载更多
    private void pullRequest() {
        stalePages.asked();
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type + "");
        param.put("currentPage", pageIndex + "");
        param.put("pageSize", pageSize + "");
        ActionHelper.request(1, PAGING, ParamsUtils.discount, param, this);
    }

    private void initEvent() {

        mAdapter = new CommonAdapter<CommodityListBeans>(this, null, R.layout.zhang_item_comedity_gridview) {
            @Override
            public void convert(ViewHolder helper, CommodityListBeans item) {
                helper.setText(R.id.item_search_item1_text1, item.getName());

                helper.setText(R.id.tv_address_commodity, item.getProduct());

                helper.setText(R.id.item_search_item1_text4, item.getCurrentPrice());
                TextView mRightDown = helper.getView(R.id.item_search_item1_text2);

                TextView storage = helper.getView(R.id.item_search_item1_image2);
                // The discount tab hides the stock label and shows the discount in a red frame.
                // discount is a fraction, so 0.5 gives 10 * 0.5 = 5.0 and the text 5.0折. Any value
                // outside the open range (0, 1), including 0 and 1, shows the not-discounted text.
                if (type == 2) {
                    storage.setVisibility(View.GONE);
                    mRightDown.setBackgroundResource(R.drawable.zhang_shape_red_border);
                    mRightDown.setPadding(10, 5, 5, 10);
                    float discount = item.getDiscount();
                    if (discount > 0 && discount < 1) {
                        mRightDown.setText(10 * discount + "折");
                    } else {
                        mRightDown.setText("未打折");
                    }
                } else {
                    // The flash-sale tab shows stock and sold counts and removes the red frame
                    // that the discount branch sets.
                    storage.setVisibility(View.VISIBLE);
                    storage.setText("库存：" + item.getInventory() + "件");
                    mRightDown.setText("已秒：" + item.getSales() + "件");
                    mRightDown.setBackground(null);
                }
                helper.setImageByUrl(R.id.item_search_item1_image1, item.getGoodImg());
            }
        };
        mGridView.setAdapter(mAdapter);


        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch. A load starts only when the gate is open, the last page was
                // full and the scroll view is at its bottom: for example, height 800 plus scrollY
                // 1200 reaches a child 2000 pixels tall.
                if (isFirst && hasData) {
                    view = mScrollView.getChildAt(0);
                    if (mScrollView.getHeight() + mScrollView.getScrollY() >= view.getMeasuredHeight()) {
                        ToastUtils.MyToast(DiscountActivity.this, "加载中...");
                        // Closing the gate before the request stops later touches from sending
                        // duplicate pages. It reopens only after a response that carries items.
                        isFirst = false;
                        if (categoryId != 0) {
                            pullRequest();
                        }
                    }
                }
                return false;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ZhUtils.isNetworkConnected(DiscountActivity.this)) {
                    ToastUtils.MyToast(DiscountActivity.this, R.string.net_error);
                } else {
                    Intent intent = new Intent(DiscountActivity.this, CommodityDetailActivity.class);
                    // position indexes the adapter's current data, which FIRST responses replace
                    // and PAGING responses extend.
                    intent.putExtra("goodId", mAdapter.getmDatas().get(position).getGoodId());
                    startActivity(intent);
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 on the current tab; the FIRST response or a
                // failure turns the spinner off.
                pageIndex = 1;
                firstRequest();
            }
        });
    }


    @OnClick({R.id.ll_discount, R.id.ll_miaosha})
    public void onClick(View view) {
        switch (view.getId()) {
            //折扣
            case R.id.ll_discount:
                // Clicking the active tab does nothing. Switching marks the new tab, resets paging
                // to page 1 and reloads, with the spinner showing until the response or failure
                // arrives.
                if (type != 2) {
                    mRefreshLayout.setRefreshing(true);
                    sortChange(0);
                    type = 2;
                    pageIndex = 1;
                    firstRequest();
                }
                break;
            //秒杀
            case R.id.ll_miaosha:
                if (type != 1) {
                    mRefreshLayout.setRefreshing(true);
                    type = 1;
                    pageIndex = 1;
                    sortChange(1);
                    firstRequest();
                }
                break;
        }
    }


    /**
     * Greys both tab labels, then makes the chosen one black: 0 is discount and 1 flash sale. Any
     * other value leaves both labels unchanged.
     */
    private void sortChange(int pos) {
        switch (pos) {
            case 0:
                clearAll();
                mDiscount.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
            case 1:
                clearAll();
                mMiaoSha.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
        }
    }

    private void clearAll() {
        mDiscount.setTextColor(ContextCompat.getColor(this, R.color._999999));
        mMiaoSha.setTextColor(ContextCompat.getColor(this, R.color._999999));
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty body is ignored, so the spinner, the dialog and the flags stay as they
        // were.
        if (ret != null && ret.length() > 0) {
            final JSONObject object = JSONObject.parseObject(ret);
            final int status = object.getIntValue("status");
            String msg = object.getString("msg");
            switch (actionId) {
                case FIRST:
                    if (status == 1) {
                        // The banner is parsed only on the first successful FIRST response that
                        // has one. Refreshes and tab switches keep the carousel as it is.
                        JSONArray banner = object.getJSONArray("banner");
                        if (!isShowAd && banner != null && banner.size() > 0) {
                            infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                            initialize(infos);
                            isShowAd = true;
                        }
                        // The list is applied 300 ms later through a Handler on the current
                        // thread's looper, while the spinner and dialog below are stopped right
                        // away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mList = JSON.parseArray(object.getJSONArray("result").toJSONString(), CommodityListBeans.class);
                                // A non-empty first page replaces the grid and hides the
                                // placeholder. With 20 items and pageSize 20, hasData turns true
                                // and pageIndex moves to 2; with 7 items, hasData is false and the
                                // no-more toast shows. An empty result clears the grid, shows the
                                // placeholder and leaves isFirst false, so no paging follows.
                                if (mList != null && mList.size() > 0) {
                                    mAdapter.setmDatas(mList);
                                    if (mList.size() < pageSize) {
                                        hasData = false;
                                        ToastUtils.MyToast(DiscountActivity.this, "没有更多商品");
                                    } else {
                                        hasData = true;
                                        pageIndex++;
                                    }
                                    isFirst = true;
                                    mzhan.setVisibility(View.GONE);
                                } else {
                                    mAdapter.setmDatas(mList);
                                    mzhan.setVisibility(View.VISIBLE);
                                }

                            }
                        }, 300);
                    } else {
                        ToastUtils.MyToast(this, msg);
                        // A status other than 1 shows the server's msg and blocks paging.
                        hasData = false;
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Nulling the field means later FIRST responses and failures find no
                        // dialog to dismiss.
                        progressDialog = null;
                    }
                    break;
                case PAGING:
                    // When answered() returns true, the response is discarded and the list,
                    // pageIndex and flags stay unchanged.
                    if (stalePages.answered()) {
                        break;
                    }
                    if (status == 1) {
                        mList = JSON.parseArray(object.getJSONArray("result").toJSONString(), CommodityListBeans.class);
                        // Items are appended. An empty page leaves hasData as it was and isFirst
                        // false, so paging stays shut.
                        if (mList != null && mList.size() > 0) {
                            mAdapter.addmDatas(mList);
                            if (mList.size() < pageSize) {
                                hasData = false;
                                ToastUtils.MyToast(DiscountActivity.this, "没有更多商品");
                            } else {
                                hasData = true;
                                pageIndex++;
                            }
                            isFirst = true;
                        }
                    } else {
                        ToastUtils.MyToast(DiscountActivity.this, msg);
                        hasData = false;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // The refresh spinner and the progress dialog are stopped here. isFirst stays false after
        // a failed page load, so paging stays off until a FIRST request succeeds.
        if (actionId == PAGING) {
            // Each PAGING request is matched by one answered() call, whether it succeeds, fails or
            // throws.
            stalePages.answered();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        recyclerProgressDialog(progressDialog);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Same cleanup as onActionFailed; isFirst is not reopened here either.
        if (actionId == PAGING) {
            stalePages.answered();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        recyclerProgressDialog(progressDialog);
    }
}
