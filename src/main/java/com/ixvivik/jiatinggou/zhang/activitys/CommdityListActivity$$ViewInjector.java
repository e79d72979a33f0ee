/*
 * Binds the views of CommdityListActivity's layout to its fields and wires click handling, as
 * ButterKnife's generated injector for that class. inject looks up each id in source through
 * finder, casts the view to the field's widget type and stores it on target. The three sort-bar
 * layouts also get a listener that forwards the clicked view to target.onClick. reset nulls the
 * same sixteen fields, so the activity no longer holds the views after release.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CommdityListActivity$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it. findRequiredView throws an
   * exception naming the description string when an id is missing from source, so every id here
   * must exist in the layout. The cast then requires that view to be of the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final CommdityListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_sort_default, "field 'mLayoutDefult' and method 'onClick'");
    target.mLayoutDefult = (LinearLayout) view;
    // Each sort layout's listener passes the clicked view on unchanged, so target.onClick tells
    // the three layouts apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_sort_sale_nums, "field 'mLayoutSaleNums' and method 'onClick'");
    target.mLayoutSaleNums = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_sort_price, "field 'mLayoutPrice' and method 'onClick'");
    target.mLayoutPrice = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The remaining views are bound as fields only, with no listener attached.
    view = finder.findRequiredView(source, R.id.gv_comedity_list, "field 'mGridView'");
    target.mGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.srl_commodity_list, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.tv_default, "field 'tvDefault'");
    target.tvDefault = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_default, "field 'ivDefault'");
    target.ivDefault = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sales, "field 'tvSales'");
    target.tvSales = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_sales, "field 'ivSales'");
    target.ivSales = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'");
    target.ivPrice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_line_1, "field 'llLine1'");
    target.llLine1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_line_2, "field 'llLine2'");
    target.llLine2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_line_3, "field 'llLine3'");
    target.llLine3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_sort_layout, "field 'mLinearSort'");
    target.mLinearSort = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_discount_layout, "field 'mLinearDiscount'");
    target.mLinearDiscount = (LinearLayout) view;
  }

  /**
   * Must clear the same fields that inject sets. It only drops references and removes none of the
   * click listeners set in inject.
   */
  public static void reset(CommdityListActivity target) {
    target.mLayoutDefult = null;
    target.mLayoutSaleNums = null;
    target.mLayoutPrice = null;
    target.mGridView = null;
    target.mRefreshLayout = null;
    target.tvDefault = null;
    target.ivDefault = null;
    target.tvSales = null;
    target.ivSales = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.llLine1 = null;
    target.llLine2 = null;
    target.llLine3 = null;
    target.mLinearSort = null;
    target.mLinearDiscount = null;
  }
}
