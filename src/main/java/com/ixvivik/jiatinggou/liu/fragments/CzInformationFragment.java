/*
 * Lists articles of one type in a pull-to-refresh list. The type comes from the arguments in
 * onCreate. initView sets up the refresh layout and an adapter whose rows open the article in
 * WebActivity, then sends request 100 with that type. Each pull sends the same request again. A
 * successful reply replaces the adapter's rows, and every reply path closes the refresh spinner,
 * after a longer delay on an exception.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.CZInformation;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class CzInformationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnActionListener {
    public static final String EXTRA_TYPE = "type";
    /**
     * An article's URL is BASE_URL, then this path, then the article id from the row.
     */
    public static final String URLHEAD = "web/findArticleById?articleId=";
    /**
     * Stays 0 when no argument is given and is sent to the server unchanged as the "type"
     * parameter.
     */
    int type = 0;
    @InjectView(R.id.CzInformationList)
    SpreadListView mCzList;

    @InjectView(R.id.CzInformationLayout)
    SwipeRefreshLayout mCzLayout;

    List<CZInformation> datas;

    CommonAdapter<CZInformation.ResultEntity> adapter;

    public static CzInformationFragment getInstance(int type) {
        CzInformationFragment fragment = new CzInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The value is read after super.onCreate but before onCreateView runs, so initView's
            // first request already uses it.
            this.type = bundle.getInt(EXTRA_TYPE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = requestView(inflater, R.layout.liu_fragment_cz_information, 1);
        ButterKnife.inject(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // The refresh listener must be this fragment so that a pull reaches onRefresh and sends
        // the request again.
        mCzLayout.setColorSchemeResources(ToolUtils2.getColors());
        mCzLayout.setOnRefreshListener(this);
        // The adapter starts with no data; rows appear only after the first successful reply calls
        // setmDatas.
        adapter = new CommonAdapter<CZInformation.ResultEntity>(getActivity(), null, R.layout.liu_cz_item) {
            @Override
            public void convert(ViewHolder helper, final CZInformation.ResultEntity item) {
                helper.setImageByUrl(R.id.czImage, item.getImgUrl());
                helper.setText(R.id.czTitle, item.getTitle());
                helper.setText(R.id.czTime, item.getAddTime());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), WebActivity.class);
                        // Type 4 rows open with the title "CZ理念"; every other type uses "CZ资讯".
                        if (type == 4) {
                            i.putExtra(WebActivity.TITLE, "CZ理念");
                        } else {
                            i.putExtra(WebActivity.TITLE, "CZ资讯");
                        }
                        // The URL is built from the item captured when the row was bound, so a tap
                        // opens that row's article.
                        i.putExtra(WebActivity.URL, ActionBase.BASE_URL + URLHEAD + item.getArticleId());
                        startActivity(i);
                    }
                });
            }
        };
        mCzList.setAdapter(adapter);
        mCzList.setDividerHeight(0);
        initDatas();
    }

    private void initDatas() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", type + "");
        // Action id 100 sends the reply to the list branch of onActionSuccess.
        ActionHelper.request(1, 100, ParamsUtils.findArticleByType, hashMap, this);
    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onRefresh() {
        initDatas();
    }

    @Override
    public void onActionSuccess(int actionId, String responseJsonString) {
        JSONObject jsonObject = JSON.parseObject(responseJsonString);
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("msg");
        // The spinner is closed before the status check, so it stops even when the server reports
        // an error.
        closeRefresh(mCzLayout, 1000);
        if (status == 1) {
            switch (actionId) {
                case 100:
                    CZInformation czInformation = ZhUtils.string2Object(CZInformation.class, responseJsonString);
                    // A null result keeps the rows already shown instead of clearing the list.
                    if (czInformation.getResult() != null) {
                        adapter.setmDatas(czInformation.getResult());
                    }
                    break;

                default:
                    break;
            }
        } else {
            ToastUtils.MyToast(getActivity(), msg);
        }
    }

    @Override
    public void onActionFailed(int actionId, int responseCode) {
        closeRefresh(mCzLayout, 1000);
    }

    @Override
    public void onActionException(int actionId, String reason) {
        // On an exception the spinner keeps turning for ten seconds before it closes.
        closeRefresh(mCzLayout, 10 * 1000);
    }
}
