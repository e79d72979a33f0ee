/*
 * Shows short toasts through one Toast and one styled TextView kept in static fields. Both are
 * created on the first call with the context given then, and later calls reuse them and change
 * only the text.
 */
package com.ixvivik.jiatinggou.liu.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivik.jiatinggou.R;

public class ToastUtils {
	public static Toast mToast;
	public static TextView view;

	public static void MyToast(Context context, String text) {
		if (mToast == null) {
			mToast = new Toast(context);
		}
		if (view == null) {
			view = new TextView(context);
			view.setBackgroundResource(R.drawable.gray4dp_circle_shape_toast);
			view.setPadding(10, 5, 10, 5);
			view.setTextSize(15);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setGravity(Gravity.CENTER);
		}
		view.setText(text);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(view);
		mToast.show();
	}

	/**
	 * Resolves the string resource id through the context and hands the text to the String
	 * version.
	 */
	public static void MyToast(Context context, int id) {
		MyToast(context, context.getResources().getString(id));
	}
}
