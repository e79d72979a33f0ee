/*
 * Shows a goods item by goodId with a detail fragment on top and a web detail page that is filled
 * when the DragLayout is dragged to the next page, like CommodityDetailActivity but with only
 * back, share and an exchange button. For logged-in users the exchange button calls the fragment's
 * addDuihuan. A receiver on its own action refreshes the button's enabled state by comparing the
 * fragment's userScore with the good's score. onDestroy only unregisters that receiver.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailJifenFragment;
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailWeb;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

/**
 * Description: 商品详情  积分版
 */
public class CommodityDetailJifenActivity extends BaseActivity {

    @InjectView(R.id.detailDraglayout) DragLayout mDraglayout;
    @InjectView(R.id.jifenduihuan) TextView jifenduihuan;
    @InjectView(R.id.toolbar_leftLayout)
    LinearLayout toolbarLeftLayout;
    @InjectView(R.id.toolbar_rightLayout)
    LinearLayout toolbarRightLayout;

    /**
     * Static, so it holds the toolbar of the most recently created instance of this screen.
     */
    public static LinearLayout detailToolBar;
    CommodityDetailJifenFragment fragment1;
    CommodityDetailWeb fragment3;
    DetailReceiver receiver;
    private int goodId;
    /**
     * This action is different from CommodityDetailActivity's, so each screen's receiver ignores
     * the other screen's broadcasts even though both use the same "type" extra key.
     */
    public static final String CommodityTag = "commodityJifenTag";
    public static final String ReceiverTag = "type";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // An absent extra gives 0. initView does not check it, so the fragment is still
            // created with 0.
            goodId = intent.getIntExtra("goodId", 0);
        }
        // inject has to come after setContentView, and initView after inject, because initView
        // uses mDraglayout.
        setContentView(requestView(R.layout.liu_activity_jifen_commodity_detail, 1));
        ButterKnife.inject(this);
        detailToolBar = (LinearLayout) findViewById(R.id.detailToolBar);
        initView();
        registerMessageReceiver();
    }

    /**
     * Same fixed share content as the regular detail screen, with no link to goodId.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("商品详情Title");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("www.baidu.com");
        // text是分享文本
        oks.setText("商品详情");
        //分享网络图片
        oks.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
        // 分享链接
        oks.setUrl("www.baidu.com");
        // site是分享此内容的网站名称
        oks.setSite("www.baidu.com");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("www.baidu.com");
        // 启动分享GUI
        oks.show(this);
    }

    public void registerMessageReceiver() {
        receiver = new DetailReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only matters when the broadcast is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(CommodityTag);
        //注册广播
        registerReceiver(receiver, filter);
    }

    /**
     * Unlike the regular detail screen, leaving this one sends no collection broadcast.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        // Both fragments are added in one transaction whatever the value of goodId.
        fragment1 = CommodityDetailJifenFragment.getInstance(goodId);
        fragment3 = new CommodityDetailWeb();
        getSupportFragmentManager().beginTransaction().add(R.id.detailFragment, fragment1).add(R.id.detailWeb, fragment3).commit();
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override public void onDragNext() {
                // Passes whatever fragment1.goodDetail holds at the moment of each drag, so a
                // later drag picks up data that loaded after an earlier one.
                fragment3.initView(fragment1.goodDetail);
            }
        };
        mDraglayout.setNextPageListener(nextIntf);
    }

    @Override public void requestInit() {

    }

    @OnClick({ R.id.toolbar_rightLayout, R.id.toolbar_leftLayout, R.id.jifenduihuan }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_leftLayout:
                finish();
                break;
            case R.id.toolbar_rightLayout:     //分享
                showShare();
                break;
            case R.id.jifenduihuan: //积分兑换
                // The exchange only runs for logged-in users.
                if (ToolUtils2.isLogin(this)) {
                    fragment1.addDuihuan();
                }
                break;
            default:
                break;
        }
    }

    class DetailReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommodityTag)) {
                // An absent type extra reads as 0, so a bare broadcast on this action refreshes
                // the button.
                int type = intent.getIntExtra(ReceiverTag, 0);
                switch (type) {
                    case 0:
                        // Type 0 refreshes the exchange button. For a logged-in user whose
                        // userScore is below the good's score, it is greyed and disabled. Otherwise
                        // it is enabled with the yellow selector.
                        if(ToolUtils2.isLogin())
                        {
                            // For example, a userScore of 80 against a score of 100 disables the
                            // button, while 100 against 100 enables it.
                            if(fragment1.userScore<fragment1.good.getScore())
                            {
                                jifenduihuan.setEnabled(false);
                                jifenduihuan.setBackgroundColor(Color.parseColor("#AFAFAF"));
                            }
                            else
                            {
                                jifenduihuan.setEnabled(true);
                                jifenduihuan.setBackgroundResource(R.drawable.detail_btn_yellow_selector);
                            }

                        }
                        else
                        {
                            // Logged-out users keep an enabled button, so a tap reaches onClick,
                            // where the login check stops the exchange.
                            jifenduihuan.setEnabled(true);
                            jifenduihuan.setBackgroundResource(R.drawable.detail_btn_yellow_selector);
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

}
