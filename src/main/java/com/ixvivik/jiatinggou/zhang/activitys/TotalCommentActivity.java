/*
 * Lists the reviews of one good, one page at a time. onCreate reads the good id and sends the
 * first page request, and initEvents builds the adapter and the scroll and refresh listeners.
 * onActionSuccess routes each reply by its action id: FIRST replies replace the adapter's data,
 * and PAGE replies append to it. pageIndex, hasData and isFirst are shared by the scroll listener,
 * both request methods and the reply handler. A next page is only asked for after a successful
 * reply that returned a full page, and only once the bottom of the list is on screen.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.CommentListBean;
import com.ixvivik.jiatinggou.zhang.beans.ImageUrl;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class TotalCommentActivity extends BaseActivity implements OnActionListener{

    /**
     * Intent extra key under which callers pass the good id. A missing extra reads as 0, and both
     * request methods then refuse to send anything and show a toast instead.
     */
    public static final String EXTRA_GOODID = "goodId";
    /**
     * Page size sent to the server, and also the test for more data: a reply of exactly 20 items
     * means another page may exist.
     */
    private static final int PAGESIXE = 20;
    /**
     * Action ids passed to ActionHelper.request and handed back to onActionSuccess, so a
     * first-page reply can be told apart from a next-page reply.
     */
    public static final int FIRST = 101;
    public static final int PAGE = 102;

    @InjectView(R.id.lv_all_comment)
    ListView mListView;
    @InjectView(R.id.srl_all_comment)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private CommonAdapter<CommentListBean> mAdapter;
    private List<CommentListBean> mList;//数据源
    private TextView mLoading;
    private int goodId = 0;
    private ProgressDialog progressDialog;
    /**
     * Number of the page last asked for. firstRequest resets it to 1, and pageRequest increments
     * it before sending.
     */
    private int pageIndex = 1;
    /**
     * 返回满一页数据时置为true，表示可能还有更多
     */
    private boolean hasData = false;
    /**
     * 请求成功后置为true
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this,R.drawable.zhang_left_arrow_icon,"全部评价", "");
        setContentView(requestView(R.layout.zhang_activity_all_comment,toolBar,0));
        ButterKnife.inject(this);

        goodId = getIntent().getIntExtra(EXTRA_GOODID,0);
        // The first request is sent before initEvents builds mAdapter, mLoading and the listeners
        // that onActionSuccess uses.
        firstRequest();
        initEvents();
    }

    /**
     * 首次请求
     */
    private void firstRequest(){
        // Resetting here makes a pull-to-refresh restart paging, so the next pageRequest asks for
        // page 2 again.
        pageIndex = 1;
        if (goodId != 0){
            HashMap<String,String> param = new HashMap<>();
            param.put("goodId",goodId+"");
            param.put("currentPage","1");
            param.put("pageSize",PAGESIXE+"");
            // The reply arrives in onActionSuccess under FIRST, where it replaces the list instead
            // of adding to it.
            ActionHelper.request(0,FIRST,ParamsUtils.getComBygoodId,param,this);
        }else{
            ToastUtils.MyToast(this,"数据错误");
        }
    }

    /**
     * 分页请求
     */
    private void pageRequest(){
        if (goodId != 0){
            HashMap<String,String> param = new HashMap<>();
            // Pre-increment: after the first page (pageIndex 1) this sends currentPage 2, then 3,
            // and so on. pageIndex is advanced before the reply is known.
            param.put("currentPage",++pageIndex+"");
            param.put("pageSize",PAGESIXE+"");
            param.put("goodId",goodId+"");
            ActionHelper.request(0,PAGE,ParamsUtils.getComBygoodId,param,this);
        }else{
            ToastUtils.MyToast(this,"数据错误");
        }
    }

    /**
     * 初始化数据
     */
    private void initEvents() {
        // The dialog shown here is dismissed and set to null by the first FIRST reply; later
        // refreshes show only the swipe indicator.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();

        /*1、对listview做简单的适配器的设置*/
        mLoading = (TextView) LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull,null);
        // The footer row gets a fixed 44dp height. AbsListView.LayoutParams are used because the
        // row is added to the list as a footer view.
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 44)));

        // The adapter starts with no data; rows come from setmDatas and addmDatas in
        // onActionSuccess. convert fills one row from one CommentListBean.
        mAdapter = new CommonAdapter<CommentListBean>(this,null,R.layout.zhang_item_all_comment) {
            @Override
            public void convert(ViewHolder helper, CommentListBean item) {
                // A failure in ToolUtils2.getCode is caught so that the rest of the row is still
                // filled.
                try{
                    helper.setText(R.id.tv_comment_phone,ToolUtils2.getCode(item.getCode()));
                }catch(Exception e){
                    e.printStackTrace();
                }
                helper.setText(R.id.tv_comment_content,item.getContent());
                helper.setText(R.id.tv_comment_date,item.getTime());
                helper.setText(R.id.tv_comment_gui,item.getSku());
                helper.setImageByUrl(R.id.iv_image_head, item.getHeadImg());
                LinearLayout container = helper.getView(R.id.ll_total_comment_image_container);
                final List<ImageUrl> goodValuationImgList = item.getGoodValuationImgList();
                // Rows without images hide the container; rows with images rebuild it from
                // scratch.
                if (goodValuationImgList!=null && goodValuationImgList.size() >0){
                    Log.d("debug","全部评价的图片："+goodValuationImgList.size());
                    container.setVisibility(View.VISIBLE);
                    // All image URLs of the item are collected first, so every thumbnail can pass
                    // the whole list to the zoom screen.
                    final ArrayList<String> imageUrls = new ArrayList<>();
                    for (int i=0;i<goodValuationImgList.size();i++){
                        imageUrls.add(goodValuationImgList.get(i).getImgUrl());
                    }
                    // Emptying the container first keeps a reused row from showing the thumbnails
                    // of an earlier item.
                    container.removeAllViews();
                    for (int i=0;i<goodValuationImgList.size();i++) {
                        ImageView imageView = new ImageView(mContext);
                        // Each thumbnail is 50dp square with a 10dp left margin and is cropped to
                        // fill.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ZhUtils.DimenTrans.dip2px(mContext,50),ZhUtils.DimenTrans.dip2px(mContext, 50));
                        layoutParams.leftMargin = ZhUtils.DimenTrans.dip2px(mContext, 10);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(layoutParams);
                        DownLoad.downLoadPhoto(TotalCommentActivity.this, goodValuationImgList.get(i).getImgUrl(), imageView);
                        container.addView(imageView);
                        // Copied into a final local so the click listener can capture this
                        // thumbnail's position. With three images, tapping the second passes
                        // pageIndex 1.
                        final int finalI = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TotalCommentActivity.this, ZoomImgActivity.class);
                                intent.putExtra("pageIndex", finalI);
                                intent.putExtra("url", imageUrls);
                                startActivity(intent);
                            }
                        });
                    }
                }else{
                    container.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //加载下一页数据
                if((firstVisibleItem+visibleItemCount == totalItemCount ) && isFirst && hasData){
                    // Cleared before the request so further onScroll calls at the bottom do not
                    // ask for the same page until the reply sets it back.
                    isFirst = false;
                    pageRequest();
                }
            }
        });

        //描述：设置刷新时动画的色彩变换顺序
        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        /*---5、布局SwipeLayout---*/
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //去网络获取数据
                firstRequest();
            }
        });
    }

    @Override
    public void requestInit() {

    }

    /**
     * 请求成功回调
     * @param actionId
     * @param ret
     */
    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty reply is ignored and leaves all state as it was, so after a PAGE request
        // isFirst stays false.
        if (ret != null && ret.length() > 0){
            JSONObject object = JSONObject.parseObject(ret);
            // A status of 1 means success; any other status shows the reply's msg as a toast.
            int status = object.getIntValue("status");
            switch (actionId){
                case FIRST:
                    if (status == 1){
                        // Re-enables scroll-triggered paging.
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        if (result != null && result.size()>0){
                            // Parsing the array back from its JSON text turns each element into a
                            // CommentListBean. setmDatas replaces whatever the adapter held, which
                            // a refresh needs.
                            mList = JSON.parseArray(result.toJSONString(),CommentListBean.class);
                            mAdapter.setmDatas(mList);
                            // A full page of 20 marks that a second page may exist. Fewer items,
                            // or an empty result, leave hasData false, so scrolling sends nothing.
                            if (mList.size() == PAGESIXE) {
                                hasData = true;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多评价");
                                mListView.addFooterView(mLoading,null,false);
                                mListView.removeFooterView(mLoading);
                            }else{
                                hasData = false;
                            }
                        }else{
                            hasData = false;
                        }
                    }else{
                        ToastUtils.MyToast(this,object.getString("msg"));
                    }
                    // The refresh indicator and the progress dialog are closed whatever the status
                    // was. Nulling progressDialog means only the first reply ever dismisses it.
                    if (mSwipeRefreshLayout!=null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case PAGE:
                    if (status==1){
                        isFirst = true;
                        JSONArray result = object.getJSONArray("result");
                        if (result != null && result.size()>0){
                            mList = JSON.parseArray(result.toJSONString(),CommentListBean.class);
                            // addmDatas appends this page after the rows already shown.
                            mAdapter.addmDatas(mList);

                            // A page of 20 keeps paging on with the load-more footer text, while a
                            // page of 7 sets hasData false and shows the no-more text. The footer
                            // is removed before each add so it appears once, and isSelectable
                            // false keeps it from being clicked.
                            if (mList.size() == PAGESIXE) {
                                //还有更多
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多评价");
                                mListView.addFooterView(mLoading, null, false);
                                hasData = true;
                            }else {
                                //没有更多
                                hasData = false;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多评价啦");
                                mListView.addFooterView(mLoading, null, false);
                            }
                        }else{
                            //没有更多
                            hasData = false;
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多评价啦");
                            mListView.addFooterView(mLoading, null, false);
                        }
                    }else{
                        // Unlike FIRST, a failed PAGE reply does not set isFirst back, so paging
                        // stays stopped until a refresh succeeds.
                        ToastUtils.MyToast(this,object.getString("msg"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }

}
