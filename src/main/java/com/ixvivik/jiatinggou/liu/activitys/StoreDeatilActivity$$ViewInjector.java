/*
 * Binds the detailDraglayout view into StoreDeatilActivity.mDraglayout, failing if the id is
 * absent; reset clears that field to null.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

public class StoreDeatilActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StoreDeatilActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailDraglayout, "field 'mDraglayout'");
    target.mDraglayout = (DragLayout) view;
  }

  public static void reset(StoreDeatilActivity target) {
    target.mDraglayout = null;
  }
}
