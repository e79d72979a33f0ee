/*
 * Drives the account tab. It shows the signed-in user's code and head image, or falls back to the
 * default header when ToolUtils2.SimpleUserInfo.userId is not positive, and it keeps a notice icon
 * in step with an unread count fetched from the server. onCreateView registers a HomeMeBroadcast
 * receiver, binds the views and runs refresh(0). onResume applies a pending head image, handles a
 * pending logout and requests the count, and onDestroyView unregisters the receiver and clears the
 * bindings. The public static fields headPath, isFirst and isLogOut act as flags that onResume
 * reads and clears, and every click goes through one onClick that checks the network before
 * opening the screen for the tapped id.
 */
package com.ixvivik.jiatinggou.zhang.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.activitys.CzMoneyActivity;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.liu.activitys.SettingActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.AssetsActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CollectionActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommunityActivity;
import com.ixvivik.jiatinggou.zhang.activitys.FootprintActivity;
import com.ixvivik.jiatinggou.zhang.activitys.GradeActivtiy;
import com.ixvivik.jiatinggou.zhang.activitys.NoticeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderActivity;
import com.ixvivik.jiatinggou.zhang.activitys.UserInfoActivity;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;
import com.ixvivik.jiatinggou.zhang.views.MohuImageView;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * Implements OnActionListener so that the reply to requestNotice, sent with actionId 1, comes back
 * into this fragment.
 */
public class MeFragment extends Fragment  implements OnActionListener {
    /**
     * Action string that the receiver is registered for. A sender must use this action and put an
     * int extra "flag" of 1 to make the tab refresh.
     */
    public static final String HOME_RECIEVER = "HomePageMeFragment";

    /**
     * Copy of SimpleUserInfo.userId taken by the last refresh; onResume sets it to 0 on logout.
     */
    private int userId;

    HomeMeBroadcast meBroadcast;

    /**
     * Intent whose extras hold a Bitmap under "data". onResume applies it only while isFirst is
     * true and then clears isFirst, so each new image is shown once.
     */
    public static Intent headPath = null;

    //记录登出操作
    public static boolean isLogOut = false;

    //记录新设置的图片，与是否选过图片
    public static boolean isFirst = false;

    @InjectView(R.id.rl_menu_order)
    RelativeLayout rlMenuOrder;

    @InjectView(R.id.rl_menu_collection)
    RelativeLayout rlMenuCollection;

    @InjectView(R.id.rl_menu_history)
    RelativeLayout rlMenuHistory;

    @InjectView(R.id.tv_order)
    TextView mOrderTextView;

    @InjectView(R.id.tv_collection)
    TextView mCollectionTextView;

    @InjectView(R.id.tv_history)
    TextView mHistoryTextView;

    @InjectView(R.id.iv_menu_order)
    ImageView mOrderImg;

    @InjectView(R.id.iv_menu_collection)
    ImageView mCollectionImg;

    @InjectView(R.id.iv_menu_history)
    ImageView mHistoryImg;


    @InjectView(R.id.ll_address_linearlayout)
    LinearLayout llAddressLinearlayout;

    @InjectView(R.id.ll_cz_linearlayout)
    LinearLayout llCzLinearlayout;

    @InjectView(R.id.ll_wallet_linearlayout)
    LinearLayout llWalletLinearlayout;

    @InjectView(R.id.ll_shequ_linearlayout)
    LinearLayout llShequLinearlayout;

    @InjectView(R.id.ll_vip_linearlayout)
    LinearLayout llVipLinearlayout;

    @InjectView(R.id.ll_kefu_linearlayout)
    LinearLayout llKefuLinearlayout;

    @InjectView(R.id.ll_settings_linearlayout)
    LinearLayout llSettingsLinearlayout;

    @InjectView(R.id.ll_top)
    RelativeLayout mTopLayout;

    @InjectView(R.id.tv_home_login_or_reg)
    TextView mLoginButton;

    @InjectView(R.id.iv_head_img)
    ImageView mHeadImg;

    @InjectView(R.id.tv_home_bg_header)
    MohuImageView mBgHeader;

    @InjectView(R.id.iv_notice_icon)
    ImageView mNotice;//通知

    @InjectView(R.id.rl_home_notice)
    RelativeLayout mRelNotice;

    @InjectView(R.id.tv_home_phone)
    TextView mPhone;

    /**
     * Last unread count the server reported. It starts at 0 and is passed to NoticeActivity as
     * "newInfoCount".
     */
    private int newInfoCount=0;

    private AlertDialog dialog;

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // An answer that comes after the view is gone has no views to show it in.
        if (getView() == null) return;
        // A null reply is ignored. Otherwise the reply is parsed, and getIntValue yields 0 for a
        // missing key, so a reply with no status is never treated as success.
        if (ret != null) {
            JSONObject jsonObject = JSONObject.parseObject(ret);
            int status = jsonObject.getIntValue("status");
            switch (actionId) {
                // actionId 1 is the id requestNotice sends. For example, {"status":1,"result":3}
                // selects the icon with the point, while a result of 0, a negative result or a
                // missing result selects the plain icon.
                case 1:
                    if (status == 1) {
                        newInfoCount = jsonObject.getIntValue("result");
                        if (newInfoCount<=0) {
                            mNotice.setImageResource(R.drawable.zhang_icon_notice);
                        } else {
                            mNotice.setImageResource(R.drawable.zhang_icon_notice_point);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Failures and exceptions are ignored, so the notice icon keeps whatever image it last had.
     */
    @Override
    public void onActionFailed(int actionId, int status) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }

    public void requestNotice(){
        // No request is made while userId is 0, so a signed-out user never triggers the count
        // query.
        if (ToolUtils2.SimpleUserInfo.userId != 0) {
            HashMap<String, String> paramz = new HashMap<String, String>();

            paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);

            // Passes this fragment as the listener, so the reply arrives in onActionSuccess with
            // actionId 1.
            ActionHelper.request(0, 1, ParamsUtils.newInfo, paramz, this);
        }
    }

    /**
     * refreshType 0 comes from initEvent and from the broadcast. Any positive value loads the
     * background with the five-argument call, and 0 or less uses the six-argument call with a
     * trailing 1.
     */
    public void refresh(int refreshType) {
        userId = ToolUtils2.SimpleUserInfo.userId;
        // Passes only for positive ids. A negative id follows the same branch as 0 and only resets
        // the background through mohuBg; the head image and phone line are left as they are.
        if (userId !=0 && userId >=0) {
                String headImg = ToolUtils2.SimpleUserInfo.headImg;
                // Visibility is set before the text, so if getCode throws, the exception is only
                // printed and the phone line stays visible showing its earlier text.
                try {
                    mPhone.setVisibility(View.VISIBLE);
                    mPhone.setText(ToolUtils2.getCode(ToolUtils2.SimpleUserInfo.code));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownLoad.downLoadPhoto(getActivity(), headImg, mHeadImg, R.drawable.default_head, null);
                if (refreshType>0) {
                    DownLoad.downLoadPhoto(getActivity(), headImg, mBgHeader, R.drawable.bg_head, null);
                } else {
                    DownLoad.downLoadPhoto(getActivity(), headImg, mBgHeader, R.drawable.bg_head, null,1);
                }
        } else {
            mohuBg();
        }
    }


    /**
     * 注册广播分发事件
     */
    public void registerMessageReceiver() {
        meBroadcast = new HomeMeBroadcast();
        IntentFilter filter = new IntentFilter();
        // Registers the receiver with the highest priority, which matters only for ordered
        // broadcasts sent with this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(HOME_RECIEVER);
        getActivity().registerReceiver(meBroadcast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A receiver is registered each time the view is created, and it is paired with the
        // unregister in onDestroyView, so each view lifetime holds exactly one registration.
        registerMessageReceiver();
        // With a null parent, the root's layout params in the layout file are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.zhang_fragment_homepage_me, null);

        // Must run before initEvent, because refresh writes to mPhone, mHeadImg and mBgHeader.
        ButterKnife.inject(this, view);
        initEvent();
        return view;
    }

    private void initEvent() {
        refresh(0);

    }

    @Override
    public void onResume() {
        super.onResume();

        //设置头像
        if (headPath != null && isFirst) {
            setImage(headPath);
            isFirst = false;
            Log.d("zhang", "mefragment执行设置头像");
            getUserInfo();
        }

        // The logout views are reset only if userId is already 0 at this point, but the flag is
        // cleared in either case, so one logout is handled by at most one resume.
        if (isLogOut) {
            if (ToolUtils2.SimpleUserInfo.userId==0) {
                mPhone.setVisibility(View.GONE);
                mLoginButton.setVisibility(View.VISIBLE);
                mHeadImg.setImageResource(R.drawable.default_head);

                mohuBg();
                // Also writes userId 0 to the "login" preferences so the signed-out state
                // persists.
                loginOut();
                userId = 0;
                mNotice.setImageResource(R.drawable.zhang_icon_notice);
            }
            isLogOut = false;
        }

        if (ToolUtils2.SimpleUserInfo.userId!=0) {
            mLoginButton.setVisibility(View.GONE);
        }
        // Runs on every resume, so the notice icon is brought up to date whenever the user returns
        // to this tab.
        requestNotice();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
        // Uses its own listener with actionId 1012. On status 1 it only stores result.headImg in
        // SimpleUserInfo and does not redraw any view; any other status shows the server's msg as
        // a toast. An empty or null reply is ignored.
        ActionHelper.request(0, 1012, "user/finByUserId", param, new OnActionListener() {

            @Override
            public void onActionSuccess(int actionId, String ret) {
                if (ret != null && ret.length() > 0) {
                    JSONObject object = JSONObject.parseObject(ret);
                    int status = object.getIntValue("status");
                    if (status == 1) {
                        JSONObject resultObj = object.getJSONObject("result");
                        String headImg = resultObj.getString("headImg");
                        ToolUtils2.SimpleUserInfo.headImg = headImg;
                    } else {
                        ToastUtils.MyToast(getActivity(), object.getString("msg"));
                    }
                }
            }


            @Override
            public void onActionFailed(int actionId, int status) {

            }

            @Override
            public void onActionException(int actionId, String exception) {

            }
        });
    }

    // 背景图片模糊化
    private void mohuBg() {

        // 获取Bitmap图片
        Bitmap decodeResource = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_head);
        // mohuBg decodes the bg_head drawable and sets it on the header unchanged.
        mBgHeader.setImageBitmap(decodeResource);
    }

    /**
     * 登出
     */
    public void loginOut() {
        // The preference write runs on a new thread, and commit blocks that thread rather than the
        // UI thread until the value is saved.
        new Thread() {
            @Override
            public void run() {
                SharedPreferences settings = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("userId", 0);
                editor.commit();
            }
        }.start();
    }

    //加载新头像
    private void setImage(Intent data){
        // A null Intent or an Intent without extras changes nothing. Otherwise the same Bitmap
        // from "data" is set on both the head view and the header background.
        if (data != null) {
            Bundle bundle = data.getExtras();
            // 获取相机返回的数据，并转换为Bitmap图片格式
            if (bundle!=null) {
                Bitmap bitmap = bundle.getParcelable("data");
                mHeadImg.setImageBitmap(bitmap);
                mBgHeader.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView, before the views it uses are gone.
        getActivity().unregisterReceiver(meBroadcast);
        // Nulls every bound field, so nothing that runs after this point may use the views.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.iv_head_img, R.id.tv_home_login_or_reg, R.id.rl_menu_order,
            R.id.rl_menu_collection, R.id.rl_menu_history, R.id.rl_home_notice,
            R.id.ll_address_linearlayout, R.id.ll_cz_linearlayout, R.id.ll_shequ_linearlayout,
            R.id.ll_vip_linearlayout, R.id.ll_kefu_linearlayout,R.id.ll_settings_linearlayout,
            R.id.ll_wallet_linearlayout})
    public void onClick(View view) {

        // The network check comes first, so with no connection no screen opens, not even login or
        // customer service.
        if (!ZhUtils.isNetworkConnected(getActivity())) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
            return;
        }

        // Most ids pass their Intent to ToolUtils2.isLogin. Only the login text and the kefu row
        // call startActivity directly.
        switch (view.getId()) {
            case R.id.iv_head_img:
                //头像点击事件，跳转用户信息界面
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), UserInfoActivity.class));
                break;

            case R.id.tv_home_login_or_reg:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.rl_home_notice:
                Intent noticeIntent = new Intent(getActivity(), NoticeActivity.class);
                // Passes the count from the last notice reply, which is 0 if no reply has arrived
                // yet.
                noticeIntent.putExtra("newInfoCount", newInfoCount);
                ToolUtils2.isLogin(getActivity(), noticeIntent);
                break;

            case R.id.rl_menu_order:
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), OrderActivity.class));
                break;

            case R.id.rl_menu_collection:
                //跳转至收藏列表
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), CollectionActivity.class));
                break;

            case R.id.rl_menu_history:
                //跳转至足迹列表
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), FootprintActivity.class));
                break;

            case R.id.ll_address_linearlayout:
                //跳转至地址管理
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), AddressActivity.class));
                break;

            case R.id.ll_cz_linearlayout:
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), CzMoneyActivity.class));
                break;

            case R.id.ll_wallet_linearlayout:
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), AssetsActivity.class));
                break;

            case R.id.ll_shequ_linearlayout:

                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), CommunityActivity.class));

                break;

            case R.id.ll_vip_linearlayout:
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), GradeActivtiy.class));
                break;

            case R.id.ll_kefu_linearlayout:
                Intent intent = new Intent(getActivity(), KefuActivity.class);
                // The kefu screen always gets shopId 1 from this tab.
                intent.putExtra("shopId", 1);
                startActivity(intent);
                break;

            case R.id.ll_settings_linearlayout:
                ToolUtils2.isLogin(getActivity(), new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 接收刷新广播
     */
    class HomeMeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1. Only flag 1 refreshes the views with refreshType 0 and
            // requests a new notice count; every other flag is ignored.
            int flag = intent.getIntExtra("flag", -1);

            switch (flag) {
                case 1:
                    refresh(0);
                    requestNotice();
                    break;

                default:
                    break;
            }
        }
    }
}
