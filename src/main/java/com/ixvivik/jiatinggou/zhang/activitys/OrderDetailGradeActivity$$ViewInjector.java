/*
 * Binds the six injected view fields of OrderDetailGradeActivity by resource id and clears them
 * again. inject looks each id up in source through the finder and casts it to the field's type.
 * reset sets every field back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;

public class OrderDetailGradeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity target, Object source) {
    View view;
    // findRequiredView takes the quoted field description, which names the field in the error
    // raised when the id is not found.
    view = finder.findRequiredView(source, R.id.liu_account_orderList, "field 'orderList'");
    target.orderList = (SpreadListView) view;
    view = finder.findRequiredView(source, R.id.tv_order_detail_contact_group, "field 'contact'");
    target.contact = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_detail_phone_group, "field 'phone'");
    target.phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_detail_address_group, "field 'address'");
    target.address = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_detail_remark_group, "field 'remark'");
    target.remark = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_detail_number_group, "field 'mOrderNum'");
    target.mOrderNum = (TextView) view;
  }

  /**
   * Clears exactly the six fields that inject set.
   */
  public static void reset(com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity target) {
    target.orderList = null;
    target.contact = null;
    target.phone = null;
    target.address = null;
    target.remark = null;
    target.mOrderNum = null;
  }
}
