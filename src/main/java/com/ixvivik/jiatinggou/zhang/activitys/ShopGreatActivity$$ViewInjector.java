/*
 * Binds the views of ShopGreatActivity's layout to its fields and sends two click targets to its
 * onClick. inject looks up each required view by id in source, casts it to the field's type and
 * stores it on target. The search-cancel container and the search container both get listeners
 * that forward to target.onClick. reset only nulls the five view fields and leaves the listeners
 * on the views.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.StringEditText;

public class ShopGreatActivity$$ViewInjector {
  /**
   * Each findRequiredView call carries a text naming the field or method it serves; rl_search is
   * bound only for its click and is not stored on target.
   */
  public static void inject(ButterKnife.Finder finder, final  ShopGreatActivity target, Object source) {
    View view = finder.findRequiredView(source, R.id.et_search_shop, "field 'mEditSearch'");
    target.mEditSearch = (StringEditText) view;
    view = finder.findRequiredView(source, R.id.lv_shop_great, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.srl_shop_great, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rl_search_cancel_shop, "field 'mCancel' and method 'onClick'");
    target.mCancel = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
    target.mLocation = (TextView) finder.findRequiredView(source, R.id.tv_location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.rl_search, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(ShopGreatActivity target) {
    target.mEditSearch = null;
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mCancel = null;
    target.mLocation = null;
  }
}
