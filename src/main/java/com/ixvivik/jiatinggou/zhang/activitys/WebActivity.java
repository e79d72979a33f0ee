/*
 * Opens one web page given in the intent's url extra and shows a progress bar while it loads. The
 * toolbar is titled from the title extra, or a fixed default text when the title is missing or
 * empty. JavaScript is enabled, and links clicked in the page are not followed because
 * shouldOverrideUrlLoading returns true. Without a url, nothing is loaded.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

public class WebActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the page address and the toolbar title.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    @InjectView(R.id.wb)
    WebView mWebView;
    @InjectView(R.id.pb)
    ProgressBar mProssBar;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra(TITLE);
        if (title != null && title.length()>0){
            toolBar = new MyToolBar(WebActivity.this, R.drawable.zhang_left_arrow_icon, title, "");
        }else{
            toolBar = new MyToolBar(WebActivity.this, R.drawable.zhang_left_arrow_icon, "CZ资讯", "");
        }
        setContentView(requestView(R.layout.zhang_activcity_web, toolBar, 0));
        ButterKnife.inject(this);
        initEvent();
    }

    private void initEvent(){
        url = getIntent().getStringExtra(URL);
        Log.d("Debug", "加载的网页：" + url);
        if (url != null && url.length() > 0) {
            initWebView();
        }
        // Any non-null title is passed to setTitle again, including an empty one for which
        // onCreate had chosen the default text.
        if (title!=null){
            toolBar.setTitle(title);
        }
    }

    private void initWebView(){
        // Lets the page's input fields take focus when touched.
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells WebView the link was handled, so it stays on the current
                // page and nothing else opens the link.
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with GONE. Below 100 it is made visible only if it is
                // INVISIBLE, so a bar already GONE from a finished load stays hidden while its
                // progress is still updated.
                if (newProgress == 100) {
                    // 网页加载完成
                    mProssBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if(View.INVISIBLE == mProssBar.getVisibility()) {
                        mProssBar.setVisibility(View.VISIBLE);
                    }
                    mProssBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    @Override
    public void requestInit() {

    }
}
