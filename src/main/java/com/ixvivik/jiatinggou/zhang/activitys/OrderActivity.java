/*
 * Hosts five order-state tabs, each an OrderFragment built for states 1 to 5 on a ViewPager, plus
 * a header row of five text tabs and a yellow line that slides under them. Tapping a header calls
 * setTextColor, which highlights it and moves the pager; swiping calls onPageSelected, which feeds
 * the same method, so textViewId keeps both paths in step. An intent "state" of 1 to 5 opens page
 * state-1, and "point" == 1 also shows that tab's dot. The right toolbar button opens
 * OldOrderActivity when the network is up, and requestInit rebuilds all five fragments.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.adapters.OrderCategoryAdapter;
import com.ixvivik.jiatinggou.zhang.fragments.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager mViewPager;
	private TextView mDaiPay;
	private TextView mDaiPost;
	private TextView mDaiGet;
	private TextView mDaipj;
	private TextView mAfter;
	private OrderCategoryAdapter mAdapter;
	private List<Fragment> mFragments;
	/**
	 * Holds the R.id of the highlighted header, but onPageSelected writes a page index (0 to 4)
	 * into it. That value never matches an R.id, so the following setTextColor call always
	 * recolors.
	 */
	private int textViewId = R.id.tv_order_dai_pay;
	private int selectedState;
	private LinearLayout mYellowLine;
	private View mPoint1;
	private View mPoint2;
	private View mPoint3;
	private View mPoint4;
	private View mPoint5;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "我的订单", "全部");
		setContentView(requestView(R.layout.zhang_activity_order, toolBar, 0));
		changeSimpleLayout(1);
		initView();
		initEvent();
		int point = 0;
		Intent intent = getIntent();
		if(intent != null){
			// Defaults to -1, meaning no preselected tab. State 3, for example, opens page 2.
			selectedState = intent.getIntExtra("state", -1);
			point = intent.getIntExtra("point", 0);
		}
		if(selectedState != -1){
			mViewPager.setCurrentItem(selectedState-1);
			if(point == 1){
				setPoint(selectedState);
			}
		}
		
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_order_list);
		mYellowLine = (LinearLayout) findViewById(R.id.ll_yellow_Line);
		mDaiPay = (TextView) findViewById(R.id.tv_order_dai_pay);
		mDaiPost = (TextView) findViewById(R.id.tv_order_dai_post);
		mDaiGet = (TextView) findViewById(R.id.tv_order_dai_get);
		mDaipj = (TextView) findViewById(R.id.tv_order_dai_comment);
		mAfter = (TextView) findViewById(R.id.tv_order_after_service);
		mPoint1 = findViewById(R.id.v_order_1);
		mPoint2 = findViewById(R.id.v_order_2);
		mPoint3 = findViewById(R.id.v_order_3);
		mPoint4 = findViewById(R.id.v_order_4);
		mPoint5 = findViewById(R.id.v_order_5);
	}
	
	/**
	 * Only makes a dot visible; states outside 1 to 5 do nothing, and no dot is ever hidden here.
	 */
	public void setPoint(int state){
		switch (state) {
		case 1:
			mPoint1.setVisibility(View.VISIBLE);
			break;
		case 2:
			mPoint2.setVisibility(View.VISIBLE);
			break;
		case 3:
			mPoint3.setVisibility(View.VISIBLE);
			break;
		case 4:
			mPoint4.setVisibility(View.VISIBLE);
			break;

		case 5:
			mPoint5.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void initEvent() {
		// A limit of 5 keeps all five fragment pages alive, so switching tabs does not rebuild
		// them.
		mViewPager.setOffscreenPageLimit(5);
		// Each indicator is a fifth of the screen minus 5 px wide and 2 dp tall, starting 7 px in.
		// On a 1080 px screen the width is 211 px.
		yellowLineParams = new LinearLayout.LayoutParams((ZhUtils.getScreenWidth(this)/5)-5, ZhUtils.DimenTrans.dip2px(this, 2));
		yellowLineParams.setMargins(7, 0, 0, 0);
		mYellowLine.setLayoutParams(yellowLineParams);
		mFragments = new ArrayList<Fragment>();
		
		mFragments.add(OrderFragment.getIntance(1));
		mFragments.add(OrderFragment.getIntance(2));
		mFragments.add(OrderFragment.getIntance(3));
		mFragments.add(OrderFragment.getIntance(4));
		mFragments.add(OrderFragment.getIntance(5));

		mAdapter = new OrderCategoryAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);
		
		// ViewPager滑动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
				// The left margin follows the drag: (width + 7) * (position + percent). With width
				// 211, position 1 and percent 0.5 that is 218 * 1.5 = 327 px.
				yellowLineParams.setMargins((int)(((yellowLineParams.width +7) *(position + percent))), 0, 0, 0);
				mYellowLine.setLayoutParams(yellowLineParams);
				
			}

			@Override
			public void onPageSelected(int position) {
				// Storing the index first lets setTextColor's guard pass, so a swipe recolors the
				// header. setCurrentItem inside it then targets the page already shown.
				textViewId = position;
				switch (position) {
				case 0:
					setTextColor(mDaiPay.getId());
					break;
					
				case 1:
					setTextColor(mDaiPost.getId());
					break;
					
				case 2:
					setTextColor(mDaiGet.getId());
					break;
					
				case 3:
					setTextColor(mDaipj.getId());
					break;
					
				case 4:
					setTextColor(mAfter.getId());
					break;
					
				}
			}
		});
		
		mDaiPay.setOnClickListener(this);
		mDaiPost.setOnClickListener(this);
		mDaiGet.setOnClickListener(this);
		mDaipj.setOnClickListener(this);
		mAfter.setOnClickListener(this);

		toolBar.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// 判断当前网络是否连接上
				if(!ZhUtils.isNetworkConnected(OrderActivity.this)){
					ToastUtils.MyToast(OrderActivity.this, R.string.net_error);
				}else {
					Intent intent = new Intent(OrderActivity.this, OldOrderActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//导航左键点击监听
		toolBar.setLeftClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						finish();
					}

				});

	}
	
	private LinearLayout.LayoutParams yellowLineParams ;
	/**
	 * The guard skips work when the tapped header is already the selected one. Otherwise all
	 * headers go gray, the tapped one turns highlight orange and the pager moves to its page.
	 */
	private void setTextColor(int id){
		switch (id) {
		case R.id.tv_order_dai_pay:
			if(textViewId != R.id.tv_order_dai_pay){
				refreshAllColor();
				mDaiPay.setTextColor(Color.parseColor("#ffb319"));
				mViewPager.setCurrentItem(0);
				textViewId = R.id.tv_order_dai_pay;
			}
			break;
			
		case R.id.tv_order_dai_post:
			if(textViewId != R.id.tv_order_dai_post){
				refreshAllColor();
				mDaiPost.setTextColor(Color.parseColor("#ffb319"));
				mViewPager.setCurrentItem(1);
				textViewId = R.id.tv_order_dai_post;
			}

			break;
			
		case R.id.tv_order_dai_get:
			if(textViewId != R.id.tv_order_dai_get){
				refreshAllColor();
				mDaiGet.setTextColor(Color.parseColor("#ffb319"));
				mViewPager.setCurrentItem(2);
				textViewId = R.id.tv_order_dai_get;
			}
			break;
			
		case R.id.tv_order_dai_comment:
			if(textViewId != R.id.tv_order_dai_comment){
				refreshAllColor();
				mDaipj.setTextColor(Color.parseColor("#ffb319"));
				mViewPager.setCurrentItem(3);
				textViewId = R.id.tv_order_dai_comment;
			}
			break;
			
		case R.id.tv_order_after_service:
			if(textViewId != R.id.tv_order_after_service){
				Log.d("Debug:", "非选中");
				refreshAllColor();
				mAfter.setTextColor(Color.parseColor("#ffb319"));
				mViewPager.setCurrentItem(4);
				textViewId = R.id.tv_order_after_service;
			}else {
				Log.d("Debug:", "选中");
			}

			break;
		}
	}
	
	/**
	 * Resets every header to gray before one is highlighted, so exactly one header is highlighted
	 * after each change.
	 */
	private void refreshAllColor(){
		mDaiPay.setTextColor(Color.parseColor("#999999"));
		mDaiPost.setTextColor(Color.parseColor("#999999"));
		mDaiGet.setTextColor(Color.parseColor("#999999"));
		mDaipj.setTextColor(Color.parseColor("#999999"));
		mAfter.setTextColor(Color.parseColor("#999999"));
	}
	
	@Override
	public void onClick(final View v) {
		setTextColor(v.getId());
	}

	@Override
	public void requestInit() {
		mFragments.clear();
		mFragments.add(OrderFragment.getIntance(1));
		mFragments.add(OrderFragment.getIntance(2));
		mFragments.add(OrderFragment.getIntance(3));
		mFragments.add(OrderFragment.getIntance(4));
		mFragments.add(OrderFragment.getIntance(5));
		mAdapter.setDatas(mFragments);
		mAdapter.notifyDataSetChanged();
		changeSimpleLayout(1);
	}
}
