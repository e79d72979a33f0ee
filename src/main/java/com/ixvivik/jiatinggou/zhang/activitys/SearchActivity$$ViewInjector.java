/*
 * Binds the eight SearchActivity views from a source by resource id, casting each into the
 * matching field, and reset sets those same fields back to null. Each lookup uses the required
 * variant, and its description string names the target field so a missing view can be reported.
 * The ids, casts and field names must stay in step with the @InjectView declarations in
 * SearchActivity.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
    View view;
    // The description string names the field being filled, not the view id.
    view = finder.findRequiredView(source, R.id.gv_search, "field 'mHotSearch'");
    target.mHotSearch = (GridView) view;
    view = finder.findRequiredView(source, R.id.rl_search_confirm, "field 'mConfirmRelativeLayout'");
    target.mConfirmRelativeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearch'");
    target.mSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.lv_search_history, "field 'mHistory'");
    target.mHistory = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_search_delete, "field 'mDeleteHistory'");
    target.mDeleteHistory = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_search_history, "field 'mLinearHistory'");
    target.mLinearHistory = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_sssw, "field 'mLinearHistoryTitle'");
    target.mLinearHistoryTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_asdsad, "field 'mLinearHotSearch'");
    target.mLinearHotSearch = (LinearLayout) view;
  }

  /**
   * Clears every field set in inject, so the activity no longer refers to its old views.
   */
  public static void reset(SearchActivity target) {
    target.mHotSearch = null;
    target.mConfirmRelativeLayout = null;
    target.mSearch = null;
    target.mHistory = null;
    target.mDeleteHistory = null;
    target.mLinearHistory = null;
    target.mLinearHistoryTitle = null;
    target.mLinearHotSearch = null;
  }
}
