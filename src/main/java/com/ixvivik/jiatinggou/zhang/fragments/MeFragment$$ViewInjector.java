/*
 * Binds the 23 views MeFragment uses from its inflated layout and hooks up clicks for 13 of them.
 * inject looks up each id through the ButterKnife Finder in source, casts the view to the field's
 * declared type and stores it on the target. For clickable views it also adds a listener that
 * hands the clicked View to target.onClick, so one method in the fragment sorts all clicks by id.
 * reset reverses this by nulling all 23 fields, so the fragment must call inject before it touches
 * its views and reset when its view goes away.
 */
package com.ixvivik.jiatinggou.zhang.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.MohuImageView;

public class MeFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it. Each lookup uses
   * findRequiredView, which fails with the quoted description (the field and, where given, the
   * method) when source has no view with that id. A layout missing one of these ids therefore
   * stops injection at that lookup, and the fields after it stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou.zhang.fragments.MeFragment target, Object source) {
    // One local is reused for every lookup. The cast after each lookup fixes the field's type, so
    // a layout view of a different class makes that cast throw ClassCastException.
    View view;
    view = finder.findRequiredView(source, R.id.rl_menu_order, "field 'rlMenuOrder' and method 'onClick'");
    target.rlMenuOrder = (RelativeLayout) view;
    // Each clickable view gets its own listener, all with the same body. For example, tapping the
    // rl_menu_order layout passes that layout as p0, and the fragment's onClick switches on its
    // id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_menu_collection, "field 'rlMenuCollection' and method 'onClick'");
    target.rlMenuCollection = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_menu_history, "field 'rlMenuHistory' and method 'onClick'");
    target.rlMenuHistory = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The text and image views from here through mHistoryImg are bound without listeners, matching
    // the @OnClick list, which leaves these ids out.
    view = finder.findRequiredView(source, R.id.tv_order, "field 'mOrderTextView'");
    target.mOrderTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mCollectionTextView'");
    target.mCollectionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_history, "field 'mHistoryTextView'");
    target.mHistoryTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_menu_order, "field 'mOrderImg'");
    target.mOrderImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_menu_collection, "field 'mCollectionImg'");
    target.mCollectionImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_menu_history, "field 'mHistoryImg'");
    target.mHistoryImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_address_linearlayout, "field 'llAddressLinearlayout' and method 'onClick'");
    target.llAddressLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_cz_linearlayout, "field 'llCzLinearlayout' and method 'onClick'");
    target.llCzLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_wallet_linearlayout, "field 'llWalletLinearlayout' and method 'onClick'");
    target.llWalletLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_shequ_linearlayout, "field 'llShequLinearlayout' and method 'onClick'");
    target.llShequLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_vip_linearlayout, "field 'llVipLinearlayout' and method 'onClick'");
    target.llVipLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_kefu_linearlayout, "field 'llKefuLinearlayout' and method 'onClick'");
    target.llKefuLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_settings_linearlayout, "field 'llSettingsLinearlayout' and method 'onClick'");
    target.llSettingsLinearlayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // mTopLayout is bound for field access only; it gets no listener and is not in the @OnClick
    // list.
    view = finder.findRequiredView(source, R.id.ll_top, "field 'mTopLayout'");
    target.mTopLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_home_login_or_reg, "field 'mLoginButton' and method 'onClick'");
    target.mLoginButton = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_head_img, "field 'mHeadImg' and method 'onClick'");
    target.mHeadImg = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_home_bg_header, "field 'mBgHeader'");
    // The header background is cast to MohuImageView, so the view with this id in the layout must
    // be that class or a subclass of it.
    target.mBgHeader = (MohuImageView) view;
    view = finder.findRequiredView(source, R.id.iv_notice_icon, "field 'mNotice'");
    target.mNotice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_home_notice, "field 'mRelNotice' and method 'onClick'");
    target.mRelNotice = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_home_phone, "field 'mPhone'");
    target.mPhone = (TextView) view;
  }
  /**
   * Nulls the same 23 fields that inject sets, in the same order. It clears only the fragment's
   * references; the listeners set on the views are left in place.
   */
  public static void reset(com.ixvivik.jiatinggou.zhang.fragments.MeFragment target) {
    target.rlMenuOrder = null;
    target.rlMenuCollection = null;
    target.rlMenuHistory = null;
    target.mOrderTextView = null;
    target.mCollectionTextView = null;
    target.mHistoryTextView = null;
    target.mOrderImg = null;
    target.mCollectionImg = null;
    target.mHistoryImg = null;
    target.llAddressLinearlayout = null;
    target.llCzLinearlayout = null;
    target.llWalletLinearlayout = null;
    target.llShequLinearlayout = null;
    target.llVipLinearlayout = null;
    target.llKefuLinearlayout = null;
    target.llSettingsLinearlayout = null;
    target.mTopLayout = null;
    target.mLoginButton = null;
    target.mHeadImg = null;
    target.mBgHeader = null;
    target.mNotice = null;
    target.mRelNotice = null;
    target.mPhone = null;
  }
}
