/*
 * Binds the coupon list view from its layout id into CouponActivity's mListView field; reset sets
 * that field back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CouponActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CouponActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_coupon, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(CouponActivity target) {
    target.mListView = null;
  }
}
