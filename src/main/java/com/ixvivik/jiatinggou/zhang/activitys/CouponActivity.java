/*
 * Lists the current user's coupons from a single request and, when opened with a non-zero id
 * extra, lets the user pick one to return to the caller. onCreate builds the adapter in
 * initEvents, then firstRequest sends the user id. A successful response fills the adapter, a
 * non-1 status shows the server message, and failures are ignored. Coupons with state 1 are drawn
 * white with dark text and can be picked. Any other state is drawn grey with white text and only
 * produces a toast when tapped.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixvivik.jiatinggou.zhang.beans.CouponBean;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 买家尽享优惠券
 */
public class CouponActivity extends BaseActivity implements OnActionListener {
    @InjectView(R.id.lv_coupon)
    ListView mListView;
    /**
     * Action id matched in onActionSuccess; it belongs to the only request this screen sends.
     */
    public static final int FIRST = 102;
    /**
     * Result code passed to setResult when a coupon is picked; the returned Intent carries name
     * and state extras.
     */
    public static final int RESULT_CODE = 101;
    /**
     * 传值参数
     */
    public static final String EXTRA_PARAM = "id";
    private List<CouponBean> mList;
    private CommonAdapter<CouponBean> mAdapter;
    private int id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "优惠券", "");
        setContentView(requestView(R.layout.zhang_activity_coupon, toolBar, 0));
        ButterKnife.inject(this);
        initEvents();
        // initEvents must run first so that mAdapter exists when the response arrives.
        firstRequest();
    }

    private void firstRequest() {
        HashMap<String, String> param = new HashMap<String, String>();
        // userId is read from static login info at the moment of the call.
        param.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
        ActionHelper.request(0, FIRST, ParamsUtils.findUserCollectShops, param, this);
    }

    @Override
    public void requestInit() {

    }

    /**
     * 优惠券请求回调
     * @param actionId 请求码
     * @param ret 返回结果
     */
    @Override
    public void onActionSuccess(int actionId, String ret) {
        // A null or empty body is ignored.
        if (ret == null || ret.length() <= 0) {

        } else {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            switch (actionId) {
                case FIRST:
                    if (status == 1) {
                        JSONArray result = object.getJSONArray("result");
                        // An empty result leaves the adapter with no rows, so the list stays
                        // blank.
                        if (result == null || result.size() <= 0) {

                        } else {
                            mList = JSON.parseArray(result.toJSONString(), CouponBean.class);
                            mAdapter.setmDatas(mList);
                        }
                    } else {
                        ToastUtils.MyToast(this,object.getString("msg"));
                    }
                    break;
            }

        }
    }

    /**
     * Failures and exceptions are both ignored, leaving the list as it was.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }

    /**
     * 事件的初始化
     */
    private void initEvents() {
        // The extra is read before the listener setup below, because the listener is attached only
        // when the extra is non-zero.
        Intent intent = getIntent();
        if (intent!=null){
            id = intent.getIntExtra(EXTRA_PARAM,0);
        }
        mAdapter = new CommonAdapter<CouponBean>(this, null, R.layout.zhang_item_coupon) {
            @Override
            public void convert(ViewHolder helper, CouponBean item) {
                TextView name = helper.getView(R.id.tv_coupon_name);
                name.setText(item.getName());
                TextView desc = helper.getView(R.id.tv_coupon_des);
                TextView date = helper.getView(R.id.tv_coupon_date);
                LinearLayout layout = helper.getView(R.id.ll_coupon);
                // State 1 is the only state drawn as usable, and the only one the click handler
                // accepts.
                if (item.getState() == 1) {
                    layout.setBackgroundColor(getResources().getColor(R.color.white));
                    name.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color.black));
                    desc.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color.black));
                    date.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color._999999));
                } else {
                    layout.setBackgroundColor(ContextCompat.getColor(CouponActivity.this,R.color._afafaf));
                    name.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color.white));
                    desc.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color.white));
                    date.setTextColor(ContextCompat.getColor(CouponActivity.this, R.color.white));
                }
            }
        };
        mListView.setAdapter(mAdapter);
        // Without a non-zero id no click listener is set, so taps do nothing.
        if (id!=0){
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The list has no header views, so position indexes the adapter's data
                    // directly. Inside this method, id is the clicked row's long id, which shadows
                    // the field.
                    CouponBean couponBean =mAdapter.getmDatas().get(position);
                    if (couponBean.getState()==1){
                        Intent data = new Intent();
                        data.putExtra("name", couponBean.getName());
                        data.putExtra("state", couponBean.getState());
                        // Calling finish right after setResult delivers name and state to the
                        // caller under RESULT_CODE.
                        setResult(RESULT_CODE, data);
                        finish();
                    }else {
                        ToastUtils.MyToast(CouponActivity.this,"此优惠券已失效");
                    }
                }
            });
        }
    }
}
