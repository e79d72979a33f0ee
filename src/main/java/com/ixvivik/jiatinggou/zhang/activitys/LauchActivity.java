/*
 * Shows a full-screen launch image, and two seconds later reads the saved login from the "login"
 * preferences and always moves on to MainActivity. When a nonzero userId was saved, it also starts
 * a background re-login with the stored code and pwd, without waiting for it. On success the
 * callback refreshes the shared SimpleUserInfo fields and the stored preferences, then broadcasts
 * to MainActivity; on a rejected login it clears those fields. The preferences field must be set
 * in initEvent before autoLogin runs, because the callback writes through it.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.JApplication;
import com.ixvivik.jiatinggou.main.MainActivity;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class LauchActivity extends Activity {
	
	/**
	 * Assigned in initEvent and used later by the autoLogin success callback to persist the new
	 * session.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imageView=new ImageView(this);
		imageView.setImageResource(R.drawable.launch_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imageView);
		// The Handler is created on the main thread, so initEvent runs on the UI thread after the
		// 2000 ms delay.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {  
            public void run() {         
            	initEvent();
            	
            }  
        }, 2000); //延迟2秒执行
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JApplication.removeActivity(this);
	}
	private void initEvent() {
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		// 0 is the default when nothing was saved and means no saved user; it is copied into
		// SimpleUserInfo before any request, so other screens see it at once.
		int userId = pref.getInt("userId", 0);
		ToolUtils2.SimpleUserInfo.userId=userId;
		String code = pref.getString("code", "");
		String pwd = pref.getString("pwd", "");
		if (userId != 0) {
			HashMap<String, String> params=new HashMap<String,String>();
			params.put("code", code);
			params.put("pwd", pwd);
			// The request returns immediately, and the redirect below does not wait for its
			// result.
			autoLogin(params);
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
		
		
	}
	private void autoLogin(HashMap<String, String> params) {
		
		ActionHelper.request(0,0, ParamsUtils.login, params,new OnActionListener() {
			
			@Override
			public void onActionSuccess(int actionId, String ret) {
				JSONObject jsonObject= JSONObject.parseObject(ret);
				int status = jsonObject.getIntValue("status");
				String msg = jsonObject.getString("msg");
				if (status==1) {
					JSONObject result = jsonObject.getJSONObject("result");
					ToolUtils2.SimpleUserInfo.code = result.getString("code");
					ToolUtils2.SimpleUserInfo.userId = result.getIntValue("userid");
					ToolUtils2.SimpleUserInfo.headImg = result.getString("headImg");
					// Persists the fresh code, user id and avatar so the next launch logs in with
					// them; the stored pwd is left as it was.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("code",ToolUtils2.SimpleUserInfo.code);
					edit.putInt("userId", ToolUtils2.SimpleUserInfo.userId);
					edit.putString("headImg", ToolUtils2.SimpleUserInfo.headImg);
					edit.commit();
					Intent intent = new Intent();
					// Notifies a receiver registered for the "MainActivityReceiver" action, with
					// type 0, that the login was refreshed.
					intent.setAction("MainActivityReceiver");
					intent.putExtra("type", 0);
					sendBroadcast(intent);
				}else {
					ToastUtils.MyToast(LauchActivity.this,msg);
					// Resets SimpleUserInfo to the same state as having no saved login (userId 0).
					ToolUtils2.SimpleUserInfo.code = "";
					ToolUtils2.SimpleUserInfo.userId =0;
					ToolUtils2.SimpleUserInfo.headImg = "";
				}
			}
			
			@Override
			public void onActionFailed(int actionId, int httpStatus) {
				ToastUtils.MyToast(LauchActivity.this,"登录失败");
				finish();
			}
			
			@Override
			public void onActionException(int actionId, String exception) {
				ToastUtils.MyToast(LauchActivity.this,"登录失败");
				finish();
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
