/*
 * Settings screen whose rows open the password, pay-password and about screens, clear the image
 * cache, check for a newer version, show a help article and log out. On each onResume it asks the
 * server whether a pay password exists (action id 1) and relabels that row to match. The update
 * row sends action id 100; onActionSuccess then compares the server's version with
 * ToolUtils2.versionName and either shows a toast or opens the download URL. The cache-size label
 * is computed in onCreate and again after clearing.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.JApplication;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.fragments.MeFragment;

import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 设置中心
 */
public class SettingActivity extends BaseActivity implements OnActionListener{

    @InjectView(R.id.settingPassword)
    LinearLayout mPassword;
    @InjectView(R.id.settingPayPassword)
    LinearLayout mPayPassword;
    @InjectView(R.id.settingCache)
    TextView mCache;
    @InjectView(R.id.settingClearCache)
    LinearLayout mClearCache;
    @InjectView(R.id.settingUpdate)
    LinearLayout mUpdate;
    @InjectView(R.id.settingQuestion)
    LinearLayout mQuestion;
    @InjectView(R.id.settingAbout)
    LinearLayout mAbout;
    @InjectView(R.id.settingExit)
    TextView mExit;
    @InjectView(R.id.payPassText)
    TextView mPayPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar=new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "设置","");
        setContentView(requestView(R.layout.liu_activity_setting, 1));
        ButterKnife.inject(this);
        // The cache size is divided by 1024 twice so the label shows megabytes, formatted by
        // keep2Double.
        mCache.setText(ZhUtils.keep2Double(ZhUtils.getCacheSize(this)/1024/1024)+"MB");
    }

    @Override
    public void requestInit() {

    }


    @Override
    protected void onResume() {
        // Runs on every resume, so the pay-password label is refreshed after the user comes back
        // from PayPassWordActivity.
        HashMap<String,String>pama=new HashMap<>();
        pama.put("code",ToolUtils2.SimpleUserInfo.code);
        ActionHelper.request(1,1, ParamsUtils.findPayPwd,pama,this);
        super.onResume();
    }

    @OnClick({R.id.settingPassword,R.id.settingPayPassword,R.id.settingClearCache,R.id.settingUpdate,R.id.settingQuestion,R.id.settingAbout,R.id.settingExit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.settingPassword:
                startActivity(PassWordActivity.class);
                break;
            case R.id.settingPayPassword:
                startActivity(PayPassWordActivity.class);
                break;
            case R.id.settingClearCache:
                //清除缓存
                ZhUtils.deleteAllCacheImageFile(this, 0);
                mCache.setText(ZhUtils.keep2Double(ZhUtils.getCacheSize(this)/1024/1024)+"MB");
                ToastUtils.MyToast(this, "清除成功");
                break;
            case R.id.settingUpdate:
                HashMap<String,String>pama=new HashMap<>();
                pama.put("type","1");
                // Action id 100 routes the reply to the version-check branch of onActionSuccess.
                ActionHelper.request(1,100, ParamsUtils.isVersion,pama,this);
                break;
            case R.id.settingQuestion:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "常见问题");
                // The help page is the article with id 4, fetched from ActionBase.BASE_URL.
                intent.putExtra("url", ActionBase.BASE_URL + "web/findArticleById?articleId=4");
                startActivity(intent);
                break;
            case R.id.settingAbout:
                startActivity(AboutMeActivity.class);
                break;
            case R.id.settingExit://退出登陆
                //清空缓存的用户信息
                ToolUtils2.SimpleUserInfo.userId =0;
                MeFragment.isLogOut = true;
                MeFragment.headPath = null;
                //退出程序时，销毁所用activity
                JApplication.killAllActivities();
                //主界面初始化
                Intent intent_trunkHome = new Intent();
                intent_trunkHome.setAction("MainActivityReceiver");
                intent_trunkHome.putExtra("type", 0);
                sendBroadcast(intent_trunkHome);
                startActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        //{"status":1,"msg":"ok","result":{"payPwd":"111"}}
        JSONObject  jsonObject=  JSONObject.parseObject(ret);
        int status=jsonObject.getIntValue("status");
        String msg=jsonObject.getString("msg");
        // Action 1 is the pay-password lookup from onResume; action 100 is the version check.
        switch (actionId){
            case 1:
                if (status==1){
                    JSONObject object=jsonObject.getJSONObject("result");
                    if (object!=null) {
                        String payPwd = object.getString("payPwd");
                        // An empty or missing payPwd means none is set, so the row offers to set
                        // one; otherwise it offers to change it.
                        if (TextUtils.isEmpty(payPwd)) {
                            mPayPassText.setText("设置支付密码");
                        } else {
                            mPayPassText.setText("修改支付密码");
                        }
                    }
                }else {
                    ToastUtils.MyToast(this,msg);
                }
                break;
            case 100:
                if (status==1){
                    JSONObject  versionResult=  jsonObject.getJSONObject("result");
                    String vName = versionResult.getString("version");
                    // Versions are compared as decimal numbers. For example, installed 1.2 against
                    // server 1.3 opens the download, while 1.3 against 1.3 shows the up-to-date
                    // toast.
                    if (Double.parseDouble(ToolUtils2.versionName) >= Double.parseDouble(vName)) {
                        ToastUtils.MyToast(this,"当前已是最新版本");
                    } else {
                        Intent intent = new Intent(); //调用系统浏览器下载APK
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(versionResult.getString("downloadUrl"));
                        intent.setData(content_url);
                        // Opens downloadUrl in the stock browser package by name, or lets the
                        // system choose when that package is not installed.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            intent.setComponent(null);
                        }
                        startActivity(intent);
                    }

                }else {
                    ToastUtils.MyToast(this,msg);
                }
                break;
        }
    }

    /**
     * Failures and exceptions for both actions are dropped without feedback.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {

    }

    @Override
    public void onActionException(int actionId, String exception) {

    }
}
