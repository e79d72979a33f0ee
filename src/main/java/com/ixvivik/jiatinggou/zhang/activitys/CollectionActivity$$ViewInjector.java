/*
 * Binds CollectionActivity's two tab labels, two tab rows and fragment container by id, casting
 * each found view to its field type. Both tab rows get a click listener that passes the clicked
 * view to target.onClick, where the view id picks the tab. reset nulls all five fields.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CollectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CollectionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_community, "field 'mTextCommodity'");
    target.mTextCommodity = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_community, "field 'mLinearCommodity' and method 'onClick'");
    target.mLinearCommodity = (LinearLayout) view;
    // target is final so the anonymous listener can capture it; each click passes on the tapped
    // row, and onClick switches on that row's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'mTextShop'");
    target.mTextShop = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_shop, "field 'mLinearShop' and method 'onClick'");
    target.mLinearShop = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_collection_container, "field 'mLinearContainer'");
    target.mLinearContainer = (LinearLayout) view;
  }

  /**
   * Only the fields are cleared; the click listeners that inject set stay on the views.
   */
  public static void reset(CollectionActivity target) {
    target.mTextCommodity = null;
    target.mLinearCommodity = null;
    target.mTextShop = null;
    target.mLinearShop = null;
    target.mLinearContainer = null;
  }
}
