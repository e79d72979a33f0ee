/*
 * A GridView that measures itself tall enough for all its rows, so it can sit inside an outer
 * scrolling view and let that view do the scrolling.
 */
package com.ixvivik.jiatinggou.zhang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 用于嵌套ScrollView中的GridView
 */
public class SpreadGridView extends GridView {
	public SpreadGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpreadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpreadGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value fits in the MeasureSpec size bits beside the mode bits, and AT_MOST lets the
		// grid take the full height of its rows.
		int expand = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// 重新计算控件的高、宽
		super.onMeasure(widthMeasureSpec, expand);
	}
}
