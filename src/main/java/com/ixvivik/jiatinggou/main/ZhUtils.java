package com.ixvivik.jiatinggou.main;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Small helpers shared by the screens: network, screen, cache, number text, JSON, images.
 */
public class ZhUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The versionName of the app's package, "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The folder of the image disk cache (created when missing).
	 */
	public static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Size in bytes of the files in the image disk cache.
	 */
	public static double getCacheSize(Context context) {
		double size = 0;
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * Empties the image caches: the memory cache, and the files of the disk cache that are older
	 * than the given number of days (0: all of them).
	 */
	public static void deleteAllCacheImageFile(Context context, int days) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				if (days == 0 || file.lastModified() < limit) {
					file.delete();
				}
			}
		}
	}

	/**
	 * A blurred copy of the bitmap (used behind the user's head picture).
	 */
	public static Bitmap blurImage(Bitmap bitmap, Context context) {
		int width = Math.max(1, bitmap.getWidth() / 8);
		int height = Math.max(1, bitmap.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] out = new int[pixels.length];
		int radius = 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -radius; dy <= radius; dy++) {
					int yy = Math.min(height - 1, Math.max(0, y + dy));
					for (int dx = -radius; dx <= radius; dx++) {
						int xx = Math.min(width - 1, Math.max(0, x + dx));
						int p = pixels[yy * width + xx];
						a += (p >>> 24);
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		small.setPixels(out, 0, width, 0, 0, width, height);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	/**
	 * The number with two decimals, e.g. 5 gives "5.00" and 2.345 gives "2.35".
	 */
	public static String keep2Double(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static <T> T string2Object(Class<T> clazz, String text) {
		return JSON.parseObject(text, clazz);
	}

	public static void HideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static class DimenTrans {
		public static int dip2px(Context context, float dpValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
	}

	public static class ProgressDialog {
		/**
		 * A "加载中..." dialog, not shown yet.
		 */
		public static android.app.ProgressDialog showProgressDialog(Context context) {
			return showProgressDialog(context, "加载中...", true);
		}

		/**
		 * A dialog with the message, not shown yet.
		 */
		public static android.app.ProgressDialog showProgressDialog(Context context, String message,
				boolean cancelable) {
			android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}

	public static class ImageZip {
		public static class ImageSize {
			public int width;
			public int height;
		}

		/**
		 * The size to decode for the ImageView: its laid-out size, else its layout params, else its
		 * max size, else the screen size.
		 */
		public static ImageSize getImageViewSize(ImageView imageView) {
			ImageSize size = new ImageSize();
			DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			size.width = side(imageView.getWidth(), params == null ? 0 : params.width, imageView.getMaxWidth(),
					metrics.widthPixels);
			size.height = side(imageView.getHeight(), params == null ? 0 : params.height, imageView.getMaxHeight(),
					metrics.heightPixels);
			return size;
		}

		/**
		 * The first positive of laidOut, param and max, else (or when max is unbounded) screen.
		 */
		private static int side(int laidOut, int param, int max, int screen) {
			int side = laidOut > 0 ? laidOut : param > 0 ? param : max;
			return side <= 0 || side == Integer.MAX_VALUE ? screen : side;
		}

		/**
		 * Decodes the file at a power-of-two sample size that keeps it at least reqWidth x reqHeight.
		 */
		public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
