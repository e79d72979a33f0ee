/*
 * Shows a paged feed of buyer reviews in a list, with an auto-cycling ad banner as its header, and
 * loads it through two request kinds sent to the same community endpoint. A FIRST request fetches
 * page 1 and replaces the list; it runs on creation and on every pull-to-refresh. A PAGE request
 * fetches the next page and appends it, and is triggered when the list is scrolled to its end. The
 * isFirst and hasData flags, the pageIndex counter and stalePages are shared by the scroll
 * listener, the two request methods and the response callbacks, and together they decide when
 * another page may be asked for.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import com.ixvivik.jiatinggou.zhang.beans.Community;
import com.ixvivik.jiatinggou.zhang.beans.ImageUrl;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;
import com.ixvivik.jiatinggou.zhang.utils.StalePages;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 买家社区页
 */
public class CommunityActivity extends BaseActivity implements OnActionListener {
    //    需要进行的几项操作
    public static final int FIRST = 0;
    /**
     * FIRST and PAGE also serve as the actionId values that the callbacks switch on.
     */
    public static final int PAGE = 1;
    @InjectView(R.id.lv_community)
    ListView mListView;
    @InjectView(R.id.srl_community)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Footer row used both for the load-more hint and for the end-of-list message. It is removed
     * before each add, so the list holds at most one copy.
     */
    private TextView mLoading;
    private TextView textView;

    /**
     * Holds only the most recently parsed page; the adapter keeps the accumulated rows.
     */
    private List<Community> mList;
    private CommonAdapter<Community> mAdapter;

    /**
     * Banner image views in cycle order, built once by initialize. They hold two more views than
     * infos.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private CycleViewPager cycleViewPager;
    /**
     * True only when the last handled page came back with exactly pageSize rows, which is taken to
     * mean another page may exist. For example, 10 rows sets it and 7 rows clears it.
     */
    private boolean hasData = false;
    /**
     * Acts as a gate against overlapping page loads. Each successful response and each failed page
     * sets it, and sending a request clears it.
     */
    private boolean isFirst = false;//是否首次加载成功
    /** PAGE requests not answered yet; those asked before the last FIRST request are dropped. */
    private final StalePages stalePages = new StalePages();
    /**
     * The 1-based page last requested. firstRequest resets it to 1, pageRequest pre-increments it
     * and a failed page steps it back.
     */
    private int pageIndex = 1;
    /**
     * Rows per request. It is sent as the pageSize parameter and compared with the size of each
     * result.
     */
    private int pageSize = 10;
    /**
     * Set once the banner header has been added, so later refreshes never add a second one.
     */
    private boolean isShowAd = false;
    /**
     * Non-null only until the first FIRST response is handled, which dismisses the dialog and
     * drops the reference.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "买家社区", "");
        setContentView(requestView(R.layout.zhang_activity_community, toolBar, 0));
        // Views must be bound before initEvents configures mListView and mSwipeRefreshLayout.
        // initEvents must run before firstRequest because the response handler writes into
        // mAdapter and mLoading.
        ButterKnife.inject(this);
        initEvents();
        firstRequest();

    }

    /*初始化广告*/
    private void initialize(List<ADInfo> infos) {

        // infos must be non-empty because its first and last entries are read unguarded. The FIRST
        // handler calls this only once, guarded by isShowAd and a non-empty banner.
        cycleViewPager = new CycleViewPager(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 150));
        cycleViewPager.setLayoutParams(layoutParams);
        // The last ad is placed before the real ones and the first after them, so the view list
        // wraps in both directions. With three ads A, B and C, the views are C, A, B, C, A.
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getImgUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getImgUrl()));
        }

        views.add(ViewFactory.getImageView(this, infos.get(0).getImgUrl()));
        //设置轮播
        cycleViewPager.setCycle(true);
        //设置轮播数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);

        //设置自动轮播
        cycleViewPager.setWheel(true);

        //设置轮播时间
        cycleViewPager.setTime(5000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();

    }


    @Override
    public void requestInit() {

    }

    /**
     * 第一次请求数据
     */
    private void firstRequest() {
        // Resets paging to page 1 and closes the gate, so no PAGE request starts until this
        // response arrives. reload makes any PAGE response still pending be dropped when it comes
        // back.
        pageIndex = 1;
        isFirst = false;
        stalePages.reload();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("currentPage", "1");
        param.put("pageSize", "" + pageSize);
        ActionHelper.request(0, FIRST, ParamsUtils.community, param, this);
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty body is ignored for both actions.
        if (ret == null || ret.length() <= 0) {

        } else {
            JSONObject object = JSONObject.parseObject(ret);
            int status=object.getIntValue("status");
            String msg=object.getString("msg");
            switch (actionId) {
                case FIRST:
                    // Any status other than 1 shows the server's msg and leaves the list as it
                    // was.
                    if (status == 1) {
                        // The banner is parsed and added as a header only on the first successful
                        // FIRST response that has one. It is added as non-selectable.
                        JSONArray banner = object.getJSONArray("banner");
                        if (!isShowAd && banner != null && banner.size() > 0) {
                            infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                            initialize(infos);
                            isShowAd = true;
                            mListView.addHeaderView(cycleViewPager, null, false);
                        }
                        // Reopens the paging gate even when no rows came back; hasData then
                        // decides whether scrolling loads more.
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        if (result == null || result.size() <= 0) {
                            hasData = false;
                        } else {
                            // setmDatas replaces the adapter's rows, so a refresh discards every
                            // appended page.
                            mList = JSON.parseArray(result.toJSONString(), Community.class);
                            mAdapter.setmDatas(mList);

                            // A full page, such as 10 of 10, means there may be more, so the
                            // footer hint is re-added and paging is enabled. A short page clears
                            // hasData and leaves any footer as it was.
                            if (result.size() == pageSize) {
                                hasData = true;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多买家秀");
                                mListView.addFooterView(mLoading, null, false);
                            } else {
                                hasData = false;
                            }
                        }
                    } else {
                        ToastUtils.MyToast(this,msg);
                    }
                    //取消progressdialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    //取消下拉刷新状态
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case PAGE:
                    // A response to a PAGE request sent before the latest refresh is skipped, so
                    // rows from the old listing are not appended onto the new one.
                    if (stalePages.answered()) {
                        break;
                    }
                    // A status other than 1 changes nothing here. isFirst stays false, so
                    // scrolling asks for no further page until a FIRST response succeeds.
                    if (status == 1) {
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        // An empty page ends paging and swaps the footer text to the end-of-list
                        // message.
                        if (result == null || result.size() <= 0) {
                            hasData = false;
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多买家秀啦");
                            mListView.addFooterView(mLoading, null, false);
                        } else {
                            mList = JSON.parseArray(result.toJSONString(), Community.class);
                            // addmDatas appends after the rows already shown, unlike setmDatas in
                            // the FIRST branch.
                            mAdapter.addmDatas(mList);
                            if (result.size() == pageSize) {
                                hasData = true;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多买家秀");
                                mListView.addFooterView(mLoading, null, false);
                            } else {
                                hasData = false;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多买家秀啦");
                                mListView.addFooterView(mLoading, null, false);
                            }
                        }
                    }

                    break;
            }

        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // Runs for both actions and also for exceptions; httpStatus is not read.
        recyclerProgressDialog(progressDialog);
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A failed page is asked again on the next scroll to the end.
        if (actionId == PAGE && !stalePages.answered()) {
            // Stepping back undoes the pre-increment in pageRequest, so the retry sends the same
            // number. A failed page 3 leaves pageIndex at 2, and the next request sends 3 again. A
            // failed FIRST leaves isFirst false.
            pageIndex--;
            isFirst = true;
        }
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Routed through onActionFailed with httpStatus 0, which that method does not inspect.
        onActionFailed(actionId, 0);
    }

    /**
     * The banner's click handler picks the target from the ad's serial rather than the clicked
     * position, which it overwrites.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if(!ZhUtils.isNetworkConnected(CommunityActivity.this)){
                ToastUtils.MyToast(CommunityActivity.this, R.string.net_error);
            }else {

                // Navigation happens only while the pager is in cycle mode, which initialize turns
                // on.
                if (cycleViewPager.isCycle()) {
                    position = info.getSerial();
                    String goodShopBrandId = info.getGoodShopBrandId();
                    // Serial 0 opens a goods detail, 1 a store detail and 2 a brand listing; any
                    // other serial does nothing. For 0 and 1, goodShopBrandId must be a decimal
                    // integer string or parseInt throws NumberFormatException. For 2 it is passed
                    // on as text.
                    switch (position) {
                        case 0:
                            Intent goodsIntent = new Intent(CommunityActivity.this, CommodityDetailActivity.class);
                            goodsIntent.putExtra("goodId", Integer.parseInt(goodShopBrandId));
                            startActivity(goodsIntent);
                            break;
                        case 1:
                            Intent shopIntent = new Intent(CommunityActivity.this, StoreDeatilActivity.class);
                            shopIntent.putExtra("shopId", Integer.parseInt(goodShopBrandId));
                            startActivity(shopIntent);
                            break;
                        case 2:
                            Intent brandIntent = new Intent(CommunityActivity.this, CommdityListActivity.class);
                            brandIntent.putExtra(CommdityListActivity.BRAND, goodShopBrandId);
                            startActivity(brandIntent);
                            break;
                    }
                }
            }
        }

    };

    /**
     * 初始化事件
     */
    private void initEvents() {
        // Shown before the first request. It is dismissed when a FIRST response is handled or a
        // request fails.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();
        // Inflated without a parent, so the LayoutParams below are set by hand to a full-width row
        // 44dp high.
        mLoading = (TextView) LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 44));
        mLoading.setLayoutParams(layoutParams);
        // Created with no data; rows arrive through setmDatas and addmDatas in the response
        // handler.
        mAdapter = new CommonAdapter<Community>(this, null, R.layout.zhang_item_community) {
            @Override
            public void convert(ViewHolder helper, Community item) {
                helper.setText(R.id.tv_com_nickname, item.getCode());
                helper.setText(R.id.tv_com_date, item.getTime()+"发布");
                helper.setText(R.id.tv_com_grade,item.getScore()+"积分");
                String pinpai =item.getBrand();
                String name =item.getName();
                // The title shows brand then name in one text, with the brand in orange and the
                // rest in black. Brand "AB" and name "Tea" give "ABTea", with 0..2 orange and 2..5
                // black. Without a brand the whole name is black, and a null name becomes empty
                // text.
                SpannableStringBuilder style = null;
                if (pinpai!=null&&pinpai.length()>0){
                    style   = new SpannableStringBuilder(pinpai + name);
                } else {
                    style   = new SpannableStringBuilder(name == null ? "" : name);
                }
                ForegroundColorSpan c1 = new ForegroundColorSpan(Color.parseColor("#fe9100"));
                ForegroundColorSpan c2 = new ForegroundColorSpan(Color.parseColor("#000000"));
                if (pinpai!=null&&pinpai.length()>0){
                    style.setSpan(c1, 0, pinpai.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(c2, pinpai.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    style.setSpan(c2, 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView) helper.getView(R.id.tv_com_product_name)).setText(style);
                ((TextView) helper.getView(R.id.tv_com_product_name)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(CommunityActivity.this,CommodityDetailActivity.class);
                        intent.putExtra("goodId",item.getGoodId());
                        startActivity(intent);
                    }
                });

                helper.setText(R.id.tv_com_comment, item.getContent());

                List<ImageUrl> imgs = item.getGoodValuationImgList();
                Log.d("Debug","图片地址："+(imgs != null && imgs.size() > 0 ? imgs.get(0) : null));
                // The counter shows 1/N only when there are at least two images, such as 1/3 for
                // three. Otherwise it is blanked, so a recycled row shows no leftover count.
                if (imgs != null && imgs.size() > 1) {
                    helper.setText(R.id.tv_com_num, "1/" + imgs.size());
                } else {
                    helper.setText(R.id.tv_com_num, "");
                }
                // Collects every image URL for the zoom screen, which receives the list under the
                // url extra even when it is empty.
                final ArrayList<String> list = new ArrayList<>();
                if (imgs != null && imgs.size() > 0) {
                    for (int i = 0; i < imgs.size(); i++) {
                        list.add(imgs.get(i).getImgUrl());
                    }
                }
                helper.getView(R.id.rl_com_img).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(CommunityActivity.this, ZoomImgActivity.class);
                        intent.putStringArrayListExtra("url", list);
                        startActivity(intent);
                    }
                });
                // Only the first image is loaded into the row thumbnail.
                if (imgs == null || imgs.size() <= 0) {

                } else {
                    DownLoad.downLoadPhoto(CommunityActivity.this, imgs.get(0).getImgUrl(), (ImageView) helper.getView(R.id.iv_com_image));
                }
                ToolUtils2.display((ImageView) helper.getView(R.id.iv_com_headimg), item.getHeadImg());
            }
        };
        mListView.setAdapter(mAdapter);
        /**
         * 滚动列表实现加载更多功能
         */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter position is visible. totalItemCount counts the header
                // and footer too, so banner plus 10 rows plus footer gives 12. onScroll fires
                // repeatedly, so checking isFirst and then clearing it is what stops duplicate
                // requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    Log.d("Debug", "scroll2" + isFirst + hasData);
                    if (isFirst && hasData) {
                        Log.d("Debug", "scroll3");
                        isFirst = false;
                        pageRequest();
                    }
                }
            }
        });

        /**
         * 下拉刷新，下拉事件
         */
        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        // A pull always restarts from page 1 through firstRequest, however many pages were loaded.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstRequest();
            }
        });
    }

    /**
     * 分页请求
     */
    private void pageRequest() {
        // Registering the request before it is sent lets a later refresh mark it stale. The
        // pre-increment means the first call after a refresh sends currentPage 2.
        stalePages.asked();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("currentPage", "" + (++pageIndex));
        param.put("pageSize", "" + pageSize);
        ActionHelper.request(1, PAGE, ParamsUtils.community, param, this);
    }
}
