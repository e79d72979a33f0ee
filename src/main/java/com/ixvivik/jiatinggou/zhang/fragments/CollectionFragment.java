/*
 * Shows a paged list of the user's collected goods (type 1) or collected shops (any other type),
 * with an edit mode for picking rows and deleting them on the server. Every request goes through
 * ActionHelper.request with this fragment as the listener, and the results come back to
 * onActionSuccess, onActionFailed or onActionException keyed by action id: 3 reloads from the
 * first page, 1 appends the next page, and 2 deletes. isEditFlag, editAllSecectedFlag and each
 * item's editCheck together drive the toolbar button, the bottom bar, the select-all icon and the
 * row check icons. A broadcast receiver is registered in onCreateView and removed in
 * onDestroyView. It drops one row when another screen broadcasts a removed goods or shop id.
 */
package com.ixvivik.jiatinggou.zhang.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CollectionActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class CollectionFragment extends BaseFragment implements OnActionListener {

    /**
     * Host activity whose toolBar and progressDialog the callbacks use directly. It must be set
     * before any callback runs.
     */
    CollectionActivity activity;

    public static final String TYPE = "type";
    public static final String COLLECTION_TAG = "CollectionActivity";
    /**
     * Read from the arguments in onCreateView. 1 selects the goods endpoints, ids and row fields;
     * every other value selects the shop ones.
     */
    private int type;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Number of the last page requested, not the last page received. firtReuqest raises it before
     * the response arrives, and the failure callbacks lower it again.
     */
    private int pageIndex = 1;
    private static final int PAGESIXE = 10;
    private boolean hasData = false;
    private boolean isFirst = false;

    /**
     * Public and not set anywhere in the fragment's own code. changeEdit, the row binder and
     * notifys all read it, so after changing it from outside, call changeEdit to update the
     * toolbar, the bottom bar and the rows.
     */
    public boolean isEditFlag;
    private RelativeLayout mBottomLayout;
    private ImageView mAllSelectImg;
    private TextView mDelete;
    private CommonAdapter<ShopCarItem.ResultEntity> mAdapter;

    private List<Integer> mNumber;
    private List<ShopCarItem.ResultEntity> mFlags;
    private List<ShopCarItem.ResultEntity> mData;
    private ImageView mShopCart;
    private TextView mRedNum;
    private int commodityNums = 0;
    private LinearLayout mQuanx;
    private TextView mLoading;

    /**
     * True when the last select-all click or the notifys count left every row checked. The
     * select-all click reads it to decide whether to check or uncheck all rows.
     */
    private boolean editAllSecectedFlag;
    private ViewGroup anim_mask_layout;
    /**
     * Stays false until the first next-page load starts. While false, list errors replace the page
     * with fuwuqi or wangluochaoshi; once true, they only show a toast so the loaded rows stay
     * visible.
     */
    protected boolean isRefreshFlag = false;
    DbUtils dbUtils;
    /**
     * Filled from the "keyWords" field of the last successful list response. The empty-state "去看看"
     * button opens the goods list with it only when it is non-empty.
     */
    String keyWord = "";
    String tips = "";

    /**
     * Keeps the toolbar button and the bottom bar in step with the data and isEditFlag. With rows,
     * the button reads "完成" in edit mode and "编辑" otherwise; with no rows, it is cleared and
     * hidden.
     */
    public void changeEdit() {
        if (mAdapter.getCount() > 0) {
            if (activity.toolBar != null) {
                activity.toolBar.showRightView();
                if (isEditFlag)
                    activity.toolBar.setRightBtn("完成");
                else
                    activity.toolBar.setRightBtn("编辑");

            }
        } else {
            activity.toolBar.setRightBtn("");
            activity.toolBar.hideRightView();
        }

        if (isEditFlag) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);

            // Leaving edit mode clears every row's check, so a later return to edit mode starts
            // with nothing selected.
            List<ShopCarItem.ResultEntity> getmDatas = mAdapter.getmDatas();
            if (getmDatas != null)
                for (int i = 0; i < getmDatas.size(); i++) {
                    ShopCarItem.ResultEntity vo = getmDatas.get(i);
                    vo.setEditCheck(false);
                }

        }
        // Rebinds every visible row so its edit icon follows isEditFlag.
        mAdapter.notifyDataSetChanged();
    }

    public static CollectionFragment getInstance(int type,
                                                 CollectionActivity activity) {
        CollectionFragment collectionFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        // The host activity is kept in a field, not in the arguments; only the type goes into the
        // Bundle. onCreateView sets it again from the host, so a fragment the system rebuilds has it too.
        collectionFragment.activity = activity;
        collectionFragment.setArguments(bundle);
        return collectionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Taken again from the host, because a fragment the system rebuilds does not pass through
        // getInstance.
        activity = (CollectionActivity) getActivity();
        // Falls back to 1, the goods list, when the arguments carry no type.
        type = getArguments().getInt(TYPE, 1);
        if (type == 1) {

        }
        Log.d("zhang", "type:" + type);
        View view = requestView(inflater, R.layout.zhang_activity_collection,
                0);


        // The order matters: initEvent uses the views that initView looks up, and the receiver and
        // the callbacks use the adapter that initEvent creates.
        initView(view);
        registerReceiver();
        initEvent();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView. Each onCreateView registers a new receiver,
        // so the two must stay matched.
        getActivity().unregisterReceiver(receiver);
    }

    private void registerReceiver() {
        receiver = new CollectionBroadCast();
        IntentFilter filter = new IntentFilter();
        // Listens only for the COLLECTION_TAG action, at the highest priority the filter allows.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(COLLECTION_TAG);
        getActivity().registerReceiver(receiver, filter);
    }

    private void initView(View view) {
        // Footer row 44 dp high. The response handler removes it and adds it back with new text,
        // so the list never holds two copies.
        mLoading = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.zhang_footer_pull, null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(
                getActivity(), 44.0F)));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_collection);
        mQuanx = (LinearLayout) view.findViewById(R.id.ll_quanxuan);
        mListView = (ListView) view.findViewById(R.id.sslv_collection);
        mBottomLayout = (RelativeLayout) view
                .findViewById(R.id.rl_collection_bottom);
        mAllSelectImg = (ImageView) view
                .findViewById(R.id.iv_collection_select_icon);
        mDelete = (TextView) view.findViewById(R.id.tv_collection_delete);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, and the footer is added as not selectable, so the
                // position indexes the adapter's data directly. Goods rows open the goods detail
                // page and shop rows open the store detail page.
                if (type == 1) {
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("goodId",mAdapter.getmDatas().get(position).getGoodId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), StoreDeatilActivity.class);
                    intent.putExtra("shopId", mAdapter.getmDatas().get(position).getShopId());
                    startActivity(intent);
                }
            }
        });

    }


    // actionId 3 reloads from the first page, 1 loads the next page
    private void firtReuqest(int actionId) {
        // A refresh resets pageIndex to 0 so the pre-increment below sends currentPage 1; a
        // next-page call just advances it, e.g. after pages 1 and 2 it sends 3. pageIndex is
        // advanced before the response, so it counts pages requested; a failed next page steps it
        // back.
        if (actionId == 3) {
            pageIndex = 0;
        }
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
        paramz.put("currentPage", ++pageIndex + "");
        // Kept equal to PAGESIXE. The success handler treats a page of exactly PAGESIXE rows as a
        // sign that more pages exist.
        paramz.put("pageSize", "10");

        // The type picks the endpoint; both endpoints get the same user and page parameters.
        if (type == 1) {
            ActionHelper.request(0, actionId, ParamsUtils.collectionList, paramz, CollectionFragment.this);
        } else {
            ActionHelper.request(0, actionId, ParamsUtils.shoplist, paramz, CollectionFragment.this);
        }
    }

    private void initEvent() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The first load is sent before mAdapter exists. onActionSuccess calls mAdapter, so this
        // relies on the response being delivered after initEvent returns.
        firtReuqest(3);

        mData = new ArrayList<>();
        // Starts with no data; the first list response fills it through setmDatas.
        mAdapter = new CommonAdapter<ShopCarItem.ResultEntity>(getActivity(), null, R.layout.zhang_item_collection) {
            @Override
            public void convert(ViewHolder helper, final ShopCarItem.ResultEntity item) {

                final View convertView = helper.getConvertView();

                View yang = helper.getView(R.id.tv_collection_yang);
                // Goods rows show the goods image and the current price, with tv_collection_yang
                // visible. Shop rows show the shop image and put the address in the price field,
                // with tv_collection_yang hidden.
                if (type == 1) {
                    helper.setImageByUrl(R.id.iv_collection_commodity_image, item.getGoodImg());
                    yang.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_collection_commodity_price, item.getCurrentPrice()+"");
                } else {
                    helper.setImageByUrl(R.id.iv_collection_commodity_image, item.getImgUrl());
                    yang.setVisibility(View.GONE);
                    helper.setText(R.id.tv_collection_commodity_price, item.getAddress()+"");
                }
                helper.setText(R.id.tv_collection_commodity_name, item.getName());

                // The tap area for selection shows only in edit mode.
                if (isEditFlag) {// 设置编辑界面
                    helper.getConvertView().findViewById(R.id.rl_collection_edit_icon)
                            .setVisibility(View.VISIBLE);
                    Log.d("zhang", "显示");
                } else {
                    helper.getConvertView().findViewById(R.id.rl_collection_edit_icon)
                            .setVisibility(View.GONE);
                    Log.d("zhang", "隐藏");
                }


                // Row views are recycled, so the check icon is set from the item on every bind;
                // otherwise a reused row would keep the previous item's icon.
                if (item.isEditCheck()) {
                    ((ImageView) convertView.findViewById(R.id.iv_collection_check_icon))
                            .setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_selected));
                } else {
                    ((ImageView) convertView.findViewById(R.id.iv_collection_check_icon))
                            .setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_unselected));
                }

                // The listener is set again on each bind so it refers to the item now bound to
                // this row. It flips the item's check and the icon straight away.
                convertView.findViewById(R.id.rl_collection_edit_icon)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (item.isEditCheck()) {
                                    ((ImageView) convertView
                                            .findViewById(R.id.iv_collection_check_icon))
                                            .setImageDrawable(mContext.getResources()
                                                    .getDrawable(R.drawable.liu_account_unselected));
                                    item.setEditCheck(false);
                                } else {
                                    ((ImageView) convertView
                                            .findViewById(R.id.iv_collection_check_icon))
                                            .setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_selected));
                                    item.setEditCheck(true);
                                }
                                // Updates the select-all state after a single row is toggled.
                                notifys();

                            }
                        });

            }
        };

        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Next-page loads are gated twice: isFirst is cleared before the request and set
                // again when a list response with status 1 arrives or the request fails, so
                // scrolling at the bottom cannot fire a second page request while one is pending;
                // hasData is true
                // only when the last page came back full.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && isFirst) {

                    if (hasData == true) {
                        isFirst = false;
                        // From here on, failed list loads only show a toast instead of replacing
                        // the page.
                        isRefreshFlag = true;

                        firtReuqest(1);
                        Log.d("Debug", "上拉请求");

                    }

                }
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both lists are rebuilt on each click. mNumber collects the positions of checked
                // rows, and mFlags collects the matching items.
                mFlags = new ArrayList<>();
                mNumber = new ArrayList<>();
                List<ShopCarItem.ResultEntity> datas = mAdapter.getmDatas();

                if (datas != null) {
                    if (datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            ShopCarItem.ResultEntity vo = datas.get(i);
                            if (vo.isEditCheck()) {
                                mNumber.add(i);
                            }
                        }
                        // With nothing checked, the click stops here, shows a toast and sends no
                        // request.
                        if (mNumber.size() <= 0) {
                            ToastUtils.MyToast(getActivity(), "还没选择要删除的商品");
                            return;
                        }
                        for (int i = 0; i < mNumber.size(); i++) {
                            mFlags.add(datas.get(mNumber.get(i)));
                        }
                        // The rows leave the list before the server answers. A failed delete only
                        // shows a toast, and the rows are not put back.
                        datas.removeAll(mFlags);
                    }
                }
                if (mFlags.size() > 0) {
                    HashMap<String, String> params = new HashMap<>();

                    // The ids are joined with commas and no trailing comma. For example, checked
                    // goods rows with ids 5 and 8 send id "5,8". Shops send shopId in the same
                    // form, plus userId.
                    String ids = "";
                    if (type == 1) {
                        for (int i = 0; i < mFlags.size(); i++) {
                            ShopCarItem.ResultEntity vo = mFlags.get(i);
                            if (i == mFlags.size() - 1) {
                                ids += vo.getBrowhistoryId();

                            } else {
                                ids += vo.getBrowhistoryId() + ",";
                            }
                        }
                        params.put("id", ids);
                        // Action id 2 routes the reply to the delete branch of onActionSuccess.
                        ActionHelper.request(0, 2, ParamsUtils.collectionDelete, params, CollectionFragment.this);
                    } else {
                        for (int i = 0; i < mFlags.size(); i++) {
                            ShopCarItem.ResultEntity vo = mFlags.get(i);
                            if (i == mFlags.size() - 1) {
                                ids += vo.getShopId();

                            } else {
                                ids += vo.getShopId() + ",";
                            }
                        }
                        params.put("shopId", ids);
                        params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                        ActionHelper.request(0, 2, ParamsUtils.collectionShopDelete, params, CollectionFragment.this);
                    }


                }

                // Redraws at once so the removed rows disappear without waiting for the server.
                mAdapter.notifyDataSetChanged();

            }
        });

        mQuanx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks or unchecks every row in one pass, based on the previous select-all
                // state.
                if (editAllSecectedFlag) {
                    for (int i = 0; i < mAdapter.getCount(); i++) {

                        mAdapter.getmDatas().get(i).setEditCheck(false);

                    }
                    editAllSecectedFlag = false;
                } else {
                    for (int i = 0; i < mAdapter.getCount(); i++) {

                        mAdapter.getmDatas().get(i).setEditCheck(true);

                    }
                    editAllSecectedFlag = true;
                }

                // notifys recounts the checks, so the flag and icon follow what the rows actually
                // hold.
                notifys();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down always reloads from page 1 and replaces the rows.
                firtReuqest(3);

            }
        });

    }

    /**
     * Recomputes the select-all icon in edit mode, then redraws the list.
     */
    private void notifys() {

        List<ShopCarItem.ResultEntity> getmDatas = mAdapter.getmDatas();
        if (isEditFlag) {
            int count = 0;
            for (int i = 0; i < getmDatas.size(); i++) {
                if (getmDatas.get(i).isEditCheck()) {
                    count++;
                }
            }
            if (mAdapter.getCount() > 0) {
                // The icon is selected only when the count equals the row count. For example, 3 of
                // 3 checked selects it, 2 of 3 unselects it, and an empty list always unselects
                // it.
                if (count == mAdapter.getCount()) {
                    editAllSecectedFlag = true;
                    mAllSelectImg
                            .setImageResource(R.drawable.liu_shopcarxuanze_selected);
                } else {
                    editAllSecectedFlag = false;
                    mAllSelectImg
                            .setImageResource(R.drawable.liu_shopcarxuanze_unselected);
                }
            } else {
                editAllSecectedFlag = false;
                mAllSelectImg
                        .setImageResource(R.drawable.liu_shopcarxuanze_unselected);
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 40);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    private CollectionBroadCast receiver;

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Releases the progress indicator that BaseFragment holds before the reply is handled.
        recyclerProgressDialog(progress);
        if (ret != null) {

            JSONObject jsonObject = JSONObject.parseObject(ret);
            int status = jsonObject.getIntValue("status");
            String msg = jsonObject.getString("msg");

            // List loads (3 and 1) and deletes (2) are parsed from the same status, msg and result
            // envelope.
            if (actionId == 3
                    || actionId == 1) {

                if (status == 1) {
                    activity.progressDialog.dismiss();
                    JSONArray array = jsonObject.getJSONArray("result");
                    List<ShopCarItem.ResultEntity> parseArray = JSON.parseArray(array.toJSONString(), ShopCarItem.ResultEntity.class);
                    tips = jsonObject.getString("tips");
                    keyWord = jsonObject.getString("keyWords");
                    // Any status-1 list reply allows a next-page request again, even an empty one.
                    isFirst = true;
                    if (parseArray != null && parseArray.size() > 0) {

                        // A full page of 10 rows means more may follow, so the footer invites
                        // pulling up and hasData lets onScroll load the next page.
                        if (parseArray.size() == PAGESIXE) {
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("上拉加载更多收藏");
                            mListView.addFooterView(mLoading, null, false);
                            hasData = true;
                        } else {
                            hasData = false;

                            // && binds tighter than ||, so "no more" appears after any short next
                            // page, but after a refresh only when more than 10 rows came back. For
                            // example, a refresh returning 4 rows leaves the footer as it was,
                            // while a next page returning 4 rows shows "没有更多收藏".
                            if (actionId == 3
                                    && parseArray.size() > PAGESIXE - 1
                                    || actionId == 1) {
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多收藏");
                                mListView.addFooterView(mLoading, null, false);
                            }

                        }
                        // A next page appends to the rows; a refresh replaces them.
                        if (actionId == 1) {
                            mAdapter.addmDatas(parseArray);

                        } else {

                            mAdapter.setmDatas(parseArray);

                        }

                        mAdapter.notifyDataSetChanged();
                        // changeSimpleLayout(1) is used when rows exist, and changeSimpleLayout(0)
                        // shows the occupying placeholder.
                        changeSimpleLayout(1);

                        changeEdit();

                    } else {
                        occupying.text.setText("没有收藏记录哦");
                        occupying.img.setImageResource(R.drawable.icon_shoucang);
                        // An empty first page shows the placeholder. An empty later page keeps the
                        // rows and only marks the end in the footer.
                        if (pageIndex == 1) {
                            changeSimpleLayout(0);
                        } else {
                            changeSimpleLayout(1);
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多收藏");
                            mListView.addFooterView(mLoading, null, false);

                        }
                        hasData = false;
                        changeEdit();
                    }

                } else {
                    // A non-1 status after loading more keeps the rows and shows the server's msg.
                    // Before that, the page is replaced by fuwuqi and the edit button is hidden.
                    if (isRefreshFlag) {
                        ToastUtils.MyToast(getActivity(), msg);
                    } else {
                        fuwuqi();
                        activity.toolBar.hideRightView();
                    }

                }

                // Stops the pull-to-refresh spinner for every list reply, whatever its status.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            } else if (actionId == 2) {
                if (status == 1) {
                    // The rows were already removed on click, so the count here is what remains.
                    // If none remain, the placeholder and its "去看看" button replace the list.
                    if (mAdapter.getCount() <= 0) {
                        isEditFlag = false;
                        occupying.text.setText("没有收藏记录哦");
                        occupying.img.setImageResource(R.drawable.icon_shoucang);
                        occupying.commit.setText("去看看");
                        occupying.commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The button does nothing until a list reply has supplied a
                                // non-empty keyWord.
                                if (keyWord != null && keyWord.length() > 0) {
                                    Intent intent = new Intent(getActivity(),
                                            CommdityListActivity.class);
                                    intent.putExtra(CommdityListActivity.NAME, keyWord);
                                    startActivity(intent);

                                }

                            }
                        });
                        changeSimpleLayout(0);
                        if (activity.toolBar != null) {
                            activity.toolBar.hideRightView();
                        }


                    } else {
                        if (activity.toolBar != null) {
                            activity.toolBar.showRightView();
                        }


                    }
                } else {
                    // A failed delete shows the server's msg; the rows removed on click stay
                    // removed.
                    ToastUtils.MyToast(getActivity(), msg);
                }
            }


        }

    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        recyclerProgressDialog(progress);
        activity.progressDialog.dismiss();
        // A failed list load is shown like an error status; a failed next page can be asked again.
        if (actionId == 1) {
            pageIndex--;
            isFirst = true;
        }
        // A delete failure, or a list failure after loading more, only shows a toast. A failure
        // before that shows fuwuqi and hides the edit button.
        if (actionId == 2 || isRefreshFlag)
            ToastUtils.MyToast(getActivity(), "网络不给力哦~");
        else {
            fuwuqi();
            activity.toolBar.hideRightView();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onActionException(int actionId, String exception) {
        // Unlike the other two callbacks, the progress indicator is released 10000 ms later rather
        // than at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        }, 10000L);

        activity.progressDialog.dismiss();
        // A list failure shows a toast once loading more has started, and the full-page timeout
        // view before that; a failed next page can be asked again. A delete failure only shows a
        // toast.
        if (actionId == 1) {
            pageIndex--;
            isFirst = true;
        }
        if (actionId != 2 && isRefreshFlag)
            ToastUtils.MyToast(getActivity(), "网络不给力哦~");
        if (actionId != 2 && !isRefreshFlag)
            wangluochaoshi();
        mSwipeRefreshLayout.setRefreshing(false);

        if (actionId == 2)
            ToastUtils.MyToast(getActivity(), "网络不给力哦~");

    }

    @Override
    public void requestInit() {

    }

    class CollectionBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // goodId takes priority; shopId is checked only when no goodId extra is present. An id
            // of -1 stands for a missing extra.
            if (intent.getAction().equals(COLLECTION_TAG)) {
                int goodId = intent.getIntExtra("goodId", -1);
                int shopId = intent.getIntExtra("shopId", -1);
                List<ShopCarItem.ResultEntity> datas = mAdapter.getmDatas();
                if (datas != null)
                    if (datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {

                            ShopCarItem.ResultEntity item = datas.get(i);
                            Log.d("dbu", "category_RightItem.getGoodsId():" + item.getGoodId());
                            // Only the first matching row is removed, because the loop stops at
                            // the first match.
                            if (goodId != -1) {
                                if (goodId == item.getGoodId()) {
                                    mAdapter.removeData(i);
                                    break;
                                }
                            } else if (shopId != -1) {
                                if (shopId == item.getShopId()) {
                                    mAdapter.removeData(i);
                                    break;
                                }
                            }

                        }
                        // When the last row goes, the placeholder is shown and changeEdit hides
                        // the edit button.
                        if (mAdapter.getmDatas().size() <= 0) {
                            occupying.reset(R.drawable.icon_shoucang, "没有收藏记录哦", "", null);
                            occupying.text.setText("没有收藏记录哦");
                            occupying.img.setImageResource(R.drawable.icon_shoucang);

                            changeEdit();
                            changeSimpleLayout(0);
                        }
                    }
            }


        }


    }

}
