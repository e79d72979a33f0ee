/*
 * Keeps the logged-in user's fields and the screen size in static state, and offers helpers that
 * read it. Each isLogin overload tests SimpleUserInfo.userId, where 0 means no user is logged in;
 * two of them also open the login screen in that case. The other helpers build image URLs from
 * ActionBase.PIC_BASE_URL and mask or check phone numbers.
 */
package com.ixvivik.jiatinggou.liu.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belvevex.sdk.base.ActionBase;

public class ToolUtils2 {

	public static class SimpleUserInfo {

		/**
		 * 0 is the logged-out value every isLogin overload checks; any nonzero id counts as logged
		 * in.
		 */
		public static int userId = 0;
		public static String code;
		public static String payPwd;
		public static String nickName;
		public static String headImg;
		public static int score;
	}

	/**
	 * Filled in JApplication.onCreate and stays 0 until then.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static String versionName = "";

	/**
	 * The url is appended to PIC_BASE_URL exactly as given, so it must be a relative path.
	 */
	public static void display(ImageView img, String url) {
		ImageLoader.getInstance().displayImage(
				ActionBase.PIC_BASE_URL + url, img);
	}
	
	/**
	 * When logged in, starts the intent if it is non-null and returns true. Otherwise it starts
	 * LoginActivity, ignores the intent and returns false.
	 */
	public static boolean isLogin(Context context, Intent intent) {
		if (SimpleUserInfo.userId == 0) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		} else {
			if (intent != null) {
				context.startActivity(intent);
			}
			return true;
		}
	}

	public static boolean isLogin(Context context) {
		if (SimpleUserInfo.userId == 0) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}

	public static boolean isLogin() {
		if (SimpleUserInfo.userId == 0) {
			return false;
		} else {
			return true;
		}
	}

	public static int[] getColors() {
		return new int[] { android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light };
	}

	/**
	 * Keeps the first three and last four characters of an 11-character string and puts four
	 * asterisks between them, e.g. 12345678901 gives 123****8901. Any other length throws.
	 */
	public static String getCode(String code) throws Exception {
		if (code == null || TextUtils.isEmpty(code) || code.length() != 11) {
			throw new Exception("手机号码有误");
		}
		return code.substring(0, 3) + "****"
				+ code.substring(code.length() - 4);
	}

	/**
	 * Input shorter than 11 throws. Other input goes to the pattern, which accepts only 11 digits
	 * starting with 13, with 15 followed by a digit other than 4, or with 18; longer strings
	 * therefore return false.
	 */
	public static boolean isMobileNO(String mobiles) throws Exception {
		if (mobiles.length() < 11) {
			throw new Exception("请输入11位手机号码");
		}
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
