/*
 * Binds the three views of the points-ranking screen. inject looks up the ranking list, the
 * exchange button and the refresh layout by id in source, casts each into the activity's field and
 * fails at once if one is missing. reset nulls all three.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class IntegralRankActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.zhang.activitys.IntegralRankActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_integral_ranking, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_integral_duihuan, "field 'mDuiHuan'");
    target.mDuiHuan = (TextView) view;
    view = finder.findRequiredView(source, R.id.srl_integral_ranking, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.ixvivik.jiatinggou.zhang.activitys.IntegralRankActivity target) {
    target.mListView = null;
    target.mDuiHuan = null;
    target.mSwipeRefreshLayout = null;
  }
}
