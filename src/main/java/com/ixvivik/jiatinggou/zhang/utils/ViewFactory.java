/*
 * Builds banner ImageViews by inflating the zhang_view_banner layout with no parent and handing
 * the view and URL to DownLoad.downLoadPhoto. The second overload attaches the click listener
 * before the download starts.
 */
package com.ixvivik.jiatinggou.zhang.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvivik.jiatinggou.R;

public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		// With a null root, the layout's own root layout params are not applied, so the container
		// that receives the view must size it.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.zhang_view_banner, null);
		DownLoad.downLoadPhoto(context, url, imageView);
		return imageView;
	}


	public static ImageView getImageView(Context context, String url, View.OnClickListener listener) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.zhang_view_banner, null);
		imageView.setOnClickListener(listener);
		DownLoad.downLoadPhoto(context, url, imageView);
		return imageView;
	}
}
