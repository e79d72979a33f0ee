package com.ixvivik.jiatinggou.zhang.utils;

import org.belvevex.sdk.base.ActionBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a server picture (a path under ActionBase.PIC_BASE_URL) into an ImageView through the
 * image loader.
 */
public class DownLoad {

	/**
	 * With the loader's default pictures.
	 */
	public static void downLoadPhoto(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(ActionBase.PIC_BASE_URL + url, imageView);
	}

	/**
	 * With defaultRes shown while loading, for an empty url and on failure; listener may be null.
	 */
	public static void downLoadPhoto(Context context, String url, ImageView imageView, int defaultRes,
			ImageLoadingListener listener) {
		DisplayImageOptions options = baseOptions().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
		ImageLoader.getInstance().displayImage(ActionBase.PIC_BASE_URL + url, imageView, options, listener);
	}

	/**
	 * flag 1 is for a background picture: defaultRes is first handed to the view as a bitmap
	 * (through setImageBitmap, so a blurring view blurs it too) and stays while loading and on
	 * failure.
	 */
	public static void downLoadPhoto(Context context, String url, ImageView imageView, int defaultRes,
			ImageLoadingListener listener, int flag) {
		imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), defaultRes));
		ImageLoader.getInstance().displayImage(ActionBase.PIC_BASE_URL + url, imageView, baseOptions().build(),
				listener);
	}

	/** The same caching and decoding as the loader's defaults (JApplication), with no default picture. */
	private static DisplayImageOptions.Builder baseOptions() {
		return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true);
	}
}
