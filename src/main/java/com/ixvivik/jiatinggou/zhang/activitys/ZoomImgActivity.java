/*
 * Shows a list of pictures full screen, one per page of a ViewPager built in code over a black
 * background, with a page label at the bottom. The adapter creates an ImageView per page and loads
 * its picture through DownLoad. The page-change listener and the first call in onCreate both go
 * through showPage, so the label follows the pager's current item. A tap on any picture finishes
 * the activity.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.util.ArrayList;

/**
 * Full-screen pictures: the list in the extra "url" (ArrayList of String), opened at the extra
 * "pageIndex" (default 0), with "n/total" under them. A tap closes the screen.
 */
public class ZoomImgActivity extends BaseActivity {

	/**
	 * Read once in onCreate and shared by the label and the adapter; both use its size as the page
	 * count.
	 */
	private ArrayList<String> urls;
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("url");
		int pageIndex = getIntent().getIntExtra("pageIndex", 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager viewPager = new ViewPager(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageText = new TextView(this);
		pageText.setTextColor(Color.WHITE);
		pageText.setTextSize(16);
		// 16 dp converted to pixels and truncated: at density 2.0 this gives 32 px on every side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		pageText.setPadding(pad, pad, pad, pad);
		root.addView(pageText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		viewPager.setAdapter(new ZoomAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Jumps without animation; the label is then set from getCurrentItem, so it shows the page
		// the pager actually holds rather than the raw extra.
		viewPager.setCurrentItem(pageIndex, false);
		showPage(viewPager.getCurrentItem());
	}

	private void showPage(int position) {
		// Pages are shown 1-based: position 2 of 5 gives "3/5"; an empty list gives "0/0".
		pageText.setText((urls.isEmpty() ? 0 : position + 1) + "/" + urls.size());
	}

	@Override
	public void requestInit() {
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ZoomImgActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The url is a server path; DownLoad prefixes the base picture URL and loads it into
			// this view.
			DownLoad.downLoadPhoto(ZoomImgActivity.this, urls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page scrolled away is removed and rebuilt later, so its picture is requested again
			// when the user comes back.
			container.removeView((View) object);
		}
	}
}
