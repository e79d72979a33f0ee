/*
 * Loads the items of one order, given by the "orderId" extra, into a pull-to-refresh list where
 * each item's after-sales state is shown. onCreate builds the toolbar layout, shows a progress
 * dialog, finds the views and then wires the adapter and listeners. firstRequest posts the order
 * id and swaps the returned items into the adapter, and it runs on every onResume and on every
 * pull. Rows in state 0 open RefundDetailActivity with that item's details, while states 1 and 2
 * only show a fixed label.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Shengqing;
import com.ixvivik.jiatinggou.zhang.beans.Tuikuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class RefundActivity extends BaseActivity {

    /**
     * Read from the intent; it stays 0 when there is no intent or no extra, and 0 is then sent to
     * the server and forwarded to the detail screen.
     */
    int orderId;

    //下拉刷新
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView mListView;
    private List<Tuikuan> mList;
    private CommonAdapter<Tuikuan> mAdapter;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "申请售后", 0, "");
        setContentView(requestView(R.layout.zhang_activity_refund, toolBar, 0));

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getIntExtra("orderId", 0);
        }

        // Shown only once, at creation. The first successful response dismisses it and sets it to
        // null, and a failure dismisses it, so later refreshes never show a dialog.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();
        // initView must come first, because initEvent sets the adapter and refresh listener on the
        // views that initView looks up.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate, the first load happens here, and the list is loaded
        // again whenever the screen returns to the front, for example after RefundDetailActivity
        // closes.
        firstRequest();
    }

    @Override
    public void requestInit() {
    }

    private void firstRequest() {
        final HashMap<String, String> map = new HashMap<>();
        // The id is sent as text, so 42 becomes "42".
        map.put("orderId", orderId + "");


        // The request is tagged with action id 0, and the success handler acts only on that id.
        ActionHelper.request(0,0, ParamsUtils.shengqingtuik, map, new OnActionListener() {
            @Override
            public void onActionSuccess(int actionId, String ret) {
                if (0 == actionId) {
                    Shengqing tuik = ZhUtils.string2Object(Shengqing.class, ret);
                    // Any status other than 1 keeps the rows already shown, but the dialog and
                    // refresh indicator below are still cleared.
                    if (tuik.getStatus() == 1) {
                        ArrayList<Tuikuan> result = tuik.getResult();
                        // The returned list replaces the adapter's data, so rows are swapped
                        // rather than added to the old ones.
                        mAdapter.setmDatas(result);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onActionFailed(int actionId, int failType) {
                // failType is ignored; a failure goes through the exception path so both cases
                // share the same toast and cleanup.
                onActionException(actionId, null);
            }

            @Override
            public void onActionException(int actionId, String exceptionDesc) {
                ToastUtils.MyToast(RefundActivity.this, R.string.net_error);
                recyclerProgressDialog(progressDialog);
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initEvent() {
        // Only the empty starting list; later loads hand new lists to the adapter through
        // setmDatas instead of filling mList.
        mList = new ArrayList<>();
        mAdapter = new CommonAdapter<Tuikuan>(RefundActivity.this, mList, R.layout.zhang_item_refund) {
            @Override
            public void convert(ViewHolder helper, final Tuikuan item) {
                helper.setText(R.id.tv_refund_good_name, item.getName());
                helper.setText(R.id.tv_refund_good_num, "数量:" + item.getCount());
                helper.setImageByUrl(R.id.iv_refund_good_img, item.getImgUrl());

                // Rows are reused by the ListView, so a state other than 0, 1 or 2 leaves the
                // button text and listener as the reused view last had them.
                int state = item.getState();
                TextView view = helper.getView(R.id.tv_refund_button);
                if (state == 0) {
                    view.setText("申请退款");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // With no connection the detail screen is not opened and only the
                            // network error toast appears.
                            if (!ZhUtils.isNetworkConnected(RefundActivity.this)) {
                                ToastUtils.MyToast(RefundActivity.this, R.string.net_error);
                            } else {
                                Intent intent = new Intent(RefundActivity.this, RefundDetailActivity.class);
                                intent.putExtra("name", item.getName());
                                // The detail screen uses this count as the quantity it submits and
                                // shows it as "X" plus the count.
                                intent.putExtra("maxNum", item.getCount());
                                intent.putExtra("url", item.getImgUrl());
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("good_id", item.getGoodId());
                                // The detail screen multiplies this unit price by the quantity to
                                // form the submitted amount.
                                intent.putExtra("price", item.getCurrentPrice());

                                startActivity(intent);
                            }
                        }
                    });
                } else if (state == 1) {
                    view.setText("已提交");
                    // Clears a listener that a reused row may still carry from an item in state 0.
                    view.setOnClickListener(null);
                } else if (state == 2) {
                    view.setText("交易完成");
                    view.setOnClickListener(null);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same request. The indicator is cleared in its success,
                // failure and exception callbacks.
                firstRequest();
            }
        });

        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_refund);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refund);
    }
}
