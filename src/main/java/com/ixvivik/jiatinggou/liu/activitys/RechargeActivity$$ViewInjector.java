/*
 * Binds the recharge screen's six views into a RechargeActivity and sends clicks on the two
 * payment-method rows and the submit button to its single onClick. inject must run after the
 * layout is set, because findRequiredView looks each id up in source and fails when one is absent.
 * reset sets every field that inject filled back to null.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class RechargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargeActivity target, Object source) {
    View view;
    // The description string only names the field and method for the error raised when this id
    // cannot be found.
    view = finder.findRequiredView(source, R.id.recharge_weix, "field 'mWeix' and method 'onClick'");
    target.mWeix = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_zhifu, "field 'mZhifu' and method 'onClick'");
    target.mZhifu = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The amount field and both images get no listener, so only the two rows and the submit button
    // reach onClick.
    target.mAmmount = (EditText) finder.findRequiredView(source, R.id.recharge_ammount, "field 'mAmmount'");
    view = finder.findRequiredView(source, R.id.recharge_commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    target.rechargeWeiximg = (ImageView) finder.findRequiredView(source, R.id.recharge_weiximg, "field 'rechargeWeiximg'");
    view = finder.findRequiredView(source, R.id.recharge_zhifuimg, "field 'rechargeZhifuimg'");
    target.rechargeZhifuimg = (ImageView) view;
  }

  /**
   * Clears the same six fields that inject sets, so the activity stops holding the views.
   */
  public static void reset(RechargeActivity target) {
    target.mWeix = null;
    target.mZhifu = null;
    target.mAmmount = null;
    target.mCommit = null;
    target.rechargeWeiximg = null;
    target.rechargeZhifuimg = null;
  }
}
