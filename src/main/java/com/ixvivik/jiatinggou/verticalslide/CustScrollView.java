package com.ixvivik.jiatinggou.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The ScrollView of a first page in a {@link DragLayout}. Once a drag has scrolled it to its top or
 * bottom it lets its parents intercept again, so the same drag can go on to the other page.
 */
public class CustScrollView extends ScrollView {

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& (!canScrollVertically(1) || !canScrollVertically(-1)) && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return handled;
	}
}
