/*
 * Binds the two views of the points-history screen. inject looks up the list and the score label
 * by id in source and casts each into the activity's field. reset sets both fields back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class GradeActivtiy$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.zhang.activitys.GradeActivtiy target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_grade, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'mGrade'");
    target.mGrade = (TextView) view;
  }

  public static void reset(com.ixvivik.jiatinggou.zhang.activitys.GradeActivtiy target) {
    target.mListView = null;
    target.mGrade = null;
  }
}
