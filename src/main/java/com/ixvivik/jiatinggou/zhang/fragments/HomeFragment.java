/*
 * Builds the home screen. onCreateView inflates the layout, binds views in initView and wires
 * listeners in initEvent, then sends the home request, shows the cached district and starts AMap
 * location. The home answer arrives in onActionSuccess, which fills the banner pager through
 * initialize, loads three WebViews, and gives lists to the horizontal food RecyclerView and the
 * guess-like GridView. Link taps inside the WebViews are caught by their WebViewClients and turned
 * into Intents for native screens instead of loading pages. The located district is kept in the
 * "location" SharedPreferences and shown in the top bar, and the location client is destroyed in
 * onDestroyView.
 */
package com.ixvivik.jiatinggou.zhang.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzInformationActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzMoneyActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupBuyActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommunityActivity;
import com.ixvivik.jiatinggou.zhang.activitys.DiscountActivity;
import com.ixvivik.jiatinggou.zhang.activitys.IntegralRankActivity;
import com.ixvivik.jiatinggou.zhang.activitys.SearchActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ShopGreatActivity;
import com.ixvivik.jiatinggou.zhang.adapters.HomeRecyclerAdapter;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.beans.CommodityListBeans;
import com.ixvivik.jiatinggou.zhang.beans.HomeFood;
import com.ixvivik.jiatinggou.zhang.utils.SpaceItemDecoration;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnActionListener {
    /**
     * Banner image views passed to the pager, built by initialize with one extra view at each end
     * so the pager can wrap; cleared and rebuilt on each successful home answer.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Banner entries parsed from the "banner" array of the home answer; stays null until the first
     * successful request, and initialize reads it.
     */
    private List<ADInfo> infos = null;
    private View view;
    private EditText mSearch;
    private RelativeLayout mSearchLayout;
    private CycleViewPager cycleViewPager;
    private WebView mCategory;
    private WebView mWebViewSecond;//第二个网页webview
    private WebView mWebViewThird;//第三个网页webview
    private RecyclerView mRecyclerView;
    private CommonAdapter<CommodityListBeans> mAdapter;
    private GridView mGridView;
    private List<CommodityListBeans> mListLike;
    private ScrollView mScrollView;
    /**
     * Scroll flags: isFirst is cleared by the ScrollView touch listener the first time a touch
     * happens while the view is scrolled to its end, and only while hasData is true.
     */
    private boolean hasData = true;
    private boolean isFirst = true;
    private RelativeLayout mRelShaiXuan;
    private LinearLayout mFoodMore, mClothesMore, mZhutiMore;//更多
    private TextView mLocation;
    /**
     * Preferences file "location", holding the last district under the key "location"; set in
     * onCreateView before location() starts, because the location listener writes to it.
     */
    private SharedPreferences mPreferences;
    /**
     * District read from preferences in onCreateView; "" means none was stored yet. The listener
     * compares each new fix with it to decide whether to save and show.
     */
    private String location;
    private LinearLayout mTopBar;

    //定位
    public AMapLocationClient mLocationClient = null;
    /**
     * Handles each fix. Success (error code 0) and failure both stop the client, so although
     * location() asks for repeated fixes every 2000 ms, the first non-null result ends location. A
     * district that differs from the stored one is committed to preferences and shown in the top
     * bar.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {

                    String city = aMapLocation.getDistrict();
                    mLocationClient.stopLocation();
                    if (!location.equals(city)) {
                        SharedPreferences.Editor edit = mPreferences.edit();
                        edit.putString("location", city);
                        edit.commit();
                        mLocation.setText(city);
                    }
                } else {
                    mLocationClient.stopLocation();
                }
            }
        }
    };
    public AMapLocationClientOption mLocationOption = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept only in this local; the field named view is set later by the
        // ScrollView touch listener.
        View view = inflater.inflate(R.layout.zhang_fragment_home, null);
        initView(view);
        // A missing network only shows a toast; the home request below is still sent.
        boolean networkConnected = ZhUtils.isNetworkConnected(getActivity());
        if (!networkConnected) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
        }
        // initView must run before initEvent, because initEvent sets listeners and adapters on the
        // fields that initView binds.
        initEvent();
        firstRequest();
        // Preferences and the stored district are read before location() is called, since the
        // location listener uses both mPreferences and location when a fix arrives.
        mPreferences = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
        location = mPreferences.getString("location", "");
        if (location.equals("")) {
            mLocation.setText("定位中");
        } else {
            mLocation.setText(location);
        }
        // Starts a new location client each time the view is created; onDestroyView destroys it.
        location();
        return view;
    }

    /**
     * Sends the home request with request code 0, the code onActionSuccess handles; the user id is
     * turned into a string by concatenating it with "".
     */
    private void firstRequest() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        ActionHelper.request(0, 0, ParamsUtils.HOME, param, this);
    }

    /**
     * Shows a focusable drop-down under the tapped filter bar with three category entries. Each
     * opens the commodity list with a title and category id 0, 1 or 2, then dismisses the popup.
     */
    private void showPopWindow(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zhang_activity_dialog_shaixuan, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        LinearLayout mFood = (LinearLayout) view.findViewById(R.id.ll_meishi);
        LinearLayout mClothes = (LinearLayout) view.findViewById(R.id.ll_meiyi);
        LinearLayout mPin = (LinearLayout) view.findViewById(R.id.ll_pinzhi);
        mFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "精选美食");
                intent.putExtra(CommdityListActivity.CATEGORYID, 0);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        mClothes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "穿美衣");
                intent.putExtra(CommdityListActivity.CATEGORYID, 1);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        mPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "品质生活");
                intent.putExtra(CommdityListActivity.CATEGORYID, 2);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        /*
         * 设置setTouchable(true) 否则点击外面 ,popWindow不会消失；
		 * 同时要设置背景（setBackgroundDrawable(new BitmapDrawable())）
		 * */
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The interceptor returns false, so touches are never consumed here and go on to the
        // popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchors the popup just below the view that was tapped, the filter layout passed in from
        // its click listener.
        popupWindow.showAsDropDown(v);
    }

    private void initEvent() {
        // The food list scrolls sideways, with a SpaceItemDecoration of 10 between items; its
        // adapter is only set once the home answer arrives.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mCategory.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("&5")) {
                    startActivity(new Intent(getActivity(), CzInformationActivity.class));
                } else if (url.contains("&4")) {
                    startActivity(new Intent(getActivity(), CommunityActivity.class));
                } else if (url.contains("&1")) {
                    startActivity(new Intent(getActivity(), ShopGreatActivity.class));
                } else if (url.contains("&8")) {
                    startActivity(new Intent(getActivity(), IntegralRankActivity.class));
                } else if (url.contains("&6")) {
                    Intent intent = new Intent(getActivity(), CzInformationActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else if (url.contains("&2")) {//拼团
                    Intent intent = new Intent(getActivity(), GroupBuyActivity.class);
                    startActivity(intent);
                } else if (url.contains("&3")) {//折扣仓
                    Intent intent = new Intent(getActivity(), DiscountActivity.class);
                    intent.putExtra(DiscountActivity.NAME, "折扣专区");
                    startActivity(intent);
                } else if (url.contains("&7")) {
                    Intent intent = new Intent(getActivity(), CzMoneyActivity.class);
                    // The recharge screen is not started directly; the Intent goes to
                    // ToolUtils2.isLogin together with the activity.
                    ToolUtils2.isLogin(getActivity(), intent);
                } else {
                    // Any link without a known marker is taken as a brand filter: it is
                    // URL-decoded as UTF-8 and the native_replace text is removed, and the rest
                    // becomes the BRAND extra. replaceAll treats that resource text as a regular
                    // expression. If decoding throws, the list still opens without a BRAND extra.
                    Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                    try {
                        String decodeUrl = URLDecoder.decode(url, "utf-8");
                        decodeUrl = decodeUrl.replaceAll(getActivity().getString(R.string.native_replace), "");
                        intent.putExtra(CommdityListActivity.BRAND, decodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String summary = "请检查网络";
                view.loadUrl("javascript:document.body.innerHTML=\"" + summary + "\"");
            }
        });
        WebSettings settings = mCategory.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置公文排版
        settings.setLoadWithOverviewMode(true);
        // JavaScript has to be on both for the page itself and for the javascript: error text set
        // in onReceivedError to run.
        settings.setJavaScriptEnabled(true);//支持js
        settings.setUseWideViewPort(true);//调整到适合webview的大小

//第二个网页的webview
        mWebViewSecond.getSettings().setJavaScriptEnabled(true);
        mWebViewSecond.getSettings().setLoadWithOverviewMode(true);
        mWebViewSecond.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                // 去掉链接中的固定部分，剩下的即商品id
                String nativeReplace = getActivity().getString(R.string.native_replace);
                // What is left after the native_replace text is removed must be a plain integer
                // for parseInt. It is sent on as the goodId; any other link is ignored.
                String replace = url.replaceAll(nativeReplace, "");
                int id;
                try {
                    // For example, a link that is "123" once the native_replace text is removed
                    // opens CommodityDetailActivity with goodId 123, while a link that leaves
                    // "abc" opens nothing.
                    id = Integer.parseInt(replace);
                } catch (NumberFormatException e) {
                    return true;
                }
                intent.putExtra("goodId", id);
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String summary = "请检查网络";
                view.loadUrl("javascript:document.body.innerHTML=\"" + summary + "\"");
            }
        });

//第三个网页的webview
        mWebViewThird.getSettings().setJavaScriptEnabled(true);
        mWebViewThird.getSettings().setLoadWithOverviewMode(true);
        mWebViewThird.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same routing as the second page: the native_replace text is removed from the
                // link, and the rest must parse as an int goodId or the tap is swallowed. True is
                // always returned, so the page never navigates.
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                String nativeReplace = getActivity().getString(R.string.native_replace);
                String replace = url.replaceAll(nativeReplace, "");
                int id;
                try {
                    id = Integer.parseInt(replace);
                } catch (NumberFormatException e) {
                    return true;
                }
                intent.putExtra("goodId", id);
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String summary = "请检查网络";
                view.loadUrl("javascript:document.body.innerHTML=\"" + summary + "\"");
            }
        });


        mSearchLayout.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // The adapter starts with no data; onActionSuccess fills it with setmDatas from the
        // "gussLike" array.
        mAdapter = new CommonAdapter<CommodityListBeans>(getActivity(), null, R.layout.zhang_item_comedity_gridview) {
            @Override
            public void convert(ViewHolder helper, CommodityListBeans item) {
                // The item layout's main block is hidden, so only the first item layout shows the
                // name, product, current price, sales count in grey and image.
                View viewById = helper.getView(R.id.item_search_itemmain);
                viewById.setVisibility(View.GONE);
                helper.setText(R.id.item_search_item1_text1, item.getName());
                helper.setText(R.id.tv_address_commodity, item.getProduct());
                helper.setText(R.id.item_search_item1_text4, item.getCurrentPrice());
                helper.setText(R.id.item_search_item1_text2, "已售" + item.getSales());
                TextView textView = helper.getView(R.id.item_search_item1_text2);
                textView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color._999999));
                helper.setImageByUrl(R.id.item_search_item1_image1, item.getGoodImg());
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                // The tapped position indexes the adapter's current list, so it must be the list
                // set by the last successful answer.
                intent.putExtra("goodId", mAdapter.getmDatas().get(position).getGoodId());
                startActivity(intent);
            }
        });

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFirst) {
                    if (hasData) {
                        // Reuses the field view for the scroll child. The end is reached when the
                        // visible height plus scroll offset covers the child's measured height:
                        // height 800 with scrollY 1200 against a child of 2000 gives 2000 >= 2000
                        // and clears isFirst.
                        view = mScrollView.getChildAt(0);
                        if (mScrollView.getHeight() + mScrollView.getScrollY() >= view.getMeasuredHeight()) {
                            isFirst = false;
                        }
                    }
                }
                // Returning false leaves the touch to the ScrollView, so scrolling works as usual.
                return false;
            }
        });
        // The three "more" links open the commodity list with category ids 0, 1 and 2, the same
        // ids as the popup entries; the third title here differs from the popup's.
        mFoodMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "精选美食");
                intent.putExtra(CommdityListActivity.CATEGORYID, 0);
                startActivity(intent);
            }
        });
        mClothesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "穿美衣");
                intent.putExtra(CommdityListActivity.CATEGORYID, 1);
                startActivity(intent);
            }
        });
        mZhutiMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.NAME, "主题生活");
                intent.putExtra(CommdityListActivity.CATEGORYID, 2);
                startActivity(intent);
            }
        });
        mRelShaiXuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
    }

    /**
     * Binds every widget this fragment uses from the inflated layout; initEvent and
     * onActionSuccess depend on these fields being set.
     */
    private void initView(View view) {
        mRelShaiXuan = (RelativeLayout) view.findViewById(R.id.rl_saixuan);
        mTopBar = (LinearLayout) view.findViewById(R.id.ll_topbar);
        mFoodMore = (LinearLayout) view.findViewById(R.id.ll_food_more);
        mClothesMore = (LinearLayout) view.findViewById(R.id.ll_clothes_more);
        mZhutiMore = (LinearLayout) view.findViewById(R.id.ll_zhuti_more);
        mScrollView = (ScrollView) view.findViewById(R.id.sv_home);
        mGridView = (GridView) view.findViewById(R.id.gv_home);
        mLocation = (TextView) view.findViewById(R.id.tv_location);
        cycleViewPager = (CycleViewPager) view.findViewById(R.id.fragment_cycle_viewpager_content);
        mWebViewSecond = (WebView) view.findViewById(R.id.wv_home_second);
        mWebViewThird = (WebView) view.findViewById(R.id.wv_home_third);
        mSearch = (EditText) view.findViewById(R.id.et_search_home);
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.rl_search);
        mCategory = (WebView) view.findViewById(R.id.wv_home_category);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_goods);
    }

    @Override
    public void requestInit() {
    }

    //定位请求,需要在页面加载的时候填充数据
    private void location() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    private void initialize() {
        // Pads the banner list with a copy of the last image in front and of the first image at
        // the end, so the pager can wrap. For banners A, B, C the views are C, A, B, C, A (size +
        // 2). An empty banner array leaves the pager empty. A new answer replaces the earlier views.
        if (infos.isEmpty()) return;
        views.clear();
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getImgUrl()));

        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getImgUrl()));
        }
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getImgUrl()));
        // Cycling is turned on here, and the banner click listener acts only while isCycle() is
        // true.
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);
        cycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // serial chooses the target: 0 opens a goods detail and 1 a shop detail, each with the
            // id parsed as an int, while 2 opens the commodity list with the id string as brand.
            // Any other serial does nothing.
            if (cycleViewPager.isCycle()) {
                int serial = info.getSerial();
                String goodShopBrandId = info.getGoodShopBrandId();
                switch (serial) {
                    case 0://商品
                        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                        intent.putExtra("goodId", Integer.parseInt(goodShopBrandId));
                        startActivity(intent);
                        break;
                    case 1://商家
                        Intent shopIntent = new Intent(getActivity(), StoreDeatilActivity.class);
                        shopIntent.putExtra("shopId", Integer.parseInt(goodShopBrandId));
                        startActivity(shopIntent);
                        break;
                    case 2://品牌
                        Intent brandIntent = new Intent(getActivity(), CommdityListActivity.class);
                        brandIntent.putExtra(CommdityListActivity.BRAND, goodShopBrandId);
                        startActivity(brandIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both the search field and the layout around it open SearchActivity instead of letting
        // the field be edited here.
        switch (v.getId()) {
            case R.id.et_search_home:
            case R.id.rl_search:
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onActionSuccess(int resultCode, String result) {
        // A null or empty body is ignored. Only request code 0, the home request, is handled, and
        // a status other than 1 shows the server's "msg" as a toast.
        if (result != null && result.length() > 0) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int status = jsonObject.getIntValue("status");
            switch (resultCode) {
                case 0:
                    if (status == 1) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        JSONArray banner = resultObj.getJSONArray("banner");
                        // Banner parsing must come before initialize, which reads infos.
                        infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                        initialize();
                        String functionWeb = resultObj.getString("functionWeb");
                        mCategory.loadUrl(functionWeb);
                        String clothesWeb = resultObj.getString("clothesWeb");
                        mWebViewSecond.loadUrl(clothesWeb);
                        String liveWeb = resultObj.getString("liveWeb");
                        mWebViewThird.loadUrl(liveWeb);
                        JSONArray arrayMeishi = resultObj.getJSONArray("food");
                        List<HomeFood> homeFoods = JSON.parseArray(arrayMeishi.toJSONString(), HomeFood.class);
                        // A new HomeRecyclerAdapter is made on each successful answer, replacing
                        // any earlier one.
                        mRecyclerView.setAdapter(new HomeRecyclerAdapter(homeFoods, getActivity()));
                        JSONArray arrayLike = resultObj.getJSONArray("gussLike");
                        mListLike = JSON.parseArray(arrayLike.toJSONString(), CommodityListBeans.class);
                        // Stored in mListLike and given to the grid adapter, which the grid's item
                        // click listener then reads back.
                        mAdapter.setmDatas(mListLike);
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActionFailed(int resultCode, int errCode) {

    }

    @Override
    public void onActionException(int resultCode, String errMsg) {

    }

}
