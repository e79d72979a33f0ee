/*
 * Builds one child view per adapter item and lays the children out like words in a paragraph: left
 * to right, starting a new row when the next child would not fit. setAdapter subscribes to the
 * adapter, and any data change rebuilds every child and clears mCheckedTagArray, so checks never
 * survive a reload. Each child's click handler keeps the check array and the views' selected state
 * in step and reports the change to the listener. onMeasure and onLayout apply the same wrapping
 * rule, so the measured height matches the rows actually placed.
 */
package com.ixvivik.jiatinggou.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Tags from an adapter, laid out left to right and wrapped into rows. In single-choice mode a tap
 * checks the tag (and unchecks the others) or unchecks it if it was checked; a checked tag is shown
 * selected.
 */
public class FlowTagLayout extends ViewGroup {

	/**
	 * The default mode: taps change nothing.
	 */
	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;

	/** Checked state by tag position. */
	public SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();

	private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
	private ListAdapter mAdapter;
	private DataSetObserver mObserver;
	private onTagSelectListener2 mOnTagSelectListener2;

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onTagSelectListener2 {
		void onItemSelect2(FlowTagLayout parent, int position, boolean status);
	}

	public void setmOnTagSelectListener2(onTagSelectListener2 listener) {
		mOnTagSelectListener2 = listener;
	}

	public void setTagCheckedMode(int tagMode) {
		mTagCheckMode = tagMode;
	}

	/** The tags are built again, at once, each time the adapter's data changes. */
	public void setAdapter(ListAdapter adapter) {
		// Unsubscribing first stops a replaced adapter from still rebuilding this layout when its
		// own data changes.
		if (mAdapter != null && mObserver != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					reloadData();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Also runs for a null adapter, which leaves the layout empty.
		reloadData();
	}

	private void reloadData() {
		removeAllViews();
		mCheckedTagArray.clear();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// Nothing is recycled: convertView is always null, so each item gets a fresh view.
			final View child = mAdapter.getView(i, null, this);
			addView(child);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTagCheckMode != FLOW_TAG_CHECKED_SINGLE) {
						return;
					}
					// Example with tags 0 to 2 and tag 1 checked: tapping 1 gives status false and
					// leaves nothing checked, while tapping 2 gives status true, unchecks 1 and
					// checks 2.
					boolean status = !mCheckedTagArray.get(position);
					for (int j = 0; j < getChildCount(); j++) {
						mCheckedTagArray.put(j, false);
						getChildAt(j).setSelected(false);
					}
					mCheckedTagArray.put(position, status);
					child.setSelected(status);
					if (mOnTagSelectListener2 != null) {
						mOnTagSelectListener2.onItemSelect2(FlowTagLayout.this, position, status);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width never forces a wrap, so all children then share one row.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than the row on a row of its own instead
			// of opening an empty row first. Example: room 300 and widths 120, 120, 100 give 240 +
			// 100 > 300, so the third child starts row two; width becomes 240 and height the sum
			// of both row heights.
			if (lineWidth > 0 && lineWidth + cw > maxLine) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// An exact width is kept as given; otherwise resolveSize caps the content width at an
		// AT_MOST limit.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The room here, maxRight minus the left padding, matches what onMeasure allowed, so
			// the children break onto the same rows.
			if (left > getPaddingLeft() && left + cw > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, and cw includes them, so the next child
			// starts after this one's right margin.
			child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			left += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// A row inflated with this layout as parent, as ViewHolder does, gets its XML margins
		// through this.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
