/*
 * Binds each view that BillItemActivity declares to the view with its id when inject runs, and
 * clears those fields when reset runs. Every lookup goes through findRequiredView, so each id must
 * exist in the source layout. The string passed with each lookup names the field for the error
 * raised when an id is absent. The avatar view also gets a click listener that forwards to the
 * activity's onClick.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class BillItemActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.liu.activitys.BillItemActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.billItemUserurl, "field 'billItemUserurl' and method 'onClick'");
    // The cast throws ClassCastException if the view with this id is not a
    // RoundImageViewByXfermode, so the layout and the field type must agree.
    target.billItemUserurl = (com.ixvivik.jiatinggou.liu.views.RoundImageViewByXfermode) view;
    // The listener ignores the clicked view p0 and calls target.onClick() with no arguments, which
    // matches the activity's @OnClick method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(

          android.view.View p0
        ) {
          target.onClick(
);        }
      });
    // The same view variable is reused for each lookup in turn, and each result is cast to
    // TextView before it is stored.
    view = finder.findRequiredView(source, R.id.billItemUserName, "field 'billItemUserName'");
    target.billItemUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemMoney, "field 'billItemMoney'");
    target.billItemMoney = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemState, "field 'billItemState'");
    target.billItemState = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemLaiyuan, "field 'billItemLaiyuan'");
    target.billItemLaiyuan = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemLaiyuan2, "field 'billItemLaiyuan2'");
    target.billItemLaiyuan2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bill_number, "field 'billNumber'");
    target.billNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bill_number_d, "field 'billNumberD'");
    target.billNumberD = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemshijian, "field 'billItemshijian'");
    target.billItemshijian = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.billItemshijian2, "field 'billItemshijian2'");
    target.billItemshijian2 = (android.widget.TextView) view;
  }

  /**
   * Nulls every field that inject set, so the activity stops holding the views; the click listener
   * set on the avatar view is not removed here.
   */
  public static void reset(com.ixvivik.jiatinggou.liu.activitys.BillItemActivity target) {
    target.billItemUserurl = null;
    target.billItemUserName = null;
    target.billItemMoney = null;
    target.billItemState = null;
    target.billItemLaiyuan = null;
    target.billItemLaiyuan2 = null;
    target.billNumber = null;
    target.billNumberD = null;
    target.billItemshijian = null;
    target.billItemshijian2 = null;
  }
}
