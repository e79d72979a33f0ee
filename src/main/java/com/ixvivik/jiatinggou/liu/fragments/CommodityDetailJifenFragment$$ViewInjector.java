/*
 * Looks up each view field of CommodityDetailJifenFragment by resource id under the given source,
 * casts it to the field's type and stores it on the fragment. For four of them (detailKefu,
 * jifenDizhi, jifenxieyiText and jifenxieyiImg) it also sets a click listener that hands the
 * clicked view to the fragment's single onClick. inject must run once the layout has been
 * inflated, because every lookup is required. reset later nulls the same fifteen fields, so the
 * fragment keeps no views after its view is torn down.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CommodityDetailJifenFragment$$ViewInjector {
  /**
   * A single local is reused for every lookup. Each view is assigned to its field before any
   * listener is attached, so the listener's target already has the field set when a click can
   * arrive.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.fragments.CommodityDetailJifenFragment target, Object source) {
    View view16;
    // findRequiredView fails at once when the id is absent from the layout. The quoted description
    // names the field, and the method where there is one, so the error points to the binding that
    // broke.
    view16 = finder.findRequiredView(source, R.id.detailScrollView, "field 'mScrollView'");
    // The cast must match the layout's widget class. If the layout declares another class here,
    // inject throws a ClassCastException instead of binding a wrong type.
    target.mScrollView = (com.ixvivik.jiatinggou.verticalslide.CustScrollView) view16;
    view16 = finder.findRequiredView(source, R.id.detailName, "field 'mGoodName'");
    target.mGoodName = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.detailNewPrice, "field 'mNewPrice'");
    target.mNewPrice = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.detailOldPrice, "field 'mOldPrice'");
    target.mOldPrice = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.detailAddress, "field 'mAddress'");
    target.mAddress = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.detailPick, "field 'mPick'");
    target.mPick = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.detailTopImage, "field 'mCycleViewPager'");
    target.mCycleViewPager = (com.ixvivik.jiatinggou.zhang.views.CycleViewPager) view16;
    view16 = finder.findRequiredView(source, R.id.detailKefu, "field 'detailKefu' and method 'onClick'");
    target.detailKefu = (android.widget.LinearLayout) view16;
    // The anonymous listener captures the final target and forwards the view it receives. The
    // fragment's onClick tells the four clickable views apart by calling getId on that view.
    view16.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0)
          ;
        }
      });
    view16 = finder.findRequiredView(source, R.id.jifenDizhi, "field 'jifenDizhi' and method 'onClick'");
    target.jifenDizhi = (android.widget.EditText) view16;
    view16.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0)
          ;
        }
      });
    view16 = finder.findRequiredView(source, R.id.jifenShangpin, "field 'jifenShangpin'");
    target.jifenShangpin = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.jifenWode, "field 'jifenWode'");
    target.jifenWode = (android.widget.TextView) view16;
    view16 = finder.findRequiredView(source, R.id.jifenxieyiText, "field 'jifenxieyiText' and method 'onClick'");
    target.jifenxieyiText = (android.widget.TextView) view16;
    view16.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0)
          ;
        }
      });
    view16 = finder.findRequiredView(source, R.id.jifenxieyiIcon, "field 'jifenxieyiIcon'");
    target.jifenxieyiIcon = (android.widget.ImageView) view16;
    view16 = finder.findRequiredView(source, R.id.jifenxieyiImg, "field 'jifenxieyiImg' and method 'onClick'");
    target.jifenxieyiImg = (android.widget.LinearLayout) view16;
    view16.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0)
          ;
        }
      });
    view16 = finder.findRequiredView(source, R.id.jifenBeizu, "field 'jifenBeizu'");
    target.jifenBeizu = (android.widget.EditText) view16;
  }

  /**
   * Nulls exactly the fields set by inject and removes no listeners. Call it when the fragment's
   * view is destroyed and not before, since the fragment's code dereferences these fields.
   */
  public static void reset(com.ixvivik.jiatinggou.liu.fragments.CommodityDetailJifenFragment target) {
    target.mScrollView = null;
    target.mGoodName = null;
    target.mNewPrice = null;
    target.mOldPrice = null;
    target.mAddress = null;
    target.mPick = null;
    target.mCycleViewPager = null;
    target.detailKefu = null;
    target.jifenDizhi = null;
    target.jifenShangpin = null;
    target.jifenWode = null;
    target.jifenxieyiText = null;
    target.jifenxieyiIcon = null;
    target.jifenxieyiImg = null;
    target.jifenBeizu = null;
  }
}
