/*
 * Binds the views of the commodity detail screen into a CommodityDetailActivity and routes their
 * clicks to its single onClick method. inject looks up each of seven views by id in source, casts
 * it to the field's type and stores it on target, and for the six clickable ones also attaches a
 * listener. It must run after the target's content view exists. reset clears every field inject
 * assigned.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.MainMenuItemView;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

public class CommodityDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the layout,
   * so a layout mismatch shows up here rather than as a null field later. A view of the wrong
   * class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final CommodityDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailDraglayout, "field 'mDraglayout'");
    target.mDraglayout = (DragLayout) view;
    view = finder.findRequiredView(source, R.id.detailShopCar, "field 'detailShopCar' and method 'onClick'");
    target.detailShopCar = (TextView) view;
    // Each listener captures the final target and passes the clicked view on to target.onClick,
    // which tells the buttons apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detailBuy, "field 'detailBuy' and method 'onClick'");
    target.detailBuy = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_leftLayout, "field 'toolbarLeftLayout' and method 'onClick'");
    target.toolbarLeftLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_rightLayout, "field 'toolbarRightLayout' and method 'onClick'");
    target.toolbarRightLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // mCar and mCollect are cast to the custom MainMenuItemView, so those two ids must point at
    // that view class in the layout.
    view = finder.findRequiredView(source, R.id.detailCar, "field 'mCar' and method 'onClick'");
    target.mCar = (MainMenuItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detailCollect, "field 'mCollect' and method 'onClick'");
    target.mCollect = (MainMenuItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the same seven fields inject set. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(CommodityDetailActivity target) {
    target.mDraglayout = null;
    target.detailShopCar = null;
    target.detailBuy = null;
    target.toolbarLeftLayout = null;
    target.toolbarRightLayout = null;
    target.mCar = null;
    target.mCollect = null;
  }
}
