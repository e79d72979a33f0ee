/*
 * Used by ButterKnife.inject to bind GroupBuyActivity's groupTopMenu to the R.id.groupTopMenu
 * view; reset clears it again.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class GroupBuyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupBuyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupTopMenu, "field 'groupTopMenu'");
    target.groupTopMenu = (RecyclerView) view;
  }

  public static void reset(GroupBuyActivity target) {
    target.groupTopMenu = null;
  }
}
