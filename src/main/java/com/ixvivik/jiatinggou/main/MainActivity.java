/*
 * Runs the main screen, where a bar of tab items decides which of four fragments is visible in
 * ll_container. Fragments are created lazily and kept in maps under their index as a string, which
 * is also their fragment manager tag. change() hides every held fragment and then shows or adds
 * the chosen one, and reset() highlights the matching tab; tab 2 opens only for a logged-in user.
 * A broadcast receiver either queries the user's task (action 100) or sets a red count on tab 2. A
 * read flag of 0 in that reply starts a ten-minute countdown that ends by sending action 200.
 */
package com.ixvivik.jiatinggou.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.fragments.CategoryFragment;
import com.ixvivik.jiatinggou.liu.fragments.ShopCarFragment;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.fragments.HomeFragment;
import com.ixvivik.jiatinggou.zhang.fragments.MeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class MainActivity extends FragmentActivity implements OnActionListener {

	@InjectView(R.id.ll_container)
	LinearLayout llContainer;
	@InjectView(R.id.ll_container_button)
	LinearLayout mMenuLayout;

	private FragmentManager mFragmentManager;
	/**
	 * A missing key means that tab's fragment has not been created yet; the same "0" to "3"
	 * strings serve as fragment tags, so onCreate can find them again.
	 */
	private Map<String, Fragment> maps;
	/**
	 * Index of the visible tab; change() compares against it so that tapping the current tab does
	 * nothing.
	 */
	private int position = 0;

	private String[] menuName;
	ArrayList<MainMenuItemView> menus;
	/**
	 * The two colour values and the two drawable arrays below are indexed by tab number in
	 * initMenu, so each array needs an entry for every name in R.array.menu.
	 */
	int menuSelectedColor = Color.parseColor("#ffffff");
	int menuUnselectedColor = Color.parseColor("#c0c0c0");
	int menuSelectedDrawable[] = { R.drawable.tab_home_h,
			R.drawable.tab_message_h, R.drawable.tab_shopcar_h,
			R.drawable.tab_my_h };
	int menuUnselectedDrawable[] = { R.drawable.tab_home_n,
			R.drawable.tab_message_n, R.drawable.tab_shopcar_n,
			R.drawable.tab_my_n };
	/**
	 * Set by the first back press and cleared by mHandler two seconds later; a second press while
	 * it is set calls JApplication.finishActivity().
	 */
	private boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.inject(this);

		maps = new HashMap<String, Fragment>();
		// Only the home tab is built up front. The other tabs are created on their first selection
		// in change(). A recreated activity takes back the tabs restored under their index tags,
		// and the one not hidden is the current tab.
		for (int i = 0; i < 4; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("" + i);
			if (restored != null) {
				maps.put("" + i, restored);
				// If several restored fragments are not hidden, the highest index wins; if none
				// qualifies, position stays 0.
				if (!restored.isHidden()) {
					position = i;
				}
			}
		}
		if (maps.get("0") == null) {
			maps.put("0", getFragment(0));
		}

		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// A restored home fragment is already attached, so it is not added twice; in that case the
		// commit runs with an empty transaction.
		if (!maps.get("0").isAdded()) {
			ft.add(R.id.ll_container, maps.get("0"), "0");
		}

		ft.commit();

		initMenu();
		// initMenu must run first, because reset indexes into menus.
		reset(position);

		registerMessageReceiver();

		// 1000 * 60 * 10 ms is ten minutes, with empty 900 ms ticks. The timer is started only
		// from onActionSuccess when action 100 reports read 0.
		timer = new CountDownTimer(1000 * 60 * 10, 900) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userId", ""
								+ ToolUtils2.SimpleUserInfo.userId);
						params.put("type", "1");
						// This activity is the listener, so the reply comes back to
						// onActionSuccess under id 200, where its msg is shown.
						ActionHelper.request(1, 200,
								ParamsUtils.findTaskByUserId, params,
								MainActivity.this);
					}
				});
			}
		};
	}

	MainReceiver mainReceiver;
	/**
	 * Senders must use this action string and the two extra keys below for MainReceiver to react.
	 */
	public static final String MAINRECEIVER_TAG = "MainActivityReceiver";
	public static final String MAINRECEIVER_TYPE = "type";
	public static final String MAINRECEIVER_READPOINT = "read";

	public void registerMessageReceiver() {
		mainReceiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only orders this receiver among others for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction(MAINRECEIVER_TAG);
		registerReceiver(mainReceiver, filter);
	}

	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MAINRECEIVER_TAG)) {
				// A missing type extra defaults to 0, so a broadcast carrying only the action
				// triggers the task query.
				int type = intent.getIntExtra(MAINRECEIVER_TYPE, 0);
				switch (type) {
				case 0:
					if (ToolUtils2.isLogin()) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userId", ""
								+ ToolUtils2.SimpleUserInfo.userId);
						ActionHelper.request(1, 100,
								ParamsUtils.findTaskByUserId, params,
								MainActivity.this);
					} else {
						// Logged out, the countdown is stopped, so its finish cannot send action
						// 200.
						if (timer != null) {
							timer.cancel();
						}
					}
					break;
				case 1:
					int readPoint = intent.getIntExtra(MAINRECEIVER_READPOINT,
							0);
					if (menus != null) {
						// The read extra defaults to 0. The null check covers a broadcast that
						// arrives before initMenu has built the menus.
						menus.get(2).showRed(readPoint);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate; the countdown must not outlive the screen.
		unregisterReceiver(mainReceiver);
		timer.cancel();
		super.onDestroy();
	}

	private void initMenu() {
		// The number of names in this array sets the number of tab items.
		menuName = getResources().getStringArray(R.array.menu);
		menus = new ArrayList<MainMenuItemView>();

		for (int i = 0; i < menuName.length; i++) {
			final int index = i;
			MainMenuItemView view = new MainMenuItemView(MainActivity.this,
					menuSelectedColor, menuUnselectedColor,
					menuSelectedDrawable[i], menuUnselectedDrawable[i],
					menuName[i]);

			// A width of 0 with weight 1 gives each item an equal share of the bar.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);

			layoutParams.weight = 1;
			view.setLayoutParams(layoutParams);
			mMenuLayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					change(index);
				}
			});

			menus.add(view);
		}
	}

	private void change(int index) {
		// This broadcast goes out on every tap, even when the current tab is tapped again.
		sendBroadcast(ShopCarFragment.receiverState(0));
		if (position != index) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (maps.get("0") != null) {
				ft.hide(maps.get("0"));
			}

			if (maps.get("1") != null) {
				ft.hide(maps.get("1"));
			}

			if (maps.get("2") != null) {
				ft.hide(maps.get("2"));
			}

			if (maps.get("3") != null) {
				ft.hide(maps.get("3"));
			}

			// For example, from tab 0 a first tap on tab 1 hides "0", creates a CategoryFragment,
			// adds it under tag "1", commits, sets position to 1 and highlights tab 1.
			if (maps.get(index + "") != null) {

				// Tab 2 is shown or added only when logged in. Otherwise the method returns before
				// commit, so the queued hides never run and position and the highlight stay
				// unchanged.
				if (index == 2 && ToolUtils2.isLogin(MainActivity.this)) {
					ft.show(maps.get(index + ""));
				} else if (index == 2 && !ToolUtils2.isLogin()) {
					return;
				}
				if (index != 2) {
					ft.show(maps.get(index + ""));
				}
			} else {
				if (index == 2 && ToolUtils2.isLogin(MainActivity.this)) {
					maps.put(index + "", getFragment(index));
					ft.add(R.id.ll_container, maps.get(index + ""), index + "");
				} else if (index == 2 && !ToolUtils2.isLogin()) {
					return;
				}
				if (index != 2) {
					maps.put(index + "", getFragment(index));
					ft.add(R.id.ll_container, maps.get(index + ""), index + "");
				}
			}
			ft.commit();

			position = index;
			reset(index);

		}
	}

	/**
	 * Clears every item and then selects one; position must lie within menus.
	 */
	private void reset(int position) {
		for (int i = 0; i < menus.size(); i++) {
			menus.get(i).changeState(false);
		}
		menus.get(position).changeState(true);
	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtils.MyToast(getApplicationContext(), "再按一次退出");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			JApplication.finishActivity();
		}
	}

	/**
	 * The back key never reaches super, so default back handling does not run and exit() decides
	 * what happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any message clears isExit; exit() posts message 0 with a 2000 ms delay.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * An index outside 0 to 3 returns null.
	 */
	private Fragment getFragment(int i) {
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new CategoryFragment();
			break;
		case 2:
			fragment = ShopCarFragment.getInstance(0);
			break;
		case 3:
			fragment = new MeFragment();
			break;
		}

		return fragment;
	}

	/**
	 * Last read value taken from a successful action 100 reply.
	 */
	private int sign = 0;

	public CountDownTimer timer;

	@Override
	public void onActionSuccess(int actionId, String ret) {
		JSONObject object = JSON.parseObject(ret);
		int status = object.getIntValue("status");
		String msg = object.getString("msg");
		switch (actionId) {
		case 100:
			if (status == 1) {
				JSONObject result = object.getJSONObject("result");
				if (result != null) {
					sign = result.getIntValue("read");
					System.err.println("是否已浏览:" + sign);
					if (sign == 0) {
						timer.start();
					}
				}
			} else {
				ToastUtils.MyToast(MainActivity.this, msg);
			}
			break;
		case 200:
			ToastUtils.MyToast(MainActivity.this, msg);

			break;
		}
	}

	/**
	 * Failed requests get no handling here, so the timer is not started and nothing is shown.
	 */
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
	}

	/**
	 * Exceptions are ignored in the same way.
	 */
	@Override
	public void onActionException(int actionId, String exception) {
	}
}
