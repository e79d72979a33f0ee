/*
 * Binds and unbinds GroupBuyFragment's five view fields. inject looks each one up by id in source
 * through the ButterKnife finder and casts it to the field's declared type, and reset sets all
 * five back to null.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;

public class GroupBuyFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing from source, and names the quoted field in its
   * message, so the layout must hold all five ids with these view classes.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.fragments.GroupBuyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mGridList, "field 'mGridList'");
    target.mGridList = (ListView) view;
    view = finder.findRequiredView(source, R.id.LayoutGrid, "field 'LayoutGrid'");
    target.LayoutGrid = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mList, "field 'mList'");
    target.mList = (SpreadListView) view;
    view = finder.findRequiredView(source, R.id.mLayoutList, "field 'mLayoutList'");
    target.mLayoutList = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.LayoutList, "field 'LayoutList'");
    target.LayoutList = (LinearLayout) view;
  }

  /**
   * ButterKnife.reset calls this from the fragment's onDestroyView, so the fragment keeps no
   * references into a destroyed view tree.
   */
  public static void reset(com.ixvivik.jiatinggou.liu.fragments.GroupBuyFragment target) {
    target.mGridList = null;
    target.LayoutGrid = null;
    target.mList = null;
    target.mLayoutList = null;
    target.LayoutList = null;
  }
}
