/*
 * Shows the signed-in user's points total and a paged list of point records. onCreate sets up the
 * toolbar and layout, binds views, then builds the adapter and scroll listener in initEvents.
 * firstRequest then asks for page 1 while a progress dialog shows. Replies arrive in
 * onActionSuccess keyed by FIRST or PAGE: the first sets the total and replaces the list, and
 * later pages are appended. The flags isFirst and hasData together gate the scroll listener, so a
 * next page is asked for only when the last page was full and no request is pending.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.ixvivik.jiatinggou.zhang.beans.CzRecord;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class GradeActivtiy extends BaseActivity implements OnActionListener {

    @InjectView(R.id.lv_grade)
    ListView mListView;
    private CommonAdapter<CzRecord> mAdapter;
    private List<CzRecord> mList;
    private ProgressDialog progressDialog;
    @InjectView(R.id.tv_grade)
    TextView mGrade;
    /**
     * Number of the last page asked for. It starts at 1 because firstRequest always sends page 1,
     * and pageRequest pre-increments it, so the first scroll load asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize in every request and also used as the full-page test that decides hasData.
     */
    private int pageSize = 20;
    /**
     * Action ids passed to ActionHelper and switched on in onActionSuccess to tell the first load
     * from later pages.
     */
    public static final int FIRST = 0;
    public static final int PAGE = 1;
    private boolean hasData = false;
    /**
     * Gate for paging: false until the first successful reply and while a page request is out, and
     * set back to true by a successful reply or a failure.
     */
    private boolean isFirst = false;
    private TextView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "我的积分", "");
        setContentView(requestView(R.layout.zhang_activity_grade, toolBar, 0));
        ButterKnife.inject(this);
        initEvents();
        firstRequest();

    }


    /**
     * Loads page 1 with type 0 and the user id taken from the shared user info; the reply is
     * handled as action FIRST.
     */
    private void firstRequest() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "0");
        param.put("currentPage", "1");
        param.put("pageSize", pageSize + "");
        param.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
        ActionHelper.request(0, FIRST, ParamsUtils.czrecord, param, this);

    }

    private void initEvents() {

        // Built with null data, so rows appear only once onActionSuccess calls setmDatas. Each row
        // is one text line joining time, content and the point number with spaces.
        mAdapter = new CommonAdapter<CzRecord>(this, null, R.layout.zhang_item_grade_list) {
            @Override
            public void convert(ViewHolder helper, CzRecord item) {
                int number = item.getNumber();
                helper.setText(R.id.tv_grade_item, item.getTime() + " " + item.getContent() + " " + number);
            }
        };
        mListView.setAdapter(mAdapter);
        // Closed by the FIRST branch of onActionSuccess or by a failed request.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();
        mLoading = (TextView) LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull,null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 44)));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last row is on screen. With an empty list it is also true (0 + 0
                // == 0), so only the isFirst check stops a request before the first reply.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (isFirst && hasData) {
                        // Cleared before sending so repeated onScroll calls cannot request the
                        // same page twice; a successful response or a failure sets it again.
                        isFirst = false;
                        pageRequest();
                    }

                }
            }
        });

    }

    /**
     * Same parameters as firstRequest except the page number, and the reply is handled as action
     * PAGE.
     */
    private void pageRequest() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "0");
        param.put("currentPage", "" + (++pageIndex));
        param.put("pageSize", pageSize + "");
        param.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
        ActionHelper.request(1, PAGE, ParamsUtils.czrecord, param, this);
    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Null or empty replies are ignored, and no flag or list changes for them.
        if (ret != null && !(ret.length() <= 0)) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            switch (actionId) {
                case FIRST:
                    // Only a status of 1 opens paging by setting isFirst. On any other status the
                    // server's msg is toasted, and scrolling never asks for page 2.
                    if (status == 1) {
                        isFirst = true;
                        int socre = object.getIntValue("socre");
                        mGrade.setText(socre + "积分");

                        JSONArray result = object.getJSONArray("result");
                        if (result == null || result.size() <= 0) {
                            hasData = false;
                        } else {
                            mList = JSON.parseArray(result.toJSONString(), CzRecord.class);
                            mAdapter.setmDatas(mList);
                            if (mList.size() == pageSize) {
                                hasData = true;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多记录");
                                mListView.addFooterView(mLoading, null, false);
                                mListView.removeFooterView(mLoading);
                            } else {
                                hasData = false;
                            }

                        }

                    } else {
                        ToastUtils.MyToast(this, object.getString("msg"));
                    }
                    // Closes the dialog whatever the status, and nulls the field so later calls
                    // see no dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case PAGE:
                    if (status == 1) {
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        // An empty page ends paging and puts the end-of-list text in the footer.
                        if (result == null || result.size() <= 0) {
                            hasData = false;
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多记录啦");
                            mListView.addFooterView(mLoading, null, false);
                        } else {
                            mList = JSON.parseArray(result.toJSONString(), CzRecord.class);

                            // addmDatas appends to what the adapter already holds; mList now
                            // refers only to this page's records.
                            mAdapter.addmDatas(mList);

                            // Same full-page test as the first load: 20 records keep paging open,
                            // while 7 close it and show the end text.
                            if (mList.size() == pageSize) {
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多记录");
                                mListView.addFooterView(mLoading, null, false);
                                hasData = true;
                            } else {//没有更多
                                hasData = false;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多记录啦");
                                mListView.addFooterView(mLoading, null, false);

                            }
                        }
                    } else {
                        // On a non-1 status isFirst stays false, so scrolling asks for no further
                        // page.
                        ToastUtils.MyToast(this, object.getString("msg"));

                    }

                    break;
            }


        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // Like a reply, a failure ends the dialog; a failed next page is asked again on the next
        // scroll.
        recyclerProgressDialog(progressDialog);
        // Example: if page 3 fails, pageIndex drops back to 2, and the next pageRequest sends 3
        // again.
        if (actionId == PAGE) {
            pageIndex--;
            isFirst = true;
        }
        ToastUtils.MyToast(this, R.string.net_error);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Exceptions take the failure path with an http status of 0.
        onActionFailed(actionId, 0);
    }
}
