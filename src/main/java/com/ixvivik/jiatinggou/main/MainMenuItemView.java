/*
 * Builds a tab item entirely in code. Both constructors lead into init, and the XML one first
 * reads its attributes through three small TypedArray helpers. init stacks a FrameLayout above the
 * name: the frame holds the icon, with a badge pinned to its top right. The two colours and two
 * icon ids that init stores are what changeState switches between. showRed drives the badge's
 * number and visibility.
 */
package com.ixvivik.jiatinggou.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab item: an icon over a name, with a red count badge on the icon. changeState switches between
 * the selected and unselected colour and icon. Built in code; from XML it reads android:text (name),
 * android:textColor (unselected colour), android:textColorHighlight (selected colour), android:src
 * (unselected icon) and android:icon (selected icon).
 */
public class MainMenuItemView extends LinearLayout {
	private int selectedColor;
	private int unselectedColor;
	private int selectedDrawable;
	private int unselectedDrawable;
	private ImageView icon;
	private TextView name;
	private TextView badge;

	public MainMenuItemView(Context context, int selectedColor, int unselectedColor, int selectedDrawable,
			int unselectedDrawable, String menuName) {
		super(context);
		init(selectedColor, unselectedColor, selectedDrawable, unselectedDrawable, menuName);
	}

	public MainMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without android:textColor this grey is used. The highlight colour also falls back to it,
		// so without android:textColorHighlight both states share one colour.
		int textColor = color(context, attrs, android.R.attr.textColor, Color.parseColor("#666666"));
		int unselectedIcon = resource(context, attrs, android.R.attr.src);
		int selectedIcon = resource(context, attrs, android.R.attr.icon);
		// When android:icon is missing (id 0), the unselected icon is used for both states, so
		// selection changes only the colour. If android:src is missing too, both ids are 0 and the
		// icon stays empty.
		init(color(context, attrs, android.R.attr.textColorHighlight, textColor), textColor,
				selectedIcon != 0 ? selectedIcon : unselectedIcon, unselectedIcon,
				text(context, attrs, android.R.attr.text));
	}

	private void init(int selectedColor, int unselectedColor, int selectedDrawable, int unselectedDrawable,
			String menuName) {
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
		this.selectedDrawable = selectedDrawable;
		this.unselectedDrawable = unselectedDrawable;
		Context context = getContext();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		FrameLayout iconLayout = new FrameLayout(context);
		icon = new ImageView(context);
		// The badge is 16dp high; at density 2, dip2px gives 16*2+0.5, which truncates to 32px.
		int badgeSize = ZhUtils.DimenTrans.dip2px(context, 16);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The icon is inset half a badge on each side and a quarter badge at the top. The badge
		// pinned to the frame's top right therefore overlaps the icon's corner without hiding it;
		// with a 32px badge that is 16px on the sides and 8px on top.
		iconParams.setMargins(badgeSize / 2, badgeSize / 4, badgeSize / 2, 0);
		iconLayout.addView(icon, iconParams);

		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setGravity(Gravity.CENTER);
		badge.setMinWidth(badgeSize);
		// The minimum width equals the height, so a single digit makes a circle, while longer
		// counts widen the badge into a pill.
		badge.setPadding(badgeSize / 8, 0, badgeSize / 8, 0);
		GradientDrawable red = new GradientDrawable();
		red.setColor(Color.RED);
		// A corner radius of half the fixed height rounds the short ends fully.
		red.setCornerRadius(badgeSize / 2);
		badge.setBackgroundDrawable(red);
		badge.setVisibility(View.GONE);
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize,
				Gravity.TOP | Gravity.RIGHT);
		iconLayout.addView(badge, badgeParams);
		addView(iconLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		name.setGravity(Gravity.CENTER);
		name.setText(menuName);
		addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// New items start unselected. This call needs name and icon to exist already, so it must
		// stay after they are created.
		changeState(false);
	}

	/** Shows the selected (true) or unselected colour and icon. */
	public void changeState(boolean selected) {
		name.setTextColor(selected ? selectedColor : unselectedColor);
		int drawable = selected ? selectedDrawable : unselectedDrawable;
		// An id of 0 means no icon was given, so the image already shown is left in place.
		if (drawable != 0) {
			icon.setImageResource(drawable);
		}
	}

	/** Shows the count in the red badge, or hides the badge when count is 0 or less. */
	public void showRed(int count) {
		// The text is set even when the count hides the badge, so it goes stale until the next
		// positive count.
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each helper reads one attribute from a one-element TypedArray and recycles it. When the
	 * attribute is missing, getResourceId returns 0 and getString returns null.
	 */
	private static int color(Context context, AttributeSet attrs, int attr, int defaultColor) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		int value = a.getColor(0, defaultColor);
		a.recycle();
		return value;
	}

	private static int resource(Context context, AttributeSet attrs, int attr) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		int value = a.getResourceId(0, 0);
		a.recycle();
		return value;
	}

	private static String text(Context context, AttributeSet attrs, int attr) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		String value = a.getString(0);
		a.recycle();
		return value;
	}
}
