package com.ixvivik.jiatinggou.liu.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Second page of the detail screens: the goods or shop detail (HTML text) in a WebView.
 */
public class CommodityDetailWeb extends Fragment {

	private WebView webView;
	private String html;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (html != null) {
			load();
		}
		return webView;
	}

	/**
	 * Shows the detail. Before the view exists the text is kept and shown when it is made.
	 */
	public void initView(String html) {
		this.html = html;
		if (webView != null) {
			load();
		}
	}

	private void load() {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView = null;
	}
}
