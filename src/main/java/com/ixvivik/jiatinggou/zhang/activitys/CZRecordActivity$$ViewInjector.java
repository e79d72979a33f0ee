/*
 * Binds CZRecordActivity's list and pull-to-refresh views by id, casting each found view to its
 * field type. reset nulls the same two fields so the activity no longer holds those views.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CZRecordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CZRecordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_cz_record, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.srl_cz_record, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(CZRecordActivity target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
