/*
 * Binds LoginActivity's five view fields from a view source and clears them again. inject looks up
 * each id with the finder and casts it into the matching field. For the three TextViews it also
 * installs a click listener that forwards to the activity's single onClick, which branches on the
 * view id. The two EditTexts get no listener. reset undoes the binding.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class LoginActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ixvivik.jiatinggou
            .liu.activitys.LoginActivity target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is missing, so a layout lacking
        // any of these ids stops injection instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.zhuce, "field 'zhuce' and " +
                "method 'onClick'");
        target.zhuce = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.wangji, "field 'wangji' and" +
                " method 'onClick'");
        target.wangji = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.denglu, "field 'denglu' and" +
                " method 'onClick'");
        target.denglu = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = (EditText) view;
        view = finder.findRequiredView(source, R.id.pass, "field 'pass'");
        target.pass = (EditText) view;
    }

    /**
     * Every field read after this is null, so dereferencing one throws NullPointerException until
     * inject runs again.
     */
    public static void reset(com.ixvivik.jiatinggou.liu.activitys
                                     .LoginActivity target) {
        target.zhuce = null;
        target.wangji = null;
        target.denglu = null;
        target.phone = null;
        target.pass = null;
    }
}
