/*
 * Shows the goods that can be bought with points in a grid, with pull-to-refresh. onCreate binds
 * views, sets up the adapter, click and refresh listeners in initEvent, then firstRequest loads
 * the list. Each swipe refresh sends the same request again. A successful reply under action 0
 * replaces the grid's data, and tapping a cell opens the detail screen for that item's goodId.
 * Failures only stop the refresh spinner.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailJifenActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.zhang.beans.CommodityListBeans;

import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class IntegralCommdityListActivity extends BaseActivity implements OnActionListener {

    @InjectView(R.id.gv_comedity_list)
    GridView mGridView;
    @InjectView(R.id.srl_commodity_list)
    SwipeRefreshLayout mRefreshLayout;
    private CommonAdapter<CommodityListBeans> mAdapter;
    private List<CommodityListBeans> mList;
    @InjectView(R.id.ll_sort_layout)
    LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "积分兑换", "");
        setContentView(requestView(R.layout.zhang_activity_comdity_list, toolBar, 0));

        ButterKnife.inject(this);

        initEvent();

        firstRequest();

    }

    private void firstRequest() {

        // Passes null as the parameter map, so the first load and every refresh send the same
        // request.
        ActionHelper.request(1, 0, ParamsUtils.integralDui, null, this);

    }

    private void initEvent() {

        mLayout.setVisibility(View.GONE);// 排序的 隐藏吧

        // Built with null data and filled by setmDatas on a reply. Each cell hides one text view
        // and shows the name, the product, the score with the points suffix, and the remaining
        // stock in gray.
        mAdapter = new CommonAdapter<CommodityListBeans>(this, null, R.layout.zhang_item_comedity_gridview) {
            @Override
            public void convert(ViewHolder helper, CommodityListBeans item) {

                helper.getView(R.id.item_search_item1_text3).setVisibility(View.GONE);
                helper.setText(R.id.item_search_item1_text1, item.getName());
                helper.setText(R.id.tv_address_commodity, item.getProduct());

                helper.setText(R.id.item_search_item1_text4, item.getScore() + "积分");
                TextView mSales = helper.getView(R.id.item_search_item1_text2);
                mSales.setText("已剩" + item.getInventory());
                mSales.setTextColor(ContextCompat.getColor(IntegralCommdityListActivity.this, R.color._999999));
                helper.setImageByUrl(R.id.item_search_item1_image1, item.getGoodImg());
            }
        };
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntegralCommdityListActivity.this, CommodityDetailJifenActivity.class);
                // position indexes the adapter's current data, so the id sent comes from the list
                // last set or appended, not from mList.
                intent.putExtra("goodId", mAdapter.getmDatas().get(position).getGoodId());
                startActivity(intent);
            }
        });

        mRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());// 颜色

        // A refresh reloads the whole list through firstRequest; the spinner is stopped in the
        // reply or failure callbacks.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstRequest();

            }
        });
    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Null or empty replies change nothing.
        if (ret != null && !(ret.length() <= 0)) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            String msg = object.getString("msg");
            switch (actionId) {
                case 0://firstRequest
                    // A non-1 status toasts the server's msg and keeps the current grid.
                    if (status == 1) {
                        mList = JSON.parseArray(object.getJSONArray("result").toJSONString(), CommodityListBeans.class);
                        // An empty result leaves the previous items on screen, so a refresh that
                        // returns nothing does not clear the grid.
                        if (mList != null && mList.size() > 0) {
                            mAdapter.setmDatas(mList);
                        }

                    } else {
                        ToastUtils.MyToast(this, msg);
                    }
                    // Stops the spinner whatever the status.
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                    break;

                // Appends instead of replacing, and otherwise parses and checks the result the
                // same way as case 0.
                case 1:

                    if (status == 1) {

                        mList = JSON.parseArray(object.getJSONArray("result").toJSONString(), CommodityListBeans.class);

                        if (mList != null && mList.size() > 0) {
                            mAdapter.addmDatas(mList);
                        }


                    } else {
                        ToastUtils.MyToast(this, msg);
                    }

                    break;

            }


        }
    }

    /**
     * No toast on failure: the grid keeps its data and only the refresh indicator is stopped.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    /**
     * Handled the same as a failure.
     */
    @Override
    public void onActionException(int actionId, String exception) {
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }
}
