/*
 * Used by ButterKnife.inject to bind KefuActivity's kefuList to the R.id.kefuList view; reset sets
 * the field back to null.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;

public class KefuActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KefuActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kefuList, "field 'kefuList'");
    target.kefuList = (SpreadListView) view;
  }

  public static void reset(KefuActivity target) {
    target.kefuList = null;
  }
}
