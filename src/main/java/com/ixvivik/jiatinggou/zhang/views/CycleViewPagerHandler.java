/*
 * A Handler that only keeps the Context given to its constructor and overrides no message
 * handling.
 */
package com.ixvivik.jiatinggou.zhang.views;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
