/*
 * A FrameLayout that holds a ViewPager over image views built by the caller and a row of dot
 * indicators. setData installs the views, makes one dot per real page and picks the start page.
 * The page listener maps each selected index to a real page and a dot, and when scrolling goes
 * idle it jumps off an end copy. An optional auto-advance runnable reposts itself on handler every
 * time ms while wheel mode is on, holds back after user drags, stops on detach and restarts on
 * attach.
 */
package com.ixvivik.jiatinggou.zhang.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivik.jiatinggou.zhang.beans.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager over the given image views with a row of dots at the bottom.
 * In cycle mode the views are laid out as [last, all..., first]; landing on one of the two copies
 * jumps without animation to the real page, so the pages wrap around.
 */
public class CycleViewPager extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	private CycleViewPagerHandler handler;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * True only from the start of a drag until the next settling or idle state; the auto-advance
	 * skips its step while it is set.
	 */
	private boolean isScrolling = false;
	private int time = 5000;
	/**
	 * The page to settle on, in pager indices; in cycle mode an end copy is mapped here to its
	 * real page, which the idle handler then jumps to.
	 */
	private int currentPosition = 0;
	/**
	 * Uptime of the last scroll-idle; because it starts at 0, the first tick can advance.
	 */
	private long releaseTime = 0;

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 1) {
				long now = SystemClock.uptimeMillis();
				// Advances only if the last swipe ended more than time - 500 ms ago: with time
				// 5000, a release 4000 ms before the tick blocks it, and one 4600 ms before does
				// not.
				if (!isScrolling && now - releaseTime > time - 500) {
					int next = viewPager.getCurrentItem() + 1;
					if (next >= imageViews.size()) {
						next = 0;
					}
					viewPager.setCurrentItem(next, true);
				}
				// Removing first keeps only one tick pending; with wheel mode off or at most one
				// view the runnable does not repost, so the loop stays stopped until setWheel,
				// setTime or attach starts it again.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, time);
			}
		}
	};

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new CycleViewPagerHandler(context);
		viewPager = new ViewPager(context);
		addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		addView(indicatorLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With views [C', A, B, C, A'], max is 4: index 0 maps to 3 (real C) and index 4
				// maps to 1 (real A). The dot is currentPosition - 1, so A' lights dot 0.
				int max = imageViews.size() - 1;
				currentPosition = position;
				if (isCycle) {
					if (position == 0) {
						currentPosition = max - 1;
					} else if (position == max) {
						currentPosition = 1;
					}
					setIndicator(currentPosition - 1);
				} else {
					setIndicator(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The start of a drag returns early so isScrolling stays true; settling and idle
				// both clear it.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
					return;
				}
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					releaseTime = SystemClock.uptimeMillis();
					// The jump waits for idle, so the swipe onto an end copy finishes its
					// animation before the pager moves to the matching real page.
					if (isCycle && viewPager.getCurrentItem() != currentPosition) {
						viewPager.setCurrentItem(currentPosition, false);
					}
				}
				isScrolling = false;
			}
		});
	}

	/**
	 * Listener of a tap on a banner image: info is the ad of that page, position the pager index
	 * (in cycle mode the first real page is 1).
	 */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	/**
	 * To be called before setData.
	 */
	public void setCycle(boolean cycle) {
		// setData reads this to count the dots and choose the start page, so it must be set before
		// setData.
		isCycle = cycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		// Copied into a new list, so later changes to the caller's list do not change the pages.
		imageViews = new ArrayList<ImageView>(views);
		// Cycle mode has two extra copies, so 5 views give 3 dots; fewer than 2 views give 0 dots.
		int count = isCycle ? imageViews.size() - 2 : imageViews.size();
		if (count < 0) {
			count = 0;
		}
		indicatorLayout.removeAllViews();
		indicators = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			indicatorLayout.addView(dot, lp);
			indicators[i] = dot;
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// In cycle mode with more than two views this starts on index 1, the first real page;
		// otherwise on index 0, where the cycle dot index -1 lights no dot.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	/**
	 * Turns the pages by themselves every {@link #setTime(int)} milliseconds.
	 */
	public void setWheel(boolean wheel) {
		isWheel = wheel;
		// Clears any pending tick first, so repeated calls never stack runnables.
		handler.removeCallbacks(runnable);
		if (wheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		// While wheeling, the pending tick is rescheduled at the new interval.
		this.time = time;
		if (isWheel) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	public void setIndicatorCenter() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isWheel) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending tick so the runnable stops once the view leaves the window.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	private void setIndicator(int selected) {
		if (indicators == null) {
			return;
		}
		for (int i = 0; i < indicators.length; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Each call makes a new oval for every dot, white for the selected one and translucent
			// gray for the rest; an index out of range leaves all of them gray.
			dot.setColor(i == selected ? Color.WHITE : Color.argb(0x88, 0x99, 0x99, 0x99));
			indicators[i].setImageDrawable(dot);
		}
	}

	/** The ad of a pager index: the copies at both ends stand for the last and the first ad. */
	private ADInfo infoAt(int position) {
		// With null or empty infos the click listener receives null.
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		// With 3 ads and 5 views in cycle mode: index 0 gives ad 2, index 4 gives ad 0, and index
		// 2 gives ad 1.
		int index = position;
		if (isCycle) {
			if (position == 0) {
				index = infos.size() - 1;
			} else if (position == imageViews.size() - 1) {
				index = 0;
			} else {
				index = position - 1;
			}
		}
		return infos.get(index);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5, giving 11 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The caller's own view is added, not a copy, and it is reused each time its page is
			// created.
			final ImageView v = imageViews.get(position);
			// The listener present when the page is created is bound, and position is captured so
			// a tap reports this pager index, which infoAt maps to its ad.
			if (mImageCycleViewListener != null) {
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mImageCycleViewListener.onImageClick(infoAt(position), position, v);
					}
				});
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in imageViews and is added again when the page
			// returns.
			container.removeView((View) object);
		}
	}
}
