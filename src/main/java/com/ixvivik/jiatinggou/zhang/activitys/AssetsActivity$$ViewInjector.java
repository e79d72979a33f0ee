/*
 * Binds AssetsActivity's views: it looks up ll_recharge and zican in the source, stores them in
 * the target's fields, and sends recharge clicks to target.onClick.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

/**
 * 资产
 */
public class AssetsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AssetsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_recharge, "field 'llRecharge' and method 'onClick'");
    target.llRecharge = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.zican, "field 'zican'");
    target.zican = (TextView) view;
  }

  /**
   * Clears both bound fields so the activity no longer holds the views.
   */
  public static void reset(AssetsActivity target) {
    target.llRecharge = null;
    target.zican = null;
  }
}
