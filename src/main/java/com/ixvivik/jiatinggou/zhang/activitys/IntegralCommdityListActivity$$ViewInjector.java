/*
 * Binds the three views of the points-exchange grid screen. inject looks each one up by id in
 * source, casts it and stores it in the activity's grid, refresh-layout or sort-bar field, so a
 * missing view fails at once rather than later. reset sets all three fields back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class IntegralCommdityListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.zhang.activitys.IntegralCommdityListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_comedity_list, "field 'mGridView'");
    target.mGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.srl_commodity_list, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.ll_sort_layout, "field 'mLayout'");
    target.mLayout = (LinearLayout) view;
  }

  public static void reset(com.ixvivik.jiatinggou.zhang.activitys.IntegralCommdityListActivity target) {
    target.mGridView = null;
    target.mRefreshLayout = null;
    target.mLayout = null;
  }
}
