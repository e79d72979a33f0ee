/*
 * Clips the ImageView's drawing to a rounded rectangle. onDraw draws the normal image into an
 * offscreen layer, then draws a cached mask bitmap over it, keeping image pixels only where the
 * mask is opaque. The mask is built on the first draw at the view's size, and onSizeChanged drops
 * it so the next draw rebuilds it.
 */
package com.ixvivik.jiatinggou.liu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with round corners: the picture is drawn on a layer and a round-rect mask is laid
 * over it with DST_IN.
 */
public class RoundImageViewByXfermode extends ImageView {

	private Paint maskPaint;
	private Bitmap mask;
	private float radius;

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ten density-independent pixels turned into pixels; for example, density 2 gives a 20px
		// corner radius.
		radius = 10 * getResources().getDisplayMetrics().density;
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing the mask makes the next draw rebuild it; a mask of the old size would clip at
		// the wrong edges.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		if (mask == null) {
			mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			new Canvas(mask).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		}
		// The layer keeps DST_IN working only on the image's own pixels, not on whatever lies
		// behind the view.
		int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}
}
