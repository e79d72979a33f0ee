/*
 * Shows one of three goods lists, picked by the type passed to getInstance and read back in
 * onCreate. onCreateView injects the views, then initEvent builds the adapter for that type and
 * initDatas sends the matching request; replies come back to onActionSuccess, onActionFailed or
 * onActionException with the action id given to ActionHelper.request. Types 0 and 1 fill mList
 * through a CommonAdapter inside a swipe-to-refresh layout, while type 2 fills mGridList through
 * GroupAdapter, two goods per row. A successful load adds the banner carousel as a list header
 * once, guarded by isShowAd, sets the goods, and shows or hides the emptyOccpy footer. Type 1 rows
 * can send an add request, tracked by pendingGoodId, whose reply updates that row in place.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixvivik.jiatinggou.liu.activitys.CoudanDeatilActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.liu.beans.GroupBuyItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.MyOccupying;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * Each request passes this as its listener along with an action id (1, 100, 200 or 300), and
 * onActionSuccess switches on that id to route the reply.
 */
public class GroupBuyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnActionListener{

    /**
     * Picks the screen: 0 and 1 use mList with listAdapter, 2 uses mGridList with gridAdapter. It
     * is set only in onCreate and stays 0 when there are no arguments.
     */
    int type;
    /**
     * Bundle key that getInstance writes and onCreate reads.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Created in onCreateView and filled in initialize, then added as a header to mList or
     * mGridList, depending on the type.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages built by initialize. It is appended to, never replaced, so it must be empty
     * when initialize runs; isShowAd and the clear in onDestroyView keep that true.
     */
    private List<ImageView> views = new ArrayList<>();
    /**
     * Banners from the latest successful load; each load replaces the list.
     */
    private List<ADInfo> infos = new ArrayList<>();
    @InjectView(R.id.LayoutGrid)
    LinearLayout LayoutGrid;
    @InjectView(R.id.LayoutList)
    LinearLayout LayoutList;
    @InjectView(R.id.mGridList)
    ListView mGridList;
    @InjectView(R.id.mList)
    SpreadListView mList;

    @InjectView(R.id.mLayoutList)
    SwipeRefreshLayout mLayoutList;

    /**
     * Only one of the two adapters is created, chosen by type in initEvent. The other stays null,
     * and only the reply handler for that type uses its adapter.
     */
    private GroupAdapter gridAdapter;
    private CommonAdapter<GroupBuyItem> listAdapter;

    /**
     * Footer shown when a load returns no goods. The footer-count checks in onActionSuccess keep
     * it from being added twice.
     */
    private MyOccupying emptyOccpy;

    /**
     * True once the carousel has been filled and added as a header, so later loads and refreshes
     * do not add it again.
     */
    private boolean isShowAd;

    /**
     * Good id of the add request in flight. A successful action 1 reply matches it against
     * listAdapter's rows.
     */
    private int pendingGoodId = -1;

    /**
     * The type travels in the argument bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static GroupBuyFragment getInstance(int type){
        GroupBuyFragment fragment = new GroupBuyFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE,type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so type is set before any later lifecycle step uses it.
        Bundle bundle = getArguments();

        if(bundle != null){
            type = bundle.getInt(EXTRA_TYPE,0);
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through BaseFragment's requestView. The result must contain every id the
        // injector requires.
        LinearLayout view = requestView(inflater,R.layout.liu_fragment_group_buy,0);

        // Must come before initEvent, which uses the injected lists and layouts at once.
        ButterKnife.inject(this,view);

        initEvent();

        // Both branches build the same carousel and an empty footer whose text depends on type
        // being 0. AbsListView.LayoutParams is used because the carousel goes in as a list header;
        // its height is 150dp converted to pixels.
        if(type == 2) {
            cycleViewPager = new CycleViewPager(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(getActivity(), 150));
            cycleViewPager.setLayoutParams(params);
            if(type == 0){
                emptyOccpy = new MyOccupying(getActivity(), R.drawable.zhang_commodity_list, "没有凑单商品",
                        "");
            }else{
                emptyOccpy = new MyOccupying(getActivity(), R.drawable.zhang_commodity_list, "没有预热商品",
                        "");
            }

        }else {

            if(type == 0){
                emptyOccpy = new MyOccupying(getActivity(), R.drawable.zhang_commodity_list, "没有凑单商品",
                        "");
            }else{
                emptyOccpy = new MyOccupying(getActivity(), R.drawable.zhang_commodity_list, "没有预热商品",
                        "");
            }

            cycleViewPager = new CycleViewPager(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(getActivity(), 150));
            cycleViewPager.setLayoutParams(params);

        }

        return view;
    }

    /**
     * Needs a non-empty result, which callers check first. For banners A, B and C the pages are C,
     * A, B, C, A: five pages for three banners.
     */
    private void initialize(List<ADInfo> result) {

        // 首尾各多加一张图，用于循环衔接
        views.add(ViewFactory.getImageView(getActivity(), result.get(result.size() - 1).getImgUrl()));
        for (int i = 0; i < result.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), result.get(i).getImgUrl()));
        }
        views.add(ViewFactory.getImageView(getActivity(), result.get(0).getImgUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        cycleViewPager.setData(views, result, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(5000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }
    /**
     * Opens whatever a tapped banner points to, chosen by its serial. Goods and shops parse
     * goodShopBrandId as an int, so a non-numeric id throws NumberFormatException; brands pass it
     * on as a string. Any other serial does nothing.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // initialize always turns cycle mode on, so this check passes once the carousel is
            // built.
            if (cycleViewPager.isCycle()) {
                int serial = info.getSerial(); // 0商品，1店铺，2品牌
                String goodShopBrandId = info.getGoodShopBrandId();
                Intent intent;
                switch (serial) {
                    case 0:
                        intent = new Intent(getActivity(),CommodityDetailActivity.class);
                        intent.putExtra("goodId",Integer.parseInt(goodShopBrandId));
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(),StoreDeatilActivity.class);
                        intent.putExtra("shopId",Integer.parseInt(goodShopBrandId));
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(),CommdityListActivity.class);
                        intent.putExtra(CommdityListActivity.BRAND,goodShopBrandId);
                        startActivity(intent);
                        break;
                }
            }
        }

    };

    /**
     * Each type calls a different endpoint under its own action id, which routes the reply: 0
     * sends findGoodByGroupActivity as 100, 1 sends findGoodByType with type 2 as 200, and 2 sends
     * findGoodByType with type 0 as 300. Any other type sends nothing. Each branch starts the
     * spinner, and closeRefresh in the callbacks stops it.
     */
    private void initDatas() {
        if (type == 0) {
            mLayoutList.setRefreshing(true);
            HashMap<String,String> params = new HashMap<>();
            ActionHelper.request(1,100, ParamsUtils.findGoodByGroupActivity,params,this);
        } else if (type == 1) {
            mLayoutList.setRefreshing(true);

            HashMap<String,String> params = new HashMap<>();
            params.put("type","2");
            params.put("isBest","0");//0预热商品 1热销商品
            // userId is read from ToolUtils2.SimpleUserInfo when the request is built and sent as
            // text.
            params.put("userId",""+ ToolUtils2.SimpleUserInfo.userId);//用户id userId需传入
            ActionHelper.request(1,200, ParamsUtils.findGoodByType,params,this);

        } else if (type == 2) {
            mLayoutList.setRefreshing(true);

            HashMap<String,String> params = new HashMap<>();
            params.put("type","0");
            params.put("isBest","1");//0预热商品 1热销商品
            params.put("userId",""+ ToolUtils2.SimpleUserInfo.userId);
            ActionHelper.request(1,300, ParamsUtils.findGoodByType,params,this);
        }
    }

    /**
     * Builds the adapter for the current type, shows that type's container, and starts the first
     * load. It touches injected views, so it must run after ButterKnife.inject.
     */
    public void initEvent(){
        Log.e("Debug",""+type);
        if(type == 2){
            gridAdapter = new GroupAdapter();
            mGridList.setAdapter(gridAdapter);
            mGridList.setDividerHeight(0);
            LayoutGrid.setVisibility(View.VISIBLE);
        }else{
            // Types 0 and 1 share one row layout. convert makes coudanLayout or yureLayout visible
            // and fills only that block. The adapter starts with null data until the first reply
            // calls setmDatas.
            listAdapter = new CommonAdapter<GroupBuyItem>(getActivity(), null, R.layout.liu_item_group_buy) {

                @Override
                public void convert(ViewHolder helper, final GroupBuyItem item) {
                    // For both types the image opens CoudanDeatilActivity, with the row's activity
                    // id under the extra name shopId.
                    helper.getView(R.id.coudanImg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),CoudanDeatilActivity.class);
                            intent.putExtra("shopId",item.getActId());
                            startActivity(intent);
                        }
                    });

                    if(type == 0){
                        helper.getView(R.id.coudanCoudan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),CoudanDeatilActivity.class);
                                intent.putExtra("shopId",item.getActId());
                                startActivity(intent);
                            }
                        });
                        helper.getView(R.id.coudanLayout).setVisibility(View.VISIBLE);
                        helper.setImageByUrl(R.id.coudanImg,item.getGoodImg());
                        helper.setText(R.id.coudanName,item.getName());
                        // For example, restrictAmount 50 and sales 12 show 限量50  已预订12件.
                        helper.setText(R.id.coudanCategory,"限量"+item.getRestrictAmount()+"  已预订"+item.getSales()+"件");
                        helper.setText(R.id.coudanOldPrice,"原价:  "+item.getCurrentPrice());
                        ( (TextView)helper.getView(R.id.coudanOldPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setText(R.id.coudanMan,"满"+item.getRestrictAmount()+"件");
                        helper.setText(R.id.coudanPrice,"￥"+item.getActPrice());
                        helper.setText(R.id.coudanDingjin,"预付定金￥"+item.getDeposit());
                        helper.setText(R.id.coudanshijian,item.getEndTime());
                    }else if(type == 1){

                        // Sends an add request (adordel 1) for this good as action 1. It goes out
                        // only when ZhUtils reports a network and ToolUtils2.isLogin returns true;
                        // offline, a toast is shown instead.
                        helper.getView(R.id.yureCommit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!ZhUtils.isNetworkConnected(getActivity())) {
                                    ToastUtils.MyToast(getActivity(),R.string.net_error);
                                }else if(ToolUtils2.isLogin(getActivity())) {

                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                                    params.put("goodId", "" + item.getGoodId());
                                    params.put("adordel", "1");
                                    params.put("type", "1");
                                    // -1 means no request is pending. Only one is tracked: a
                                    // second click before the reply replaces the first.
                                    pendingGoodId = item.getGoodId();
                                    // The dialog is dismissed through recyclerProgressDialog in
                                    // each of the three callbacks.
                                    progress.show();
                                    ActionHelper.request(1, 1, ParamsUtils.addShouCang, params, GroupBuyFragment.this);
                                }
                            }
                        });

                        helper.getView(R.id.yureLayout).setVisibility(View.VISIBLE);
                        helper.setImageByUrl(R.id.yureImg,item.getGoodImg());
                        helper.setText(R.id.yureName,item.getName());
                        helper.setText(R.id.yurePrice,""+item.getCurrentPrice());
                        helper.setText(R.id.yureNum,item.getSales()+"人想买");
                        TextView commit = (TextView) helper.getView(R.id.yureCommit);
                        // isBest sets the button: 0 keeps it clickable, and 1 disables and greys
                        // it, which is the state a successful action 1 gives a row. Any other
                        // value leaves the recycled view as it was.
                        if(item.getIsBest() == 0) {
                            commit.setEnabled(true);
                            commit.setBackgroundResource(R.drawable.coudan_btn_click);
                            commit.setTextColor(getResources().getColorStateList(R.color.tuangou_text_selector));
                        }else if(1 == item.getIsBest()){
                            commit.setEnabled(false);
                            commit.setBackgroundResource(R.drawable.border_shape_gray);
                            commit.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }

                }
            };

            mList.setAdapter(listAdapter);
            mList.setDividerHeight(0);
            LayoutList.setVisibility(View.VISIBLE);
            // Pull-to-refresh is set up only for the list types; onRefresh reloads through
            // initDatas.
            mLayoutList.setColorSchemeResources(ToolUtils2.getColors());
            mLayoutList.setOnRefreshListener(this);
        }

        // Runs at the end so the adapters exist before any response can call setmDatas or setGoods.
        initDatas();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reloads the current type with the spinner shown. It uses the injected mLayoutList, so it
     * works only while the view exists.
     */
    @Override
    public void requestInit() {
        mLayoutList.setRefreshing(true);
        initDatas();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the injected views. The adapters, the carousel flag and its pages are dropped
        // too, so a re-created view gets fresh ones from initEvent and its first load.
        ButterKnife.reset(this);
        gridAdapter = null;
        listAdapter = null;
        isShowAd = false;
        views.clear();
    }


    /**
     * Each list row holds two goods, taken from the flat list goods.
     */
    class GroupAdapter extends BaseAdapter {

        /**
         * Null until the first type 2 reply, and getCount reports 0 rows until then.
         */
        List<GroupBuyItem> goods ;

        public List<GroupBuyItem> getGoods() {
            return goods;
        }

        public void setGoods(List<GroupBuyItem> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 每行显示两个商品
            return goods == null ? 0 : (goods.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The Holder is stored in the view tag, so findViewById runs once per inflated row and
         * recycled rows reuse it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zhang_item_comedity_gridview2,parent,false);

                holder = new Holder(convertView);

                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

            // Row p shows items 2p and 2p+1. Because of getCount, the left index is always inside
            // goods.
            int positionOne = position * 2;
            int positionTwo = position * 2 + 1;

            if(positionOne>=0 && positionOne<goods.size()){
                holder.layout1.setVisibility(View.VISIBLE);
                final GroupBuyItem groupBuyItem = goods.get(positionOne);

                ToolUtils2.display(holder.imageView1,groupBuyItem.getGoodImg());
                holder.name1.setText(groupBuyItem.getName());
                holder.price1.setText(""+groupBuyItem.getCurrentPrice());
                holder.sale1.setText("已售"+groupBuyItem.getSales());
                // The listener is set again on each bind, so a recycled row opens the good it now
                // shows.
                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                        intent.putExtra("goodId",groupBuyItem.getGoodId());
                        startActivity(intent);
                    }
                });


            }

            // The right cell is hidden with INVISIBLE, so it keeps its space in the row. It is
            // shown again when a recycled row gets a right item.
            if(positionTwo>=0 && positionTwo<goods.size()){
                holder.layout2.setVisibility(View.VISIBLE);
                final GroupBuyItem groupBuyItem = goods.get(positionTwo);

                ToolUtils2.display(holder.imageView2,groupBuyItem.getGoodImg());
                holder.name2.setText(groupBuyItem.getName());
                holder.price2.setText(""+groupBuyItem.getCurrentPrice());
                holder.sale2.setText("已售"+groupBuyItem.getSales());
                holder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                        intent.putExtra("goodId",groupBuyItem.getGoodId());
                        startActivity(intent);
                    }
                });
            }else{
                holder.layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Holds both cells' views for one row; every id must exist in
         * zhang_item_comedity_gridview2.
         */
        class Holder{
            LinearLayout layout1;
            ImageView imageView1;
            TextView name1;
            TextView price1;
            TextView sale1;
            LinearLayout layout2;
            ImageView imageView2;
            TextView name2;
            TextView price2;
            TextView sale2;

            public Holder(View view) {
                imageView1 = (ImageView) view.findViewById(R.id.groupImage1);
                imageView2 = (ImageView) view.findViewById(R.id.groupImage2);

                name1 = (TextView) view.findViewById(R.id.groupName1);
                name2 = (TextView) view.findViewById(R.id.groupName2);

                price1 = (TextView) view.findViewById(R.id.groupPrice1);
                price2 = (TextView) view.findViewById(R.id.groupPrice2);

                sale1 = (TextView) view.findViewById(R.id.groupSale1);
                sale2 = (TextView) view.findViewById(R.id.groupSale2);

                layout1 = (LinearLayout) view.findViewById(R.id.groupLayout1);
                layout2 = (LinearLayout) view.findViewById(R.id.groupLayout2);

            }
        }
    }

    /**
     * Swipe gesture from mLayoutList. It reloads the current type; because isShowAd stays true,
     * the carousel is not rebuilt.
     */
    @Override
    public void onRefresh() {
        initDatas();
    }

    /**
     * Handles every successful reply. It returns early once the view is gone, since each branch
     * uses injected views that reset sets to null. The spinner and progress dialog are closed
     * before the reply is parsed, whatever the action id.
     */
    @Override
    public void onActionSuccess(int actionId, String ret) {
        if (getView() == null) return;
        closeRefresh(mLayoutList,1);
        recyclerProgressDialog(progress);
        JSONObject object = JSON.parseObject(ret);
        // getIntValue gives 0 when status is missing, and 0 is handled like any other status that
        // is not 1.
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        switch (actionId){
            // Add reply for a type 1 row. If that good is still in the list, its row is marked
            // isBest 1 and its sales go up by one (12 becomes 13), so the button greys out without
            // a reload.
            case 1:
                if(status == 1){
                    if(pendingGoodId != -1) {
                        List<GroupBuyItem> datas = listAdapter.getmDatas();
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getGoodId() == pendingGoodId) {
                                datas.get(i).setIsBest(1);
                                datas.get(i).setSales(datas.get(i).getSales()+1);
                                listAdapter.notifyDataSetChanged();
                                pendingGoodId = -1;
                                break;
                            }
                        }
                    }
                }else{
                    ToastUtils.MyToast(getActivity(),msg);
                }
                break;
            // Types 0 and 1 are handled the same way; only the action id differs.
            case 100:
                if(status == 1){
                    changeSimpleLayout(1);
                    JSONArray banner = object.getJSONArray("banner");
                    infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                    // The carousel is built and added as a header only on the first successful
                    // load with banners. Later refreshes replace infos, but the carousel keeps
                    // showing the first set.
                    if (!isShowAd && !infos.isEmpty()) {
                        initialize(infos);
                        mList.addHeaderView(cycleViewPager,null,false);
                        isShowAd = true;
                    }
                    JSONArray result = object.getJSONArray("result");
                    List<GroupBuyItem> goods = JSON.parseArray(result.toJSONString(),GroupBuyItem.class);
                    listAdapter.setmDatas(goods);
                    if(goods!= null && goods.size()>0){
                        // emptyOccpy is the only footer this class adds, so a count of at least
                        // one means it is showing. The checks stop it from being added twice or
                        // removed when absent.
                        if(mList.getFooterViewsCount() >=1) {
                            mList.removeFooterView(emptyOccpy);
                        }
                    }else{
                        if(mList.getFooterViewsCount() <=0) {
                            mList.addFooterView(emptyOccpy, null, false);
                        }
                    }
                }else{
                    // On a status other than 1, the rows already shown stay and the server's msg
                    // is shown as a toast.
                    fuwuqi();
                    ToastUtils.MyToast(getActivity(),msg);
                }
                break;
            case 200:
                if(status == 1){
                    changeSimpleLayout(1);
                    JSONArray banner = object.getJSONArray("banner");
                    infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                    if (!isShowAd && !infos.isEmpty()) {
                        initialize(infos);
                        mList.addHeaderView(cycleViewPager,null,false);
                        isShowAd = true;
                    }
                    JSONArray result = object.getJSONArray("result");
                    List<GroupBuyItem> goods = JSON.parseArray(result.toJSONString(),GroupBuyItem.class);
                    listAdapter.setmDatas(goods);

                    if(goods!= null && goods.size()>0){
                        if(mList.getFooterViewsCount() >=1) {
                            mList.removeFooterView(emptyOccpy);
                        }
                    }else{
                        if(mList.getFooterViewsCount() <=0) {
                            mList.addFooterView(emptyOccpy, null, false);
                        }
                    }
                }else{
                    fuwuqi();
                    ToastUtils.MyToast(getActivity(),msg);
                }
                break;
            // Grid type: same flow, but the carousel and footer go on mGridList, the goods go to
            // gridAdapter, and a failed status shows no toast.
            case 300:
                if(status == 1){
                    changeSimpleLayout(1);
                    JSONArray banner = object.getJSONArray("banner");
                    infos = JSON.parseArray(banner.toJSONString(), ADInfo.class);
                    JSONArray result = object.getJSONArray("result");
                    List<GroupBuyItem> goods = JSON.parseArray(result.toJSONString(),GroupBuyItem.class);

                    if (!isShowAd && !infos.isEmpty()) {
                        initialize(infos);
                        isShowAd = true;
                        mGridList.addHeaderView(cycleViewPager,null,false);
                    }

                    gridAdapter.setGoods(goods);
                    if(goods!= null && goods.size()>0){
                        if(mGridList.getFooterViewsCount() >=1) {
                            mGridList.removeFooterView(emptyOccpy);
                        }
                    }else{
                        if(mGridList.getFooterViewsCount() <=0) {
                            mGridList.addFooterView(emptyOccpy, null, false);
                        }
                    }
                }else{
                    fuwuqi();
                }
                break;
        }
    }

    /**
     * Every failed request, the add request included, ends the same way: wangluochaoshi runs, then
     * the spinner and dialog are closed. pendingGoodId keeps its value.
     */
    @Override
    public void onActionFailed(int actionId, int errorEvent) {
        if (getView() == null) return;
        wangluochaoshi();
        closeRefresh(mLayoutList,1);
        recyclerProgressDialog(progress);
    }

    /**
     * Passes 10000 to closeRefresh instead of 1, and dismisses the dialog after 1000 ms instead of
     * at once. new Handler() binds to the calling thread's Looper, so this callback must arrive on
     * a thread that has one.
     */
    @Override
    public void onActionException(int actionId, String ret) {
        if (getView() == null) return;
        wangluochaoshi();
        closeRefresh(mLayoutList,10000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        },1000);
    }
}
