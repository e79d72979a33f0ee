/*
 * Finds the list and the refresh layout of CzInformationFragment by id, casts them to their field
 * types and stores them. reset nulls both fields when the view is destroyed.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CzInformationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.fragments.CzInformationFragment target, Object source) {
    View view47;
    // findRequiredView fails when the id is missing, and the quoted text names the field that
    // broke.
    view47 = finder.findRequiredView(source, R.id.CzInformationList, "field 'mCzList'");
    target.mCzList = (com.ixvivik.jiatinggou.zhang.views.SpreadListView) view47;
    view47 = finder.findRequiredView(source, R.id.CzInformationLayout, "field 'mCzLayout'");
    target.mCzLayout = (android.support.v4.widget.SwipeRefreshLayout) view47;
  }

  public static void reset(com.ixvivik.jiatinggou.liu.fragments.CzInformationFragment target) {
    target.mCzList = null;
    target.mCzLayout = null;
  }
}
