/*
 * Binds every view field of CommodityDetailFragment from its layout and clears them again. inject
 * looks up each view by resource id through the finder, casts it to the field's type and assigns
 * it. Three of the views also get click listeners that forward to the fragment: the pick row, the
 * more-comments link and the customer-service layout. The fragment calls ButterKnife.inject in
 * onCreateView and ButterKnife.reset in onDestroyView, and reset nulls the same fields so the
 * fragment keeps no views after its layout is torn down.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.views.RoundImageViewByXfermode;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

public class CommodityDetailFragment$$ViewInjector
{
  /**
   * source is the inflated fragment view. Each findRequiredView call fails if its id is absent
   * from source, and the quoted text names the field (and method) in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final CommodityDetailFragment target, Object source)
  {
    target.mList = ((SpreadListView)finder.findRequiredView(source, R.id.detailCategoryList, "field 'mList'"));
    target.mScrollView = ((CustScrollView)finder.findRequiredView(source, R.id.detailScrollView, "field 'mScrollView'"));
    target.mGoodName = ((TextView)finder.findRequiredView(source, R.id.detailName, "field 'mGoodName'"));
    target.mNewPrice = ((TextView)finder.findRequiredView(source, R.id.detailNewPrice, "field 'mNewPrice'"));
    target.mOldPrice = ((TextView)finder.findRequiredView(source, R.id.detailOldPrice, "field 'mOldPrice'"));
    target.mAddress = ((TextView)finder.findRequiredView(source, R.id.detailAddress, "field 'mAddress'"));
    // The lookup is kept as a plain View so the same reference can be cast into mPick and also
    // given the click listener.
    View view = finder.findRequiredView(source, R.id.detailPick, "field 'mPick' and method 'onClick'");
    target.mPick = ((TextView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clicked)
      {
        // Passes the clicked view so the fragment's onClick(View) can switch on its id. detailPick
        // and detailMorePinglun share that one handler.
        target.onClick(clicked);
      }
    });
    target.mPingjiaImg = ((RoundImageViewByXfermode)finder.findRequiredView(source, R.id.detailPingjiaImg, "field 'mPingjiaImg'"));
    target.mPingjiaUserName = ((TextView)finder.findRequiredView(source, R.id.detailPingjiaUserName, "field 'mPingjiaUserName'"));
    target.mPingjiaContent = ((TextView)finder.findRequiredView(source, R.id.detailPingjiaContent, "field 'mPingjiaContent'"));
    target.mPingjiaTime = ((TextView)finder.findRequiredView(source, R.id.detailPingjiaTime, "field 'mPingjiaTime'"));
    target.mPingjiaSku = ((TextView)finder.findRequiredView(source, R.id.detailPingjiaSku, "field 'mPingjiaSku'"));
    target.mPingjiaLayout = ((LinearLayout)finder.findRequiredView(source, R.id.pingjiaLayout, "field 'mPingjiaLayout'"));
    target.mCycleViewPager = ((CycleViewPager)finder.findRequiredView(source, R.id.detailTopImage, "field 'mCycleViewPager'"));
    // Reusing the local variable is harmless because the listener set above captured only target,
    // not view.
    view = finder.findRequiredView(source, R.id.detailMorePinglun, "field 'mMorePinglun' and method 'onClick'");
    target.mMorePinglun = ((TextView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    target.mCategoryTopLine = finder.findRequiredView(source, R.id.detailCategoryTopLine, "field 'mCategoryTopLine'");
    target.mCategoryBottomLine = finder.findRequiredView(source, R.id.detailCategoryBottomLine, "field 'mCategoryBottomLine'");
    target.pingjiaLine = finder.findRequiredView(source, R.id.pingjiaLine, "field 'pingjiaLine'");
    target.pingjiaTopLine = finder.findRequiredView(source, R.id.pingjiaTopLine, "field 'pingjiaTopLine'");
    target.zanwupingjia = ((TextView)finder.findRequiredView(source, R.id.zanwupingjia, "field 'zanwupingjia'"));
    view = finder.findRequiredView(source, R.id.detailKefu, "field 'detailKefu' and method 'onClick'");
    target.detailKefu = ((LinearLayout)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clicked)
      {
        // Unlike the other two listeners, this one calls the no-argument onClick, which opens
        // customer service directly instead of switching on a view id.
        target.onClick();
      }
    });
    target.baobeipingjia = ((TextView)finder.findRequiredView(source, R.id.baobeipingjia, "field 'baobeipingjia'"));
  }

  /**
   * Nulls exactly the twenty-two fields that inject assigned, so no field is left pointing at an
   * old layout.
   */
  public static void reset(CommodityDetailFragment target)
  {
    target.mList = null;
    target.mScrollView = null;
    target.mGoodName = null;
    target.mNewPrice = null;
    target.mOldPrice = null;
    target.mAddress = null;
    target.mPick = null;
    target.mPingjiaImg = null;
    target.mPingjiaUserName = null;
    target.mPingjiaContent = null;
    target.mPingjiaTime = null;
    target.mPingjiaSku = null;
    target.mPingjiaLayout = null;
    target.mCycleViewPager = null;
    target.mMorePinglun = null;
    target.mCategoryTopLine = null;
    target.mCategoryBottomLine = null;
    target.pingjiaLine = null;
    target.pingjiaTopLine = null;
    target.zanwupingjia = null;
    target.detailKefu = null;
    target.baobeipingjia = null;
  }
}
