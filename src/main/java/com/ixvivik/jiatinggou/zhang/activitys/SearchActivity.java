/*
 * Product search screen where a keyword comes from the text box, a server hot-keyword grid or the
 * local history list. Each path checks the network, opens CommdityListActivity with the keyword
 * under NAME and then records it in a comma-joined history string. onCreate binds views, wires
 * listeners and requests hot keywords as action 0, and onActionSuccess fills the grid with at most
 * six. onResume rebuilds the history list each time the screen shows, so keywords recorded before
 * opening results appear on return.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.main.ZhUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 *所有商品搜索
 *
 */
public class SearchActivity extends Activity implements OnActionListener {
	@InjectView(R.id.gv_search)
	GridView mHotSearch;
	@InjectView(R.id.rl_search_confirm)
	RelativeLayout mConfirmRelativeLayout;
	@InjectView(R.id.et_search)
	EditText mSearch;
	@InjectView(R.id.lv_search_history)
	ListView mHistory;
	@InjectView(R.id.tv_search_delete)
	TextView mDeleteHistory;
	@InjectView(R.id.ll_search_history)
	LinearLayout mLinearHistory;
	@InjectView(R.id.ll_sssw)
	LinearLayout mLinearHistoryTitle;
	@InjectView(R.id.ll_asdsad)
	LinearLayout mLinearHotSearch;

	/**
	 * mAdapter backs the history list and mDaJiaAdapter backs the hot-keyword grid.
	 */
	private CommonAdapter<String> mAdapter, mDaJiaAdapter;
	private SharedPreferences preferences;
	private List<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhang_activity_search);
		// Must follow setContentView, because the views are looked up in the inflated layout.
		ButterKnife.inject(this);
		// The "search" key in this file holds history as comma-separated keywords, newest first.
		preferences = getSharedPreferences("search", MODE_PRIVATE);
		initEvent();
		firstRequest();

	}

	private void firstRequest() {
		// Action id 0 is the case onActionSuccess handles for the hot-keyword result.
		ActionHelper.request(0, 0, ParamsUtils.KEYWORD, null,this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		mList = new ArrayList<String>();
		// 判断有木有
		String search = preferences.getString("search", "");
		// An empty stored string means no history, so the list and its title are hidden.
		if (search.length() > 0) {
			String[] split = search.split(",");
			// For example "a,b" gives ["a","b"]; the list is fixed-size and backed by the split
			// array.
			mList = Arrays.asList(split);
			mLinearHistory.setVisibility(View.VISIBLE);
			mLinearHistoryTitle.setVisibility(View.VISIBLE);
			
		} else {
			mLinearHistory.setVisibility(View.GONE);
			mLinearHistoryTitle.setVisibility(View.GONE);
		}

		// Rebuilt on every resume because history may have changed while the results screen was
		// open.
		mAdapter = new CommonAdapter<String>(this, mList,
				R.layout.zhang_item_search_history) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.tv_search_text, item);
			}
		};
		mHistory.setAdapter(mAdapter);
		mHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (!ZhUtils.isNetworkConnected(SearchActivity.this)) {
					ToastUtils.MyToast(SearchActivity.this, R.string.net_error);
				}else {

				Intent intent = new Intent(SearchActivity.this,CommdityListActivity.class);
				intent.putExtra(CommdityListActivity.NAME, mAdapter
						.getmDatas().get(position));
				startActivity(intent);
				// Runs after startActivity and moves the tapped keyword to the front of the stored
				// history.
				recordSearch(mAdapter.getmDatas().get(position));
				}
			}

		});

	}

	private void initEvent() {
		// Starts with no data; onActionSuccess supplies the hot keywords later.
		mDaJiaAdapter = new CommonAdapter<String>(this, null,
				R.layout.zhang_item_tag_dajia) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.tv_tag, item);
			}
		};
		mHotSearch.setAdapter(mDaJiaAdapter);
		
		mHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ZhUtils.isNetworkConnected(SearchActivity.this)) {
					ToastUtils.MyToast(SearchActivity.this, R.string.net_error);
				}else {

				Intent intent = new Intent(SearchActivity.this,CommdityListActivity.class);
				intent.putExtra(CommdityListActivity.NAME, mDaJiaAdapter
						.getmDatas().get(position));
				startActivity(intent);
				recordSearch(mDaJiaAdapter.getmDatas().get(position));
				}
			}

			
		});
		mConfirmRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed (true); other editor actions return false for
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Trimmed so whitespace-only input counts as empty.
					String keyword = mSearch.getText().toString().trim();
					if (keyword.equals("")) {
						ToastUtils.MyToast(SearchActivity.this, "请输入搜索关键字");
					}else if (ZhUtils.isNetworkConnected(SearchActivity.this)) {
						if (!ZhUtils.isNetworkConnected(SearchActivity.this)) {
							ToastUtils.MyToast(SearchActivity.this, R.string.net_error);
						}else {

						Intent intent = new Intent(SearchActivity.this,CommdityListActivity.class);
						intent.putExtra(CommdityListActivity.NAME, keyword);
						startActivity(intent);
						recordSearch(keyword);
						}
					} else {
						ToastUtils.MyToast(SearchActivity.this, "当前网络不可用，请检查你的网络设置");
					}
					return true;
				}
				return false;
			}
		});
		mDeleteHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = preferences.edit();

				// An empty string is what onResume treats as no history; the visible list is
				// hidden, not cleared.
				edit.putString("search", "");
				edit.commit();
				mLinearHistory.setVisibility(View.GONE);
				mLinearHistoryTitle.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 将搜索过的关键字记录下来
	 * @param keyword
	 */
	private void recordSearch(String keyword) {
		// With no history, split("") yields [""], so the first keyword is stored as "kw,"; split
		// drops that trailing empty piece when it is read back.
		String foreSearch = preferences.getString("search", ""); // 之前的记录
		SharedPreferences.Editor edit = preferences.edit();
		String[] split = foreSearch.split(",");
		List<String> strings = Arrays.asList(split);
		boolean contains = strings.contains(keyword);
		if (!contains) {
			// 将之前的组合在一起
			if (split.length >= 4) {
				String str = keyword;
				for (int i = 0; i < 3; i++) {
					str += "," + split[i];
				}
			
				edit.putString("search", str );				
			}else {
				// With fewer than four entries the keyword is simply prepended: "a,b" plus "c"
				// gives "c,a,b".
				edit.putString("search", keyword + "," + foreSearch);				
			}
		}else {//如果有相同的，将其移到最前面
			// A repeated keyword moves to the front: "a,b,c" with "b" gives "b,a,c".
			String str = keyword;
			// strings is backed by split, so its size equals split.length.
			for (int i = 0; i < strings.size(); i++) {
				if (!split[i].equals(keyword)) {
					str += "," + split[i];
				}
			}
			edit.putString("search", str );				
		}
		edit.commit();
	}

	@Override
	public void onActionSuccess(int actionId, String ret) {
		// Null or empty responses are ignored.
		if (ret != null && ret.length() > 0) {
			JSONObject ret_js = JSONObject.parseObject(ret);
			// Status 1 means success; otherwise the server's msg is shown.
			int status = ret_js.getIntValue("status");
			String msg = ret_js.getString("msg");
			switch (actionId) {
			case 0:
				if (status == 1) {
					List<String> list = JSON.parseArray(ret_js.getJSONArray("result").toJSONString(),
							String.class);
					if (list != null && list.size() > 0) {
						// Removes from the end down to index 6, keeping the first six; nine items
						// lose indices 8, 7 and 6.
						if(list.size()>6){
							for(int i=list.size()-1;i>=6;i--){
								list.remove(i);
							}
						}
						mDaJiaAdapter.setmDatas(list);
					} else {
						// No hot keywords hides the whole hot-search section.
						mLinearHotSearch.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.MyToast(SearchActivity.this, msg);
				}
				break;
			
			}
		}
	}

	/**
	 * Failures and exceptions give no feedback, so the hot-keyword grid keeps no data.
	 */
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
	}

	@Override
	public void onActionException(int actionId, String exception) {
	}
}
