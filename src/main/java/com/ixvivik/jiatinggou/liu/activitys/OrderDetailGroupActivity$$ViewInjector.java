/*
 * Binds the ten view fields of OrderDetailGroupActivity from a view source and clears them again.
 * inject resolves each id through the finder and casts it into its field: the goods list as a
 * SpreadListView and the rest as TextViews. No listeners are attached here. reset nulls each field
 * so the activity no longer holds the views.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;

public class OrderDetailGroupActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou
            .liu.activitys.OrderDetailGroupActivity target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the field description, so the layout must
        // contain every id bound below; the casts also require the views to be of these types.
        view = finder.findRequiredView(source, R.id.liu_account_orderList, "field" +
                " 'orderList'");
        target.orderList = (SpreadListView) view;
        view = finder.findRequiredView(source, R.id.weikuan, "field 'weikuan'");
        target.weikuan = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_contact_group,
                "field 'contact'");
        target.contact = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_phone_group,
                "field 'phone'");
        target.phone = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_address_group,
                "field 'address'");
        target.address = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_remark_group,
                "field 'remark'");
        target.remark = (TextView) view;
        view = finder.findRequiredView(source, R.id.dingjin, "field 'dingjin'");
        target.dingjin = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_number_group,
                "field 'mOrderNum'");
        target.mOrderNum = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_dingjin_lalaal, "field " +
                "'mDingjnText'");
        target.mDingjnText = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_weikuan_lalala, "field " +
                "'mWeikuanText'");
        target.mWeikuanText = (TextView) view;
    }

    /**
     * Any field read after this is null, so reset should only run once the activity no longer
     * touches these views.
     */
    public static void reset(com.ixvivik.jiatinggou.liu.activitys
                                     .OrderDetailGroupActivity target) {
        target.orderList = null;
        target.weikuan = null;
        target.contact = null;
        target.phone = null;
        target.address = null;
        target.remark = null;
        target.dingjin = null;
        target.mOrderNum = null;
        target.mDingjnText = null;
        target.mWeikuanText = null;
    }
}
