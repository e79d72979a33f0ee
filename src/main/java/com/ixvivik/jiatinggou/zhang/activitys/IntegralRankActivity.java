/*
 * Shows a points leaderboard with pull-to-refresh and a button that opens the points-exchange
 * grid. onCreate binds views, then initEvents shows a progress dialog and sets up the adapter and
 * listeners before firstRequest loads the ranking. The reply numbers each entry by its position in
 * the server's list and replaces the adapter data, then the dialog and the refresh spinner are
 * closed. A failure or exception toasts a network error and closes both.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.IntegralRankingBean;

import java.util.ArrayList;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 使用ListView
 */
public class IntegralRankActivity extends BaseActivity implements OnActionListener {

    @InjectView(R.id.lv_integral_ranking)
    ListView mListView;
    @InjectView(R.id.tv_integral_duihuan)
    TextView mDuiHuan;
    @InjectView(R.id.srl_integral_ranking)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private CommonAdapter<IntegralRankingBean> mAdapter;

    private List<IntegralRankingBean> mList;

    private ProgressDialog progressDialog;

    /**
     * Action id for the ranking request, which is the only case handled in onActionSuccess.
     */
    private static final int FIRST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "积分排名", "");
        setContentView(requestView(R.layout.zhang_activity_integral_ranking, toolBar, 0));

        ButterKnife.inject(this);

        initEvents();

        firstRequest();

    }


    private void firstRequest() {

        // Sends null parameters and serves both the first load and every swipe refresh.
        ActionHelper.request(0, FIRST, ParamsUtils.integralRanking, null, this);
    }

    private void initEvents() {

        // Shown before the first request so it covers the first load. It is dismissed and nulled
        // in the reply, so later refreshes show only the spinner.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();

        // Empty placeholder until the first successful reply replaces it with the parsed list.
        mList = new ArrayList<>();
        mAdapter = new CommonAdapter<IntegralRankingBean>(this, null, R.layout.zhang_item_integral_ranking) {
            @Override
            public void convert(ViewHolder helper, IntegralRankingBean item) {
                // pos is the 1-based rank set in onActionSuccess. Ranks 1 to 3 get the orange
                // color, and every other rank gets the gray one.
                int rank = item.getPos();
                TextView number = helper.getView(R.id.tv_integral_ranking_number);
                number.setText(rank + "");
                if (rank == 3 || rank == 1 || rank == 2) {
                    number.setTextColor(Color.parseColor("#fe9100"));
                } else {
                    number.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
                }

                // If getCode throws, the stack trace is printed and the phone text is not set, but
                // the row still gets its score and head image.
                try {
                    helper.setText(R.id.tv_integral_ranking_phone, ToolUtils2.getCode(item.getCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.tv_integral_ranking_integral, item.getScore() + "分");
                helper.setImageByUrl(R.id.iv_integral_ranking_head, item.getHeadImg());
            }
        };
        mListView.setAdapter(mAdapter);

        mDuiHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before leaving, so with no network the user stays here and
                // sees the network-error toast.
                if (!ZhUtils.isNetworkConnected(IntegralRankActivity.this)) {
                    ToastUtils.MyToast(IntegralRankActivity.this, R.string.net_error);
                    return;
                }

                Intent intent = new Intent(IntegralRankActivity.this, IntegralCommdityListActivity.class);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstRequest();
            }
        });

    }

    /**
     * Returns the activity so the anonymous adapter can pass it to ContextCompat, where this would
     * mean the adapter.
     */
    private Context getContext() {
        return this;
    }


    @Override
    public void requestInit() {

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        if (ret != null && !(ret.length() <= 0)) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");

            switch (actionId) {
                case FIRST:
                    if (status == 1) {
                        JSONArray result = object.getJSONArray("result");

                        // An empty or missing result leaves the previous ranking on screen.
                        if (result != null && result.size() > 0) {

                            mList = JSON.parseArray(result.toJSONString(), IntegralRankingBean.class);


                            // Rank comes from list order: the first entry gets 1 and the tenth
                            // gets 10, so the server's order is taken as the ranking.
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setPos(i + 1);
                            }

                            mAdapter.setmDatas(mList);

                        }

                    } else {
                        ToastUtils.MyToast(this, object.getString("msg"));
                    }
                    // Runs for either status, so the dialog closes once any non-empty reply
                    // arrives; nulling it keeps later replies from touching it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Stops the spinner started by a swipe refresh.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }


        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // Failures use the exception path with a null message.
        onActionException(actionId, null);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        ToastUtils.MyToast(this, R.string.net_error);
        recyclerProgressDialog(progressDialog);
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
