/*
 * Shows one product's detail as two vertically dragged pages. A detail fragment sits on top, and a
 * web fragment sits below it. The web page is filled from the detail fragment's loaded result only
 * when the user drags to the next page. The toolbar buttons finish the screen or open a share
 * sheet. The exchange button builds a dialog from the detail fragment's data and quantity
 * listeners, then stores that dialog back on the fragment.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.ixvivik.jiatinggou.liu.fragments.CommodityDetailWeb;
import com.ixvivik.jiatinggou.liu.fragments.CoudanDeatilFragment;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

import java.util.ArrayList;

public class CoudanDeatilActivity extends BaseActivity {
	@InjectView(R.id.detailDraglayout)
	DragLayout mDraglayout;
	CoudanDeatilFragment fragment1;// 凑单详情
	CommodityDetailWeb fragment3;// web
	/** 商品id */
	private int shopId;
	@InjectView(R.id.toolbar_leftLayout)
	LinearLayout mLeftLayout;
	@InjectView(R.id.toolbar_rightLayout)
	LinearLayout mRightLayout;
	@InjectView(R.id.jifenduihuan)
	public TextView mDuihuan;

	/**
	 * Assigned at the end of onCreate from R.id.detailToolBar and shared statically, so it reads
	 * null until then.
	 */
	public static LinearLayout toolDeatilBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(requestView(R.layout.liu_activity_coudan_deatil, 1));
		// Injection must follow setContentView so the annotated views can be found in the inflated
		// layout.
		ButterKnife.inject(this);
		initView();
		toolDeatilBar = (LinearLayout)findViewById(R.id.detailToolBar);
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives shopId 0, which is still passed to the fragment.
			shopId = intent.getIntExtra("shopId", 0);
			fragment1 = CoudanDeatilFragment.getInstance(shopId, this);
			fragment3 = new CommodityDetailWeb();
			// Both fragments go into separate containers in one transaction, so the web page
			// exists before any drag can call its initView.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.detailFragment, fragment1)
					.add(R.id.detailWeb, fragment3).commit();
			// 向web页面填充内容
			DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
				@Override
				public void onDragNext() {
					// The web page is filled only on drag and reads fragment1.result, so nothing is
					// filled until the detail data has loaded.
					if (fragment1.result == null) {
						return;
					}
					fragment3.initView(fragment1.result.getGoodDetail());
				}
			};
			mDraglayout.setNextPageListener(nextIntf);

		}
	}

	@Override
	public void requestInit() {

	}

	@OnClick({ R.id.toolbar_leftLayout, R.id.jifenduihuan,R.id.toolbar_rightLayout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_leftLayout:
			this.finish();
			break;
		case R.id.jifenduihuan:
			// getDialog returns null while the detail data is not loaded, so fragment1.dialog is
			// cleared in that case.
			fragment1.dialog = getDialog(v);
			break;
		case R.id.toolbar_rightLayout:
			showShare();
			break;
		}
	}

	// 兑换对话框
 public AlertDialog getDialog(View layout){
			if (fragment1.result == null) {
				return null;
			}
			// Indexes 0 to 2 are read below, so getValues must return at least three entries.
			ArrayList<String> values = fragment1.getValues();
			// The confirm listener calls fragment1.addBuy. The image comes from the group good,
			// and the count and minus/plus listeners come from fragment1, so the dialog edits the
			// fragment's quantity.
			return DialogUtils.getDetailDialog(layout,
					CoudanDeatilActivity.this, 1, fragment1.dialogAdapter, new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
						// 立即兑换
							fragment1.addBuy();
						}
					}, fragment1.result.getGroupGood().getGoodImg(),
					"" + values.get(0),
					"" + values.get(1), values.get(2),
					fragment1.currentCount, fragment1.getDelListener(), fragment1.getAddListener());

	}


	// 弹出分享窗口
	private void showShare() {
		// The SDK is initialised on every share, just before the share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("商品详情Title");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("www.baidu.com");
		// text是分享文本
		oks.setText("商品详情");
		// imageUrl是图片的网络路径
		oks.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
		// url是分享的链接
		oks.setUrl("www.baidu.com");
		// site是分享此内容的网站名称
		oks.setSite("www.baidu.com");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("www.baidu.com");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
