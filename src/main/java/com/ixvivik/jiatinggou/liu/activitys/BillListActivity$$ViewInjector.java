/*
 * Looks up the bill list view and its swipe-refresh container by id in source and stores them on
 * BillListActivity, failing if either id is absent. Reset nulls both fields.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class BillListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.activitys.BillListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.billListList, "field 'billListList'");
    // The view with this id must be a SpreadListView, or the cast fails.
    target.billListList = (com.ixvivik.jiatinggou.zhang.views.SpreadListView) view;
    view = finder.findRequiredView(source, R.id.billListLayout, "field 'billListLayout'");
    target.billListLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
  }

  public static void reset(com.ixvivik.jiatinggou.liu.activitys.BillListActivity target) {
    target.billListList = null;
    target.billListLayout = null;
  }
}
