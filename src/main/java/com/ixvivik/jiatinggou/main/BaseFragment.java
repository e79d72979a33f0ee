/*
 * Fragment version of BaseActivity. requestView builds a vertical root holding an optional
 * toolbar, a network-error placeholder and the inflated content, then shows the placeholder or the
 * content depending on connectivity. Subclasses implement requestInit, which the placeholder's
 * retry button calls. It does not register with JApplication. It dismisses and clears dialog in
 * both onDestroyView and onDestroy.
 */
package com.ixvivik.jiatinggou.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvivik.jiatinggou.R;

public abstract class BaseFragment extends Fragment {

	public AlertDialog dialog;
	protected MyOccupying occupying;
	protected MyToolBar toolBar;
	protected ProgressDialog progress;
	protected View viewLayout;
	private LinearLayout vLayout;


	/**
	 * Nulling the field after dismissing means the second call, from onDestroy, finds nothing left
	 * to do.
	 */
	public void recycleBaseDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Type 0 shows the placeholder, or keeps the content visible when there is no placeholder;
	 * type 1 shows the content; other values change nothing.
	 */
	public void changeSimpleLayout(int type) {
		switch (type) {
		case 0:
			viewLayout.setVisibility(View.GONE);
			if (occupying != null) {
				occupying.setVisibility(View.VISIBLE);
			} else
				viewLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewLayout.setVisibility(View.VISIBLE);
			if (occupying != null) {
				occupying.setVisibility(View.GONE);
				
			}

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		 recycleBaseDialog();
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		recycleBaseDialog();
		super.onDestroy();
		
	}

	/**
	 * 有占领界面，返回主体界面的根布局
	 * 
	 * @param resId
	 * @return
	 */
	public LinearLayout requestView(LayoutInflater inflater, int resId,
			int isNeed) {
		// getActivity() must be non-null, so call this only once the fragment is attached.
		progress = ZhUtils.ProgressDialog.showProgressDialog(getActivity());

		occupying = new MyOccupying(getActivity(), R.drawable.net_exception,
				R.string.net_error, "重新连接");
		occupying.commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestInit();
			}
		});

		if (vLayout == null) {
			vLayout = new LinearLayout(getActivity().getBaseContext());
			vLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			vLayout.setOrientation(LinearLayout.VERTICAL);
		}
		vLayout.removeAllViews();

		viewLayout = LayoutInflater.from(
				getActivity().getBaseContext()).inflate(resId, vLayout, false);
		// The placeholder goes in before the content; a toolBar set by the subclass beforehand is
		// then put at index 0, above both.
		if (isNeed == 0) {
			if (occupying != null) {
				vLayout.addView(occupying);
			}

			
			if (ZhUtils.isNetworkConnected(getActivity().getBaseContext())) {
				changeSimpleLayout(1);
			} else {
				changeSimpleLayout(0);
			}
		}
		
		if (toolBar != null) {
			vLayout.addView(toolBar, 0);
		}
		vLayout.addView(viewLayout);
		return vLayout;
	}

	public LinearLayout requestView(LayoutInflater inflater, int resId) {
		return requestView(inflater, resId, 0);
	}

	public abstract void requestInit();

	/**
	 * Unlike the activity version this does not check occupying, so requestView must have run
	 * first.
	 */
	public void fuwuqi() {
		changeSimpleLayout(0);
		occupying.reset(R.drawable.icon_fuwuqiyichang, "服务器异常哦~", "重新连接",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestInit();
					}
				}, 0, 0, View.GONE);
	}

	public void recyclerProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Needs occupying from requestView, as fuwuqi does. It resets the placeholder to the initial
	 * network-error state.
	 */
	public void wangluochaoshi() {
		changeSimpleLayout(0);
		occupying.reset(R.drawable.net_exception, R.string.net_error, "重新连接",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestInit();

					}
				}, 0, 0, View.GONE);
	}

	/**
	 * The Handler binds to the calling thread's looper, so call this from the main thread.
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
		startActivity(new Intent(getActivity(), activity));
	}
}
