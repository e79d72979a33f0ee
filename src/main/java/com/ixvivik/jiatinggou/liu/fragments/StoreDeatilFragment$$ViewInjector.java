/*
 * Generated ButterKnife binder for StoreDeatilFragment. inject looks up each annotated view by
 * resource id in the source, casts it to the field's type and assigns it to the fragment, and it
 * also wires the favourite layout's click to the fragment's onClick. reset nulls the same fields
 * again. ButterKnife.inject and ButterKnife.reset in the fragment dispatch to these two methods,
 * so inject must run before any bound field is read.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;

public class StoreDeatilFragment$$ViewInjector {
  /**
   * findRequiredView fails for a missing id, and its message names the field (and method) that
   * needed the view. Each result is cast to the field's declared type, so a layout whose view has
   * a different type fails here with a cast error.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.fragments.StoreDeatilFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storeName, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeShoucangImg, "field 'mShoucangImg'");
    target.mShoucangImg = (ImageView) view;
    // This one lookup feeds both a field and a click binding. The anonymous listener ignores the
    // clicked view and calls the fragment's no-argument onClick.
    view = finder.findRequiredView(source, R.id.storeShoucangLayout, "field 'mShoucangLayout' and method 'onClick'");
    target.mShoucangLayout = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.storeAddress, "field 'mAddress'");
    target.mAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.storePhone, "field 'mPhone'");
    target.mPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeHuanjing, "field 'mHuanjing'");
    target.mHuanjing = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeBeizhu, "field 'mBeizhu'");
    target.mBeizhu = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeImg, "field 'mStoreImg'");
    target.mStoreImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detailScrollView, "field 'detailScrollView'");
    target.detailScrollView = (CustScrollView) view;
    view = finder.findRequiredView(source, R.id.shoucangText, "field 'shoucangText'");
    target.shoucangText = (TextView) view;
  }

  /**
   * Clears all ten fields set by inject, so stale views are not used after the fragment's view is
   * destroyed.
   */
  public static void reset(com.ixvivik.jiatinggou.liu.fragments.StoreDeatilFragment target) {
    target.mName = null;
    target.mShoucangImg = null;
    target.mShoucangLayout = null;
    target.mAddress = null;
    target.mPhone = null;
    target.mHuanjing = null;
    target.mBeizhu = null;
    target.mStoreImg = null;
    target.detailScrollView = null;
    target.shoucangText = null;
  }
}
