package com.ixvivik.jiatinggou.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The placeholder shown instead of a screen's content for no network, a server error or an empty
 * list: a picture (img), a text (text) and a button (commit, hidden when its text is empty). Built
 * in code, so it needs no layout.
 */
public class MyOccupying extends LinearLayout {
	public ImageView img;
	public TextView text;
	public TextView commit;

	public MyOccupying(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = ZhUtils.DimenTrans.dip2px(context, 20);
		setPadding(padding, padding * 2, padding, padding * 2);

		img = new ImageView(context);
		addView(img, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		text = new TextView(context);
		text.setTextColor(Color.parseColor("#999999"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.topMargin = padding;
		addView(text, textParams);

		commit = new TextView(context);
		commit.setTextColor(Color.parseColor("#666666"));
		commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		commit.setGravity(Gravity.CENTER);
		int buttonPadding = ZhUtils.DimenTrans.dip2px(context, 8);
		commit.setPadding(buttonPadding * 3, buttonPadding, buttonPadding * 3, buttonPadding);
		GradientDrawable border = new GradientDrawable();
		border.setStroke(ZhUtils.DimenTrans.dip2px(context, 1), Color.parseColor("#999999"));
		border.setCornerRadius(ZhUtils.DimenTrans.dip2px(context, 4));
		commit.setBackgroundDrawable(border);
		LinearLayout.LayoutParams commitParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		commitParams.topMargin = padding;
		addView(commit, commitParams);
	}

	public MyOccupying(Context context, int drawable, int stringRes, String buttonText) {
		this(context, drawable, context.getString(stringRes), buttonText);
	}

	public MyOccupying(Context context, int drawable, String message, String buttonText) {
		this(context);
		reset(drawable, message, buttonText, null);
	}

	/**
	 * Shows the picture, the text and the button text (button hidden when the text is empty), with
	 * the listener on the button.
	 */
	public void reset(int drawable, String message, String buttonText, View.OnClickListener listener) {
		img.setImageResource(drawable);
		text.setText(message);
		commit.setText(buttonText);
		commit.setVisibility(buttonText == null || buttonText.length() == 0 ? View.GONE : View.VISIBLE);
		commit.setOnClickListener(listener);
	}

	public void reset(int drawable, int stringRes, String buttonText, View.OnClickListener listener) {
		reset(drawable, getContext().getString(stringRes), buttonText, listener);
	}

	/**
	 * As reset above, then sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the picture, the
	 * text and the button.
	 */
	public void reset(int drawable, String message, String buttonText, View.OnClickListener listener,
			int imgVisibility, int textVisibility, int commitVisibility) {
		reset(drawable, message, buttonText, listener);
		img.setVisibility(imgVisibility);
		text.setVisibility(textVisibility);
		commit.setVisibility(commitVisibility);
	}

	public void reset(int drawable, int stringRes, String buttonText, View.OnClickListener listener,
			int imgVisibility, int textVisibility, int commitVisibility) {
		reset(drawable, getContext().getString(stringRes), buttonText, listener, imgVisibility,
				textVisibility, commitVisibility);
	}
}
