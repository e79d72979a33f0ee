/*
 * Shows one goods item, chosen by the goodId extra, with a detail fragment on top and a web
 * fragment that is filled when the DragLayout is dragged to its next page. Every toolbar and
 * bottom button goes through onClick: back, share, open the cart after login, toggle collection,
 * and open a spec dialog for add-to-cart or buy built from the detail fragment's data. Collection
 * is toggled optimistically: the icon flips and the button is disabled before the request, and the
 * ActionHelper callbacks re-enable it and flip it back when the request does not succeed. A
 * receiver on CommodityTag syncs the icon from the fragment's loaded detail, and onDestroy
 * broadcasts the "CollectionActivity" action when the item ends uncollected.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.beans.PickItem;
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailFragment;
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailWeb;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MainMenuItemView;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * Description: 商品详情
 */
public class CommodityDetailActivity extends BaseActivity implements OnActionListener {

    @InjectView(R.id.detailDraglayout) DragLayout mDraglayout;
    @InjectView(R.id.detailShopCar) TextView detailShopCar;
    @InjectView(R.id.detailBuy) TextView detailBuy;
    @InjectView(R.id.toolbar_leftLayout) LinearLayout toolbarLeftLayout;
    @InjectView(R.id.toolbar_rightLayout) LinearLayout toolbarRightLayout;
    @InjectView(R.id.detailCar) MainMenuItemView mCar;
    @InjectView(R.id.detailCollect) MainMenuItemView mCollect;

    /**
     * Static, so it holds the toolbar of the most recently created instance and other classes can
     * reach it without a reference to the activity.
     */
    public static LinearLayout detailToolBar;
    CommodityDetailFragment fragment1;
    CommodityDetailWeb fragment3;
    DetailReceiver receiver;
    /**
     * Collect state mirrored by mCollect. It starts false, is set from server data by the
     * receiver, and is flipped by taps and by failed requests.
     */
    boolean collect;
    ArrayList<PickItem> datas;
    private int goodId;
    /**
     * CommodityTag is the broadcast action the receiver listens for, and ReceiverTag is the extra
     * key that carries the message type.
     */
    public static final String CommodityTag = "commodityTag";
    public static final String ReceiverTag = "type";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves goodId at 0, and initView then adds no fragments.
            goodId = intent.getIntExtra("goodId", 0);
        }
        // inject has to follow setContentView because it looks views up in the inflated layout,
        // and initView has to follow inject because it uses mDraglayout.
        setContentView(requestView(R.layout.liu_activity_commodity_detail, 1));
        ButterKnife.inject(this);
        detailToolBar = (LinearLayout) findViewById(R.id.detailToolBar);
        initView();
        registerMessageReceiver();
    }

    /**
     * Builds a one-key share panel whose title, text, image and links are fixed strings with no
     * link to goodId.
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
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(CommodityTag);
        //注册广播
        registerReceiver(receiver, filter);
    }

    class DetailReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommodityTag)) {
                // An absent type extra reads as 0, so a bare CommodityTag broadcast also refreshes
                // the icon. This case reads fragment1.detailItem, so it is meant to be sent after
                // the detail has loaded.
                int type = intent.getIntExtra(ReceiverTag, 0);
                switch (type) {
                    case 0:
                        collect = fragment1.detailItem.getResult().isCollect();
                        mCollect.changeState(collect);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        // This also fires when the item was never collected during this visit, because collect
        // starts false.
        if (!collect)//通知收藏页面
        {
            Intent intent = new Intent();
            intent.setAction("CollectionActivity");
            intent.putExtra("goodId", goodId);
            sendBroadcast(intent);
        }
    }

    private void initView() {
        // A goodId of 0 or below adds no fragments and sets no drag listener, which leaves
        // fragment1 and fragment3 null.
        if (goodId > 0) {
            fragment1 = CommodityDetailFragment.getInstance(goodId);
            fragment3 = new CommodityDetailWeb();
            // Both fragments go in through one transaction, into separate containers for the upper
            // and lower pages.
            getSupportFragmentManager().beginTransaction().add(R.id.detailFragment, fragment1).add(R.id.detailWeb, fragment3).commit();
            DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
                @Override public void onDragNext() {
                    // A drag that comes before the detail has loaded does nothing, and the web
                    // page is filled on a later drag.
                    if (fragment1.detailItem == null) {
                        return;
                    }
                    fragment3.initView(fragment1.detailItem.getResult().getGoodDetail());
                }
            };
            mDraglayout.setNextPageListener(nextIntf);
        }
    }

    @Override public void requestInit() {

    }

    @OnClick({ R.id.toolbar_rightLayout, R.id.toolbar_leftLayout, R.id.detailBuy, R.id.detailShopCar, R.id.detailCar, R.id.detailCollect }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_leftLayout:
                finish();
                break;
            case R.id.toolbar_rightLayout:     //分享
                showShare();
                break;
            case R.id.detailCar:
                if (ToolUtils2.isLogin(this)) {
                    startActivity(ShopCarActivity.class);
                }
                break;
            case R.id.detailCollect://收藏
                // The checks run in order: network, then loaded detail, then login. Only after all
                // three pass is state changed or a request sent.
                if (!ZhUtils.isNetworkConnected(this)) {
                    ToastUtils.MyToast(this, R.string.net_error);
                    return;
                }
                if (fragment1.detailItem == null) {
                    return;
                }
                if (ToolUtils2.isLogin(this)) {
                    // Optimistic flip. For example, with collect false a tap makes it true, the
                    // icon shows collected, and adordel becomes "1" (add). With collect true a tap
                    // sends "2" (remove).
                    collect = !collect;
                    mCollect.changeState(collect);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                    params.put("goodId", "" + fragment1.detailItem.getResult().getGood().getGoodId() + "");
                    if (!collect) {
                        params.put("adordel", "2");
                    } else {
                        params.put("adordel", "1");
                    }
                    // The callbacks below treat actionId 1 as this request. Disabling the button
                    // blocks repeated taps until one of the three callbacks re-enables it.
                    ActionHelper.request(1, 1, ParamsUtils.addShouCang, params, this);
                    mCollect.setEnabled(false);
                }
                break;
            case R.id.detailShopCar:
                // The dialog is stored on fragment1.dialog so that the cancel listener in
                // getDialog can dismiss it. It is null when the detail has not loaded.
                fragment1.dialog = getDialog(view, 0);
                break;
            case R.id.detailBuy:
                fragment1.dialog = getDialog(view, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the spec dialog from the detail fragment's image, values, count and +/- listeners.
     * type decides what the confirm button does: 0 adds to the cart, 1 buys.
     */
    private AlertDialog getDialog(View view, final int type) {
        // No dialog can be built until the detail request has filled detailItem.
        if (fragment1.detailItem == null) {
            return null;
        }
        // values must hold at least three entries. Entries 0 and 1 are turned into strings by
        // concatenation, and entry 2 is passed unchanged.
        ArrayList<String> values = fragment1.getValues();
        return DialogUtils.getDetailDialog(view, this, 1, fragment1.dialogAdapter, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (fragment1.dialog != null) {
                    fragment1.dialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            // The confirm listener does not dismiss the dialog, and any type other than 0 or 1
            // does nothing.
            @Override public void onClick(View v) {
                switch (type) {
                    case 0:
                        fragment1.addShopCar();
                        break;
                    case 1:
                        fragment1.addBuy();
                        break;
                }
            }
        }, fragment1.detailItem.getResult().getGood().getGoodImg(), "" + values.get(0), "" + values.get(1), values.get(2), fragment1.currentCount, fragment1.getDelListener(), fragment1.getAddListener());
    }

    @Override public void onActionSuccess(int actionId, String ret) {
        // fastjson's getIntValue returns 0 when "status" is missing, so such a reply takes the
        // failure branch below.
        JSONObject object = JSON.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        // Action 1 re-enables the collect button. Any other status shows the server's msg and, for
        // action 1, flips the collect state and icon back.
        if (status == 1) {
            switch (actionId) {
                case 1:
                    mCollect.setEnabled(true);
                    break;
                default:
                    break;
            }
        } else {
            // For action ids other than 1, a failed status only shows the server's msg.
            if (actionId == 1) {
                mCollect.setEnabled(true);
                collect = !collect;
                mCollect.changeState(collect);
            }
            ToastUtils.MyToast(this, msg);
        }
    }

    @Override public void onActionFailed(int actionId, int httpStatus) {
        // Network failure and exception both re-enable the button so the user can tap again, and
        // flip the collect state and icon back.
        mCollect.setEnabled(true);
        collect = !collect;
        mCollect.changeState(collect);
    }

    /**
     * Handled like onActionFailed, whatever the actionId.
     */
    @Override public void onActionException(int actionId, String exception) {
        mCollect.setEnabled(true);
        collect = !collect;
        mCollect.changeState(collect);
    }
}
