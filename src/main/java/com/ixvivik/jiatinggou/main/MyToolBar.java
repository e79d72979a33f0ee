/*
 * Lays out a white bar 48dp high. The left part is pinned left, the title is centred in the whole
 * bar and the right part is pinned right. Both parts come from part, which adds its ImageView
 * first and its TextView second; the shorter constructors pass -1 or null for the pieces they
 * leave out. Later changes to listeners, texts and visibility go through the stored layouts and
 * the stored title and right text views.
 */
package com.ixvivik.jiatinggou.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar put on top of a screen by BaseActivity/BaseFragment: a left part (back icon and/or
 * text), a centred title and a right part (icon and/or text). An icon of -1 or 0 means none. Built
 * in code, so it needs no layout.
 */
public class MyToolBar extends RelativeLayout {
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView titleText;
	private TextView rightText;

	public MyToolBar(Context context, int leftIcon, String title, String rightText) {
		// With -1 as the right icon, the right part shows only its text.
		this(context, leftIcon, null, title, -1, rightText);
	}

	public MyToolBar(Context context, int leftIcon, String title, int rightIcon) {
		this(context, leftIcon, null, title, rightIcon, null);
	}

	public MyToolBar(Context context, int leftIcon, String leftText, String title, int rightIcon,
			String rightText) {
		super(context);
		// The height is 48dp; at density 3 that is 48*3+0.5, truncated to 144px.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ZhUtils.DimenTrans.dip2px(context, 48)));
		setBackgroundColor(Color.WHITE);
		int padding = ZhUtils.DimenTrans.dip2px(context, 12);

		leftLayout = part(context, leftIcon, leftText, padding);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(leftLayout, leftParams);

		titleText = new TextView(context);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setSingleLine(true);
		titleText.setText(title);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred over the whole bar, not between the two parts. It is kept to one
		// line, but a long title can still run under the left or right part.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleText, titleParams);

		rightLayout = part(context, rightIcon, rightText, padding);
		// Index 1 relies on part adding the TextView after the ImageView; reordering part would
		// break this cast.
		this.rightText = (TextView) rightLayout.getChildAt(1);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);
	}

	/** A clickable row of an optional icon and a text. */
	private static LinearLayout part(Context context, int icon, String text, int padding) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// The 12dp side padding widens the clickable area of each part beyond its icon and text.
		layout.setPadding(padding, 0, padding, 0);
		ImageView image = new ImageView(context);
		// Only positive ids are loaded. For -1 or 0, GONE removes the image from the layout, so
		// the text sits at the padding edge.
		if (icon > 0) {
			image.setImageResource(icon);
		} else {
			image.setVisibility(View.GONE);
		}
		layout.addView(image);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setText(text);
		layout.addView(textView);
		return layout;
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}

	/** Sets the text of the right part. */
	public void setRightBtn(String text) {
		// Only the right part's text can be changed later; the left text is fixed once the bar is
		// built.
		rightText.setText(text);
	}

	public void hideRightView() {
		// GONE removes the right part's icon, its text and its click area together.
		rightLayout.setVisibility(View.GONE);
	}

	public void showRightView() {
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}
}
