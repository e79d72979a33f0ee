/*
 * Binds MainActivity's llContainer and mMenuLayout fields to the views with the matching ids in
 * the given source, and reset sets both fields back to null.
 */
package com.ixvivik.jiatinggou.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.main.MainActivity target, Object source) {
    View view;
    // The third argument names the field so that a missing required view can be reported against
    // it; both views are looked up the same way.
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_container_button, "field 'mMenuLayout'");
    target.mMenuLayout = (LinearLayout) view;
  }

  public static void reset(com.ixvivik.jiatinggou.main.MainActivity target) {
    target.llContainer = null;
    target.mMenuLayout = null;
  }
}
