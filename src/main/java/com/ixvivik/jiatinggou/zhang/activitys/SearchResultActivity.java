/*
 * Search result screen whose requestInit hook performs no work.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import com.ixvivik.jiatinggou.main.BaseActivity;

/**
 *搜索结果
 *
 */
public class SearchResultActivity extends BaseActivity {

	@Override
	public void requestInit() {
		
	}

}
