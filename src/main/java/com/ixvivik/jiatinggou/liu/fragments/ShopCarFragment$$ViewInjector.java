/*
 * Binds ShopCarFragment's shopcarFootView to the required view with id shopcarFootView found in
 * source, and reset sets it back to null; ButterKnife's inject and reset calls reach these
 * methods.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class ShopCarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShopCarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shopcarFootView, "field 'shopcarFootView'");
    target.shopcarFootView = (LinearLayout) view;
  }

  public static void reset(ShopCarFragment target) {
    target.shopcarFootView = null;
  }
}
