/*
 * Binds the list and the pull-to-refresh layout of TotalCommentActivity into its fields by
 * resource id. inject must run before those fields are used, and reset clears both fields again.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class TotalCommentActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TotalCommentActivity target, Object source) {
        View view;
        // findRequiredView fails with the given field description if the id is missing from the
        // layout, so the field is never left null.
        view = finder.findRequiredView(source, R.id.lv_all_comment, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.srl_all_comment, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    }

    public static void reset(TotalCommentActivity target) {
        target.mListView = null;
        target.mSwipeRefreshLayout = null;
    }
}
