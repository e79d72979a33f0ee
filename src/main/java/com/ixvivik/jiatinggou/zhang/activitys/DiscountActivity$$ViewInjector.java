/*
 * Binds DiscountActivity's views. inject looks up each view by id in source through the finder,
 * casts it to its field's type and stores it on the target. It then routes clicks on both tab
 * containers to the target's one onClick. reset clears only the view fields and leaves the click
 * listeners in place.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class DiscountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscountActivity target, Object source) {
    View view;
    // The description string lets findRequiredView report a missing id by field name; the cast
    // that follows assumes the layout holds that widget type.
    view = finder.findRequiredView(source, R.id.srl_discount_commodity_list, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.gv_discount_comedity_list, "field 'mGridView'");
    target.mGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'mDiscount'");
    target.mDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_miaosha, "field 'mMiaoSha'");
    target.mMiaoSha = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_zhanwei, "field 'mzhan'");
    target.mzhan = (LinearLayout) view;
    // Both containers share the same listener target; onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.ll_discount, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_miaosha, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(DiscountActivity target) {
    target.mRefreshLayout = null;
    target.mGridView = null;
    target.mDiscount = null;
    target.mMiaoSha = null;
    target.mzhan = null;
  }
}
