/*
 * Binds WebActivity's web view and progress bar into their fields by resource id, so both are set
 * before initEvent uses them. reset sets both fields to null.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class WebActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WebActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wb, "field 'mWebView'");
        target.mWebView = (WebView) view;
        view = finder.findRequiredView(source, R.id.pb, "field 'mProssBar'");
        target.mProssBar = (ProgressBar) view;
    }

    public static void reset(WebActivity target) {
        target.mWebView = null;
        target.mProssBar = null;
    }
}
