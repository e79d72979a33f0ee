package com.ixvivik.jiatinggou.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages, one above the other, each as high as this layout: the first child and the second.
 * Dragging up once the first page can scroll no further down shows the second page; dragging down
 * once the second page is at its top goes back. The listener hears each opening of the second page.
 */
public class DragLayout extends ViewGroup {

	private Scroller scroller;
	private int touchSlop;
	private int page = 0;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private float lastY;
	private ShowNextPageNotifier nextPageListener;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (scroller.isFinished()) {
			scrollTo(0, page * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				lastY = downY;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (canStartDrag(ev)) {
					dragging = true;
					lastY = ev.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				lastY = downY;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					if (!canStartDrag(ev)) {
						return true;
					}
					dragging = true;
				}
				int y = getScrollY() + (int) (lastY - ev.getY());
				lastY = ev.getY();
				if (y < 0) {
					y = 0;
				} else if (y > getHeight()) {
					y = getHeight();
				}
				scrollTo(0, y);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					release();
				}
				return true;
		}
		return true;
	}

	/** A vertical move past the slop, towards the other page, from the edge of the shown page. */
	private boolean canStartDrag(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		if (page == 0) {
			return dy < 0 && !canScroll(getChildAt(0), 1);
		}
		return dy > 0 && !canScroll(getChildAt(1), -1);
	}

	/** Whether the page or a view inside it can still scroll in that direction. */
	private boolean canScroll(View view, int direction) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Goes on to the page that the drag reached past a tenth of the height, or back. */
	private void release() {
		int height = getHeight();
		int threshold = height / 10;
		int from = page;
		if (page == 0 && getScrollY() > threshold) {
			page = 1;
		} else if (page == 1 && height - getScrollY() > threshold) {
			page = 0;
		}
		int target = page * height;
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
		postInvalidate();
		if (from == 0 && page == 1 && nextPageListener != null) {
			nextPageListener.onDragNext();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
