/*
 * Shows the user's CZ coin total and today's task state, and offers sign-in and sharing. Each
 * onResume requests the task state as action 100. The same endpoint is used for sign-in with type
 * 0 as action 200. onActionSuccess routes each reply by action id. The read, share, sign and czNum
 * fields hold the last server state, and the sign-in handler updates them locally without
 * reloading. The toolbar's right button opens the record screen only when a network is present.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CZRecordActivity;

import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class CzMoneyActivity extends BaseActivity implements OnActionListener {

	  //签到
	  @InjectView(R.id.qiandao)
	  TextView qiandao;
	  //分享
	  @InjectView(R.id.fenxiang)
	  TextView fenxiang;
	  
	  //CZ币数显示
	  @InjectView(R.id.CzMoney)
	  TextView CzMoney;
	  
	  
	  /**
	   * read, share and sign are read from the server result; only sign is acted on, and 1 means
	   * signed in today.
	   */
	  int read;//是否浏览了一篇文章
	  int share;//是否已经分享了
	  int sign;//是否已经签到
	  
	  int czNum; //cz币数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "我的CZ币","记录");
		setContentView(requestView(R.layout.activity_cz_money, 0));
		ButterKnife.inject(this);
		initEvent();
		

	}
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the total each time the screen returns to
		// the front, for example after the record screen.
		initData();
		super.onResume();
	}
	 private void initEvent() {

		 toolBar.setRightClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {

				 if (!ZhUtils.isNetworkConnected(CzMoneyActivity.this)) {
					 ToastUtils.MyToast(CzMoneyActivity.this, R.string.net_error);
					 return;
				 }
				 startActivity(CZRecordActivity.class);

			 }
		 });
		 
		 
	 }
	 private void initData() {
		 HashMap<String, String> params = new HashMap<String, String>();
		 // The user id comes from shared static user info, not from the intent.
		 params.put("userId", ToolUtils2.SimpleUserInfo.userId+"");
		 // Action id 100 routes the reply to setData in onActionSuccess.
		 ActionHelper.request(1, 100, ParamsUtils.findTaskByUserId, params, this);
	}

	@Override
	public void requestInit() {
		
	}

	@OnClick({ R.id.qiandao, R.id.fenxiang})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiandao://签到
			
			if (!ZhUtils.isNetworkConnected(this)) {
				ToastUtils.MyToast(this, R.string.net_error);
				return ;
			}
			// This check uses local state, and sign stays 0 until the first load succeeds. A tap
			// before that still sends the request, leaving the server reply to decide.
			if (sign == 1) {
				ToastUtils.MyToast(this, "今日已签到");
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
			//type为0代表签到
			params.put("type", "0");
			// The endpoint is the same as the initial load; the type parameter and action id 200
			// select the sign-in handling.
			ActionHelper.request(1, 200, ParamsUtils.findTaskByUserId, params,
					this);
			break;
		case R.id.fenxiang://分享
			
			if (!ZhUtils.isNetworkConnected(this)) {
				ToastUtils.MyToast(this, R.string.net_error);
				return ;
			}
			showShare();
			break;

		}
	}
    
    // 弹出分享窗口
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("CZ家庭购");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(ActionBase.BASE_URL + "/h5/Download.jsp");
		// text是分享文本
		oks.setText("小伙伴们，cz家庭购热卖中，超多精美商品等你来购。");
		// imageUrl是图片的网络路径
		oks.setImageUrl(ActionBase.PIC_BASE_URL + "cz/images/icon_about.png");
		// url是分享的链接
		oks.setUrl(ActionBase.BASE_URL + "h5/Download.jsp");
		// site是分享此内容的网站名称
		oks.setSite(ActionBase.BASE_URL + "h5/Download.jsp");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(ActionBase.BASE_URL + "h5/Download.jsp");

		// 启动分享GUI
		oks.show(this);
	}
	
	
    private void setData(JSONObject result){
    	// A null result leaves all fields and labels as they were.
    	if (result != null) {
    		read = result.getIntValue("read");
    		share = result.getIntValue("share");
    		sign = result.getIntValue("sign");
    		czNum = result.getIntValue("czNum");
    		CzMoney.setText("共"+czNum+"CZ币");
    		
    		System.err.println("read:"+read+"share:"+share+"sign:"+sign);
    		// Only 0 shows the sign-in label; any other value shows the signed-in label.
    		if (sign == 0) {
    			
    			qiandao.setText("签到");
			}else {
				qiandao.setText("已签到");
			}
    		
		}
    }
	
	@Override
	public void onActionSuccess(int actionId, String jsonStr) {
		JSONObject object = JSON.parseObject(jsonStr);
		// status 1 means success for both actions; any other value shows the server's msg.
		int status = object.getIntValue("status");
		String msg = object.getString("msg");
		switch (actionId) {
		case 100://初始化数据

			if (status == 1) {
				JSONObject result = object.getJSONObject("result");
				setData(result);
			}else {
				ToastUtils.MyToast(CzMoneyActivity.this, msg);
			}
			break;
		case 200://签到
			if (status == 1) {
				ToastUtils.MyToast(this, msg);
				// Setting sign to 1 makes later taps stop at the local guard until the next load
				// resets it.
				sign = 1;
				qiandao.setText("已签到");
				
				// The reply's result is the number of coins earned. For example, czNum 30 with
				// result 5 gives 35, shown as 共35CZ币.
				czNum += object.getIntValue("result");
				CzMoney.setText("共"+czNum+"CZ币");
				
				
			}else {
				ToastUtils.MyToast(this, msg);
			}
			break;
		

		default:
			break;
		}
	}

	/**
	 * HTTP failures and exceptions show nothing and keep the last displayed values.
	 */
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		
	}

	@Override
	public void onActionException(int actionId, String reason) {
		
	}
}
