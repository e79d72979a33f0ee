/*
 * Base screen for activities. requestView builds a vertical LinearLayout root holding an optional
 * toolbar, a MyOccupying error placeholder and the inflated content, then shows either the
 * placeholder or the content depending on network state. Subclasses implement requestInit, which
 * the placeholder's retry button calls. requestView also registers the activity with JApplication
 * and shows a progress dialog, and onDestroy unregisters the activity and dismisses the dialogs.
 * initOccupy applies the same switch to a layout the subclass already owns and adds a
 * bottom-of-scroll callback.
 */
package com.ixvivik.jiatinggou.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixvivik.jiatinggou.R;

public abstract class BaseActivity extends FragmentActivity {
	public MyToolBar toolBar;
	public OnScrollListener scrollListener;

	public void setScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Mode 0 hides the content and shows the placeholder, or leaves the content visible when there
	 * is no placeholder. Mode 1 shows the content and hides the placeholder, and any other value
	 * changes nothing. viewLayout must already be inflated, so this only works after requestView
	 * or requestView2.
	 */
	public void changeSimpleLayout(int mode) {
		switch (mode) {
		case 0:
			viewLayout.setVisibility(View.GONE);
			if (occupying != null) {
				occupying.setVisibility(View.VISIBLE);
			} else {
				viewLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			viewLayout.setVisibility(View.VISIBLE);
			if (occupying != null) {
				occupying.setVisibility(View.GONE);
			}
			break;
		}
	}

	protected AlertDialog dialog;
	protected ProgressDialog progress;
	protected View viewLayout;
	/**
	 * The root is created once and reused, so later requestView calls clear and refill it instead
	 * of building a new one.
	 */
	LinearLayout vLayout;
	/**
	 * With isNeed 0 the network placeholder is added; any other value skips it.
	 */
	public LinearLayout requestView(int resId, int isNeed) {
		return requestView(resId, toolBar, isNeed);
	}

	/**
	 * Works like requestView but adds no placeholder and leaves occupying unchanged.
	 */
	public LinearLayout requestView2(int resId) {
		JApplication.addActivity(this);
		progress = ZhUtils.ProgressDialog.showProgressDialog(this);

		if (vLayout == null) {
			vLayout = new LinearLayout(getBaseContext());
			vLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			vLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// Clearing first lets the method run again without adding children twice. It also detaches
		// a toolbar added earlier, so that toolbar can be added again at index 0.
		vLayout.removeAllViews();
		// Inflating against vLayout with attachToRoot false gives the content its XML layout
		// params, while the explicit addView at the end places it after the toolbar.
		viewLayout = LayoutInflater.from(getBaseContext()).inflate(resId,
				vLayout, false);
		if (toolBar != null) {
			vLayout.addView(toolBar, 0);
			toolBar.setLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		vLayout.addView(viewLayout);
		return vLayout;
	}

	/**
	 * 有占领界面，返回主体界面的根布局
	 * 
	 * @param resId
	 * @return
	 */
	public LinearLayout requestView(int resId) {
		return requestView(resId, toolBar, 0);
	}

	/**
	 * 有占领界面，返回主体界面的根布局
	 * 
	 * @param resId
	 * @param myToolBar
	 * @param isNeed
	 * @return
	 */
	public LinearLayout requestView(int resId, MyToolBar myToolBar,
			final int isNeed) {
		// Each call creates a new placeholder and replaces any previous one held in occupying.
		JApplication.addActivity(this);
		progress = ZhUtils.ProgressDialog.showProgressDialog(this);
		occupying = new MyOccupying(getBaseContext(),
				R.drawable.net_exception, R.string.net_error, "重新连接");
		occupying.commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestInit();
			}
		});

		if (vLayout == null) {
			vLayout = new LinearLayout(getBaseContext());
			vLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			vLayout.setOrientation(LinearLayout.VERTICAL);
		}
		vLayout.removeAllViews();

		viewLayout = LayoutInflater.from(getBaseContext()).inflate(resId,
				vLayout, false);
		if (myToolBar != null) {
			vLayout.addView(myToolBar, 0);
			myToolBar.setLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The placeholder goes in before the content, so the child order is toolbar, placeholder,
		// content, and the switch below leaves only one of the last two visible.
		if (isNeed == 0) {
			if (occupying != null) {
				vLayout.addView(occupying);
			}
			if (ZhUtils.isNetworkConnected(getBaseContext())) {
				changeSimpleLayout(1);
			} else {
				changeSimpleLayout(0);
			}
		}
		vLayout.addView(viewLayout);
		return vLayout;
	}

	public abstract void requestInit();

	protected MyOccupying occupying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is set, so subclasses may call
		// setContentView only after this super.onCreate returns.
		setFullScreen();

	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JApplication.removeActivity(this);
		recycle();
	}

	/**
	 * Dismisses both dialogs and drops the toolbar and placeholder references held by this
	 * activity.
	 */
	private void recycle() {
		recycleBaseDialog(dialog);
		
		toolBar = null;
		occupying = null;
		recyclerProgressDialog(progress);
	}

	public void recyclerProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 销毁Dialog，防止泄漏
	 */
	public void recycleBaseDialog(AlertDialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Resets the placeholder to the icon_fuwuqiyichang image and its message, with retry calling
	 * requestInit. When no placeholder exists, changeSimpleLayout keeps the content visible and
	 * the method returns early.
	 */
	public void fuwuqi() {
		changeSimpleLayout(0);
		if (occupying == null) {
			return;
		}
		occupying.reset(R.drawable.icon_fuwuqiyichang, "服务器异常哦~", "重新连接",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestInit();
					}
				}, 0, 0, View.GONE);
	}

	/**
	 * Same as fuwuqi, but restores the net_exception and net_error state that requestView first
	 * builds.
	 */
	public void wangluochaoshi() {
		changeSimpleLayout(0);
		if (occupying == null) {
			return;
		}
		occupying.reset(R.drawable.net_exception, R.string.net_error, "重新连接",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestInit();

					}
				}, 0, 0, View.GONE);
	}

	/**
	 * new Handler() binds to the calling thread's looper, so call this from the main thread. The
	 * spinner stops after duration milliseconds.
	 */
	protected void closeRefresh(final SwipeRefreshLayout layout, long duration) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				layout.setRefreshing(false);
			}
		}, duration);
	}

	public void startActivity(Class activity) {
		startActivity(new Intent(this, activity));
	}

	/**
	 * 异常界面工具类
	 * 
	 * @param occupy
	 * @param layout
	 * @param isNeed
	 */
	public void initOccupy(ViewGroup occupy, View layout, boolean isNeed) {
		// The cast requires occupy to sit directly inside a ScrollView or to have no parent.
		// parent is kept in a field so the listener can read it.
		parent = (ScrollView) occupy.getParent();
		if (parent != null) {
			parent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY,
						int oldScrollX, int oldScrollY) {
					View view = parent.getChildAt(0);
					Log.e("Debug",
							"parent.getHeight():"
									+ parent.getHeight()
									+ "parent.getScrollY():"
									+ parent.getScrollY()
									+ "view.getMeasuredHeight():"
									+ view.getMeasuredHeight());
					// The bottom counts as reached when the visible height plus the scroll offset
					// reaches the child's height, e.g. 800 + 1200 >= 2000. onBottom fires on every
					// scroll event at or past that point.
					if ((parent.getHeight() + parent.getScrollY()) >= view
							.getMeasuredHeight()) {
						Log.e("Debug", "我到底部了" + (scrollListener == null));
						if (scrollListener != null) {
							scrollListener.onBottom();
						}
					}
				}
			});
		}
		// The placeholder is built once and reused across later calls.
		if (this.occupying == null) {
			this.occupying = new MyOccupying(this);
			occupying.reset(R.drawable.net_exception, R.string.net_error,
					"重新连接", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestInit();
						}
					});
		}
		// The placeholder is added last and hidden, then changOccupy shows either it or layout
		// according to current connectivity.
		if (isNeed) {
			occupy.addView(this.occupying, occupy.getChildCount());
			this.occupying.setVisibility(View.GONE);
			if (ZhUtils.isNetworkConnected(this)) {
				changOccupy(this.occupying, layout, true);
			} else {
				changOccupy(this.occupying, layout, false);
			}
		}
	}

	private ScrollView parent;

	/**
	 * true shows layout and hides occupy; false does the reverse.
	 */
	public void changOccupy(View occupy, View layout, boolean mode) {
		if (mode) // 为真显示正常界面
		{
			occupy.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);

		} else // 显示异常界面
		{
			layout.setVisibility(View.GONE);
			occupy.setVisibility(View.VISIBLE);
		}
	}

	public interface OnScrollListener {
		public void onBottom();
	}
}
