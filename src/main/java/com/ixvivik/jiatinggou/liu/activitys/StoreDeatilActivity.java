/*
 * Store detail screen that reads shopId from the intent (0 when absent) and adds a
 * StoreDeatilFragment for that shop and a CommodityDetailWeb fragment to two containers. When the
 * user drags the DragLayout to its next page, the first fragment's shopDetail is handed to the web
 * fragment.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailWeb;
import com.ixvivik.jiatinggou.liu.fragments.StoreDeatilFragment;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

/**
 * 店铺详情页面
 */

public class StoreDeatilActivity extends BaseActivity {


    @InjectView(R.id.detailDraglayout)
    DragLayout mDraglayout;

    StoreDeatilFragment fragment1;
    CommodityDetailWeb fragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar=new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "店铺详情","");
        setContentView(requestView(R.layout.liu_activity_shore_deatil, 1));
        // Injection must follow setContentView, so mDraglayout exists before initView registers
        // the listener.
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        // With no intent, no fragments are added and no drag listener is set.
        if (intent!=null){
            int shopId=intent.getIntExtra("shopId",0);
            fragment1= StoreDeatilFragment.getInstance(shopId);
            fragment3=new CommodityDetailWeb();
            getSupportFragmentManager().beginTransaction().add(R.id.detailFragment,fragment1).add(R.id.detailWeb,fragment3).commit();
            DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
                @Override
                public void onDragNext() {
                     // shopDetail is read when the drag happens rather than when the fragments are
                     // added, so the web fragment gets whatever fragment1 holds at that moment.
                     fragment3.initView(fragment1.shopDetail);
                }
            };
            mDraglayout.setNextPageListener(nextIntf);
        }
    }



    @Override
    public void requestInit() {

    }

}
