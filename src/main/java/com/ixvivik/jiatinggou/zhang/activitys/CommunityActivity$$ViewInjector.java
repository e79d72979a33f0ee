/*
 * Binds the two views CommunityActivity reads, the review list and the swipe-refresh layout, from
 * their layout ids into its package-visible fields. Each lookup is labelled with the field it
 * fills, and reset sets both fields back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CommunityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommunityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_community, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.srl_community, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(CommunityActivity target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
