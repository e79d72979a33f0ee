package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.verticalslide.DragLayout;

/**
 * ButterKnife binder for the points page. Each findRequiredView fails with the given description
 * if the id is missing.
 */
public class CommodityDetailJifenActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommodityDetailJifenActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailDraglayout, "field 'mDraglayout'");
    target.mDraglayout = (DragLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar_leftLayout, "field 'toolbarLeftLayout' and method 'onClick'");
    target.toolbarLeftLayout = (LinearLayout) view;
    // All three clickable views forward to the same onClick, which switches on the view id.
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
    view = finder.findRequiredView(source, R.id.jifenduihuan, "field 'jifenduihuan' and method 'onClick'");
    target.jifenduihuan = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops all view references held by the activity.
   */
  public static void reset(CommodityDetailJifenActivity target) {
    target.mDraglayout = null;
    target.toolbarLeftLayout = null;
    target.toolbarRightLayout = null;
    target.jifenduihuan = null;
  }
}
