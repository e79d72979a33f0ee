/*
 * Binds the views of a CoudanDeatilFragment layout to its fields and later clears them. inject
 * looks up each view by resource id in source through the Finder, casts it to the field's type and
 * stores it. For the collect layout and the pick text, it also installs a click listener that
 * forwards to target.onClick. reset nulls the same fourteen fields that inject sets. Each lookup
 * passes a text naming the field, and for the two clickable views the method too, which the
 * required-view lookup uses in its error when an id is missing from the layout.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

public class CoudanDeatilFragment$$ViewInjector {
  /**
   * source is the view or activity the Finder searches. Each cast throws ClassCastException if the
   * layout declares a different view type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final CoudanDeatilFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storeShoucangImg, "field 'mShoucangImg'");
    target.mShoucangImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shoucangText, "field 'mShoucangText'");
    target.mShoucangText = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeShoucangLayout, "field 'mShoucangLayout' and method 'onClick'");
    target.mShoucangLayout = (LinearLayout) view;
    // Both listeners call the same target.onClick, which tells the two views apart by getId.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detailScrollView, "field 'detailScrollView'");
    target.detailScrollView = (CustScrollView) view;
    view = finder.findRequiredView(source, R.id.detailTopImage, "field 'detailTopImage'");
    target.detailTopImage = (CycleViewPager) view;
    view = finder.findRequiredView(source, R.id.coudanYudingPrice, "field 'mYudingPrice'");
    target.mYudingPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanChangePrice, "field 'mChangePrice'");
    target.mChangePrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanName, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanWeikuan, "field 'mWeikuan'");
    target.mWeikuan = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanShijian, "field 'mShijian'");
    target.mShijian = (TextView) view;
    // Like the collect layout, this view is both stored and wired to onClick.
    view = finder.findRequiredView(source, R.id.mPick, "field 'mPick' and method 'onClick'");
    target.mPick = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coudanDingjian, "field 'mDingjian'");
    target.mDingjian = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanDingjinTime, "field 'mDingjinTime'");
    target.mDingjinTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.coudanWeikuanTime, "field 'mWeikuanTime'");
    target.mWeikuanTime = (TextView) view;
  }
  /**
   * Only the fields are cleared; the listeners set in inject stay on their views.
   */
  public static void reset(CoudanDeatilFragment target) {
    target.mShoucangImg = null;
    target.mShoucangText = null;
    target.mShoucangLayout = null;
    target.detailScrollView = null;
    target.detailTopImage = null;
    target.mYudingPrice = null;
    target.mChangePrice = null;
    target.mName = null;
    target.mWeikuan = null;
    target.mShijian = null;
    target.mPick = null;
    target.mDingjian = null;
    target.mDingjinTime = null;
    target.mWeikuanTime = null;
  }
}
