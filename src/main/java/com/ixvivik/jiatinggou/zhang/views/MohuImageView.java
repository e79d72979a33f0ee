/*
 * Image view that blurs each bitmap passed to setImageBitmap with ZhUtils.blurImage before it is
 * shown.
 */
package com.ixvivik.jiatinggou.zhang.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvivik.jiatinggou.main.ZhUtils;

/**
 * 模糊图片
 */
public class MohuImageView extends ImageView {

	public MohuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MohuImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MohuImageView(Context context) {
		this(context, null);
	}


	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap is ignored and super is not called, so the image already shown stays in
		// place instead of being cleared.
		if(bm!=null) {
			Bitmap bmp = ZhUtils.blurImage(bm, getContext());
			super.setImageBitmap(bmp);
		}

	}
}
