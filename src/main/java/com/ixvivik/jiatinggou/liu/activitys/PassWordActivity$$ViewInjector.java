/*
 * Binds the views of PassWordActivity by id for ButterKnife.inject and clears them again. inject
 * looks up each view in source through the Finder, casts it to the widget type of its field and
 * stores it on the target. The code-request button, the commit button and the agreement link also
 * get a click listener that passes the clicked view to target.onClick, which tells them apart by
 * id. reset nulls every field set here, so the activity no longer holds the views.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class PassWordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PassWordActivity target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the described field when the id is absent
    // from source, so the layout must contain every id looked up here. A view of a different
    // widget type fails the cast instead.
    view = finder.findRequiredView(source, R.id.yanzhengEdit, "field 'yanzhengEdit'");
    target.yanzhengEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.yanzhengGet, "field 'mGetYanzheng' and method 'onClick'");
    target.mGetYanzheng = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phoneHide, "field 'phoneHide'");
    target.phoneHide = (TextView) view;
    view = finder.findRequiredView(source, R.id.newPassword1, "field 'newPassword1'");
    target.newPassword1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.newPassword2, "field 'newPassword2'");
    target.newPassword2 = (EditText) view;
    view = finder.findRequiredView(source, R.id.payPassCommit, "field 'payPassCommit' and method 'onClick'");
    target.payPassCommit = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.yanzhengPhoneEdit, "field 'yanzhengPhoneEdit'");
    target.yanzhengPhoneEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.zuceXieyi, "field 'zuceXieyi' and method 'onClick'");
    target.zuceXieyi = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.zuceXieyiLayout, "field 'zuceXieyiLayout'");
    target.zuceXieyiLayout = (LinearLayout) view;
  }

  public static void reset(PassWordActivity target) {
    target.yanzhengEdit = null;
    target.mGetYanzheng = null;
    target.phoneHide = null;
    target.newPassword1 = null;
    target.newPassword2 = null;
    target.payPassCommit = null;
    target.yanzhengPhoneEdit = null;
    target.zuceXieyi = null;
    target.zuceXieyiLayout = null;
  }
}
