/*
 * Binds UserInfoActivity's avatar image, MohuImageView header and phone text by resource id. It
 * also wires a click on the avatar to the activity's onClick, which opens the photo source dialog.
 * reset sets the three fields back to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.views.MohuImageView;

public class UserInfoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_img, "field 'mHeadImg' and method 'onClick'");
        target.mHeadImg = (ImageView) view;
        // The listener captures target, so the click reaches the same activity that was injected;
        // the clicked view itself is not passed on.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_info_bg_header, "field 'mBgHeader'");
        target.mBgHeader = (MohuImageView) view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mPhone'");
        target.mPhone = (TextView) view;
    }

    public static void reset(UserInfoActivity target) {
        target.mHeadImg = null;
        target.mBgHeader = null;
        target.mPhone = null;
    }
}
