/*
 * Shows the user's records from ParamsUtils.czrecord as a paged list with pull-to-refresh and
 * loading on scroll. firstRequest asks for page 1, and its FIRST reply replaces the adapter data;
 * pageRequest asks for the next page, and its PAGE reply appends to it. The shared flags isFirst
 * and hasData gate the scroll listener, so a new page is asked for only after a status-1 reply
 * whose page was full. One footer view is removed and re-added with new text to say whether more
 * rows can load.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class CZRecordActivity extends BaseActivity implements OnActionListener{

    @InjectView(R.id.lv_cz_record)
    ListView mListView;
    @InjectView(R.id.srl_cz_record)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private CommonAdapter<CzRecord> mAdapter;
    private List<CzRecord> mList;
    private TextView mLoading;
    private ProgressDialog progressDialog;

    /**
     * pageIndex is the last page asked for: firstRequest resets it to 1 and pageRequest raises it
     * before sending.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * hasData is true only while the latest reply held a full page, and the scroll listener needs
     * it as well as isFirst.
     */
    private boolean hasData = false;
    /**
     * isFirst gates scroll loading. It is set only by a status-1 response or a failed page request
     * and cleared as soon as a page request is sent, so at most one page request is outstanding.
     */
    private boolean isFirst = false;
    public final static int FIRST = 0;
    public final static int PAGE = 1;

    @Override
    public void requestInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "CZ币记录", "");
        setContentView(requestView(R.layout.zhang_activity_cz_record, toolBar, 0));
        // Views must be injected before initEvents, which sets the adapter and listeners on
        // mListView and mSwipeRefreshLayout.
        ButterKnife.inject(this);
        initEvents();
        firstRequest();
    }

    /**
     * Used for both the first load and each pull-to-refresh; resetting pageIndex makes the next
     * scroll load ask for page 2 again.
     */
    private void firstRequest() {
        pageIndex = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("currentPage", "1");
        params.put("pageSize", "" + pageSize);
        params.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        ActionHelper.request(0, FIRST, ParamsUtils.czrecord, params, this);
    }

    private void initEvents() {
        // The first FIRST reply dismisses this dialog and nulls it; on a failure it is passed to
        // recyclerProgressDialog instead.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();
        // One footer view is reused for every load-more message, with its height set to 44dp
        // converted to pixels.
        mLoading = (TextView) LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull, null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ZhUtils.DimenTrans.dip2px(this, 44)));
        mAdapter = new CommonAdapter<CzRecord>(this, null, R.layout.zhang_item_cz_record) {
            @Override
            public void convert(ViewHolder helper, CzRecord item) {
                String date = item.getTime();
                helper.setText(R.id.tv_cz_record_date, date);
                helper.setText(R.id.tv_cz_record_text, item.getContent()+item.getNumber()+"CZ币");
                // Records are grouped by the first 7 characters of their time. A time of 7
                // characters or fewer gives an empty prefix, for this row and the next alike.
                String subDate = "";
                if(date.length() > 7) {
                    subDate = date.substring(0, 7);
                    Log.d("Debug", subDate);
                }
                // The row is compared with the row after it in the adapter's data, so the gap view
                // ll_kongxi appears only under the last row of a group. Example: prefixes abcdefg
                // and abcdefh differ, so the gap shows under the first row.
                List<CzRecord> czRecords = mAdapter.getmDatas();
                // Hidden on every bind before the check, so a reused row view never keeps a gap
                // that was shown for an earlier row.
                helper.getView(R.id.ll_kongxi).setVisibility(View.GONE);
                // The last row has no row after it, so it never shows the gap.
                if(helper.getPosition() < (czRecords.size() - 1)) {
                    CzRecord czRecord = czRecords.get(helper.getPosition() + 1);
                    String afterDate = czRecord.getTime().length() > 7 ? czRecord.getTime().substring(0, 7) : "";
                    if(!afterDate.equals(subDate)) {
                        helper.getView(R.id.ll_kongxi).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstRequest();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item, counting the footer, is visible; for example, a first
                // visible index of 15 with 6 items visible gives 21, which equals 20 rows plus the
                // footer.
                if(firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(isFirst && hasData) {
                        // Cleared before sending, so further scroll callbacks at the bottom don't
                        // ask for the same page again.
                        isFirst = false;
                        pageRequest();
                    }
                }
            }
        });
    }

    private void pageRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        // pageIndex advances before the request is sent and is not rolled back if the response
        // lacks status 1; a failed request rolls it back.
        params.put("currentPage", "" + ++pageIndex);
        params.put("pageSize", "" + pageSize);
        params.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        ActionHelper.request(0, PAGE, ParamsUtils.czrecord, params, this);
    }



    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty reply is ignored, which leaves the spinner, the dialog and the flags
        // unchanged.
        if(ret != null && ret.length() > 0) {
            JSONObject object = JSONObject.parseObject(ret);
            // getIntValue gives 0 when status is absent, which takes the message branch like any
            // status other than 1.
            int status = object.getIntValue("status");
            switch (actionId) {
                case FIRST:
                    if(status == 1) {
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        if(result != null && result.size() > 0) {
                            // FIRST replaces the adapter data with this page, so pages appended
                            // before a refresh are dropped.
                            mList = JSON.parseArray(result.toJSONString(), CzRecord.class);
                            mAdapter.setmDatas(mList);
                            // With pageSize 20, a first page of 20 rows turns on scroll loading
                            // and adds the more-records footer; a page of 12 rows leaves hasData
                            // false.
                            if(mList.size() == pageSize) {
                                hasData = true;
                                // The footer is removed before it is added, so it is never
                                // attached twice across refreshes or pages.
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多记录");
                                mListView.addFooterView(mLoading, null, false);
                            } else hasData = false;
                        } else hasData = false;
                    } else ToastUtils.MyToast(this, object.getString("msg"));
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                    // The dialog is nulled after it is dismissed, so later refresh replies skip
                    // this step.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case PAGE:
                    if(status == 1) {
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        if(result != null && result.size() > 0) {
                            mList = JSON.parseArray(result.toJSONString(), CzRecord.class);
                            mAdapter.addmDatas(mList);
                            if(mList.size() == pageSize){
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多记录");
                                mListView.addFooterView(mLoading, null, false);
                                hasData = true;
                            } else {
                                // A short or empty page stops loading and switches the footer to
                                // the end-of-records text; isFirst stays true, but hasData blocks
                                // further requests.
                                hasData = false;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多记录啦");
                                mListView.addFooterView(mLoading, null, false);
                            }
                        } else {
                            hasData = false;
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多记录啦");
                            mListView.addFooterView(mLoading, null, false);
                        }
                    } else ToastUtils.MyToast(this, object.getString("msg"));
                    break;
            }
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // A failure clears the spinner and dialog as a FIRST reply does, and a failed page is
        // asked for again on the next scroll.
        if (actionId == PAGE) {
            // For example, a failed request for page 3 leaves pageIndex at 2, and the next scroll
            // asks for page 3 again.
            pageIndex--;
            isFirst = true;
        }
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        recyclerProgressDialog(progressDialog);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        onActionFailed(actionId, 0);
    }
}
