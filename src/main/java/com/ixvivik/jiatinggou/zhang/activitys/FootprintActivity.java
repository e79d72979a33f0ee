/*
 * Shows the signed-in user's browsing history as a paged server list, with an edit mode for
 * selecting and deleting entries. Every network call goes through ActionHelper.request with this
 * activity as listener, and the action id routes the reply: 3 loads or refreshes the first page, 1
 * appends the next page, and 2 deletes. The paging fields pageIndex, hasData, isFirst and
 * isRefreshFlag are shared between the scroll listener, request and the reply callbacks. Selection
 * lives in each entry's editCheck flag, and notifys turns those flags into the select-all icon.
 * initView must run before initEvent, because initEvent wires listeners onto the views it finds.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem.ResultEntity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 浏览记录
 */

public class FootprintActivity extends BaseActivity implements OnActionListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private CommonAdapter<ResultEntity> mAdapter;
	private List<ResultEntity> mData;
	private TextView mLoading;
	private ViewGroup anim_mask_layout;

	private RelativeLayout mBottomLayout;
	private ImageView mAllSelectImg;
	private TextView mDelete;

	DbUtils dbUtils;
	MyToolBar toolBar;
	
	private ProgressDialog progressDialog;

	
	private boolean isEditFlag;// 是否是编辑状态
	private boolean editAllSecectedFlag;// 是否全选状态

	/**
	 * Rebuilt on every delete click: mNumber holds the adapter indexes of checked rows and mFlags
	 * the entries at those indexes.
	 */
	private List<Integer> mNumber;
	private List<ResultEntity> mFlags;

	private ListView mListView;
	private int commodityNums=0;
	/**
	 * The request sends the literal "20", so it must match this value; a reply counts as a full
	 * page only when its size equals PAGESIXE.
	 */
	private static final int PAGESIXE = 20;// 每页显示20条数据
	/**
	 * Last page number sent. request increments it before sending, so it is 1 after the first page
	 * loads.
	 */
	private int pageIndex = 1;
	/**
	 * True when the last page came back full, which allows another load-more on scroll.
	 */
	private boolean hasData = false;
	/**
	 * Scroll gate: set by each successful list reply and by a failed load-more, and cleared when a
	 * load-more starts.
	 */
	private boolean isFirst = false;
	/**
	 * Becomes true once any load-more starts and is reset only by requestInit. Once true, list
	 * errors show a toast instead of replacing the page.
	 */
	protected boolean isRefreshFlag = false;
	
	/**
	 * Both come from the last successful list reply; keyWord drives the empty-state button.
	 */
	String keyWord = "";
	String tips = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtils = DbUtils.create(this);
		// The right button text "编辑" is the edit-mode toggle wired in initEvent.
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "浏览记录", -1, "编辑");
		setContentView(requestView(R.layout.zhang_activity_footprint, toolBar, 0));

		initView();
		initEvent();
	}
	
	private void initView(){
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_footprint);
		// Inflated without a parent, so it gets explicit list layout params at 44dp tall. Replies
		// add it as a non-selectable footer.
		mLoading = (TextView)LayoutInflater.from(this).inflate(R.layout.zhang_footer_pull,null);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(this, 44.0F)));
		mListView = (ListView)findViewById(R.id.sslv_collection);
		
		mBottomLayout = (RelativeLayout)findViewById(R.id.rl_collection_bottom);
		mAllSelectImg = (ImageView)findViewById(R.id.iv_collection_select_icon);
		mDelete = (TextView)findViewById(R.id.tv_collection_delete);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initEvent() {
		// Shown only for the first load. The id 1/3 success path dismisses and nulls it, and the
		// failure callbacks release it.
		progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
		progressDialog.show();
		request(3);
		mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				request(3);
			}
		});
		mData = new ArrayList<ResultEntity>();
		// Each row binds image, name and price. The edit icon shows only in edit mode, and the
		// check icon mirrors the entry's editCheck, so a redraw after changing the flags is enough
		// to update rows.
		mAdapter = new CommonAdapter<ResultEntity>(this, null, R.layout.zhang_item_collection) {
			@Override
			public void convert(ViewHolder helper, final ResultEntity item) {
				final View convertView = helper.getConvertView();
				helper.setImageByUrl(R.id.iv_collection_commodity_image,item.getGoodImg());
				helper.setText(R.id.tv_collection_commodity_name, item.getName());
				helper.setText(R.id.tv_collection_commodity_price, item.getCurrentPrice() + "");
				if (isEditFlag) {
					helper.getConvertView().findViewById(R.id.rl_collection_edit_icon).setVisibility(View.VISIBLE);
				} else {
					helper.getConvertView().findViewById(R.id.rl_collection_edit_icon).setVisibility(View.GONE);
				}

				if (item.isEditCheck()) {
					((ImageView) convertView.findViewById(R.id.iv_collection_check_icon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_selected));
				} else {
					((ImageView) convertView.findViewById(R.id.iv_collection_check_icon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_unselected));
				}

				// Swaps the icon at once and flips the flag, then notifys recounts the checks for
				// the select-all icon and redraws.
				convertView.findViewById(R.id.rl_collection_edit_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(item.isEditCheck()){
							((ImageView) convertView.findViewById(R.id.iv_collection_check_icon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_unselected));
							item.setEditCheck(false);
						}else{
							((ImageView) convertView.findViewById(R.id.iv_collection_check_icon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.liu_account_selected));
							item.setEditCheck(true);
						}
						notifys();
					}
				});
			}
		};

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Loads the next page only when the last row is visible, a response has arrived
				// since the previous load (isFirst), and the last page was full (hasData). isFirst
				// is cleared before the request so repeated scroll events fire one request until
				// the reply or a failure sets it again.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isFirst) {
						if (hasData) {
							isFirst = false;
							isRefreshFlag = true;
							request(1);
						}
					}
				}
			}
		});
		
		// The position indexes the adapter data directly, so the list has no header rows before
		// the entries.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!ZhUtils.isNetworkConnected(FootprintActivity.this)) {
					ToastUtils.MyToast(FootprintActivity.this, R.string.net_error);
					return;
				}
				Intent intent = new Intent(FootprintActivity.this,CommodityDetailActivity.class);
				intent.putExtra("goodId", mAdapter.getmDatas().get(position).getGoodId());
				startActivity(intent);
			}
		});
		
		// Leaving edit mode clears every entry's check in the adapter data. The final redraw shows
		// or hides each row's edit icon.
		toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditFlag = !isEditFlag;
                if(isEditFlag){
	                	isEditFlag = true;
	                	consoleLayout(isEditFlag);
                }else {
                	    isEditFlag= false;
	                	consoleLayout(isEditFlag);
	            		List<ResultEntity> getmDatas = mAdapter.getmDatas();
	            		for (int i = 0; i < getmDatas.size(); i++) {
	            			ResultEntity vo = getmDatas.get(i);
	            			vo.setEditCheck(false);
	                  }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
		
		// Checked rows are taken out of the adapter list before the server answers, then their
		// browhistoryId values are joined with commas as "id". For example, checked rows with ids
		// 5 and 9 send "5,9". With no checked rows it toasts and returns; with an empty list
		// mFlags stays empty and nothing is sent.
		mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!ZhUtils.isNetworkConnected(FootprintActivity.this)) {
					ToastUtils.MyToast(FootprintActivity.this, R.string.net_error);
				}
            	mFlags = new ArrayList<ResultEntity>();
            	mNumber = new ArrayList<Integer>();
            	
            	List<ResultEntity> datas = mAdapter.getmDatas();
            	if(datas != null && datas.size() > 0){
	            	for (int i = 0; i < datas.size(); i++) {
						ResultEntity vo = datas.get(i);
						if(vo.isEditCheck()){
							mNumber.add(i);
						}
					}
	            	
	            	if(mNumber.size() > 0){
	            		for (int i = 0; i < mNumber.size(); i++) {
	            			mFlags.add(datas.get(mNumber.get(i)));
	            		}
	            		
	            		datas.removeAll(mFlags);
	            	}else{
	            		ToastUtils.MyToast(FootprintActivity.this, "还没选择要删除的商品");
	            		return;
	            	}
            	}
            	
            	if(mFlags.size() > 0){
	            	HashMap<String, String> params = new HashMap<>();
	            	String ids = "";
	            	for (int i = 0; i < mFlags.size(); i++) {
	            		ResultEntity vo = mFlags.get(i);
						if(i == mFlags.size()-1){
							ids += vo.getBrowhistoryId();
						}else{
							ids += vo.getBrowhistoryId() + ",";
						}
					}
	            	
	            	params.put("id", ids);
	                ActionHelper.request(0, 2, ParamsUtils.deletefootprint, params, FootprintActivity.this);
	            	// Redraws at once, so the removed rows disappear without waiting for the id 2
	            	// reply.
	            	mAdapter.notifyDataSetChanged();
            	}
            }
		});
		
		// Toggles every entry's check together. notifys then recomputes editAllSecectedFlag from
		// the actual count.
		mBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editAllSecectedFlag) {
					for(int i = 0; i < mAdapter.getCount(); i++) {
						mAdapter.getmDatas().get(i).setEditCheck(false);
					}
					editAllSecectedFlag = false;
				} else {
					for(int i = 0; i < mAdapter.getCount(); i++) {
						mAdapter.getmDatas().get(i).setEditCheck(true);
					}
					editAllSecectedFlag = true;
				}
				notifys();
			}
		});
		
		toolBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void request(int actionId){
		// 1 = load the next page, anything else restarts from the first page
		if (actionId != 1) {
			pageIndex = 0;
		}
		HashMap<String, String> paramz = new HashMap<>();
		paramz.put("userId", ToolUtils2.SimpleUserInfo.userId+"");
		// Pre-increment: a reset to 0 sends page 1, and a load-more from page 1 sends page 2.
		paramz.put("currentPage", ++pageIndex+"");
		paramz.put("pageSize", "20");
		ActionHelper.request(0, actionId, ParamsUtils.footprint, paramz,
				this);
	}
	//通知
	private void notifys(){
		List<ResultEntity> getmDatas = mAdapter.getmDatas();
		if(isEditFlag){
			int count =0;
			for (int i = 0; i < getmDatas.size(); i++) {
				if(getmDatas.get(i).isEditCheck()){
					count ++;
				}
			}
			if(mAdapter.getCount()>0&&count == mAdapter.getCount()){
				editAllSecectedFlag = true;
				mAllSelectImg.setImageResource(R.drawable.liu_shopcarxuanze_selected);
			}else{
				editAllSecectedFlag = false;
				mAllSelectImg.setImageResource(R.drawable.liu_shopcarxuanze_unselected);
			}
		}
    	mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds a transparent full-screen LinearLayout with id Integer.MAX_VALUE on top of the window's
	 * decor view and returns it.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Gives the view a 40x40 size placed at the x/y margins from location. It does not add the
	 * view to parent.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 40);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * Edit mode shows the bottom bar and labels the button "完成". Leaving it hides the bar,
	 * restores "编辑" and clears the checks in mData.
	 */
	private void consoleLayout(boolean isEdit) {
		if (isEdit) {
			mBottomLayout.setVisibility(View.VISIBLE);
			toolBar.setRightBtn("完成");
		} else {
			mBottomLayout.setVisibility(View.GONE);
			toolBar.setRightBtn("编辑");
			for(int i = 0; i < mData.size(); i++) {
				ResultEntity vo = mData.get(i);
				vo.setEditCheck(false);
			}
		}
	}

	
	
	@Override
	public void onActionSuccess(int actionId, String ret) {
		// onDestroy releases the placeholder page, so an answer that comes after it is dropped.
		if (occupying == null) return;
		if (ret != null) {
        	JSONObject jsonObject = JSONObject.parseObject(ret);
        	// fastjson's getIntValue returns 0 for a missing status, so that case takes the
        	// non-success branch.
        	int status = jsonObject.getIntValue("status");
        	switch (actionId) {
    			case 1:
    			case 3:
    				// Nulled after dismissal so later replies skip it.
    				if(progressDialog != null && progressDialog.isShowing()) {
    					progressDialog.dismiss();
    					progressDialog = null;
					}

        			if (mSwipeRefreshLayout.isRefreshing()) {
        				mSwipeRefreshLayout.setRefreshing(false);
        			}
	        		if (status == 1) {
	        			// Reopens the scroll gate for the next load-more.
	        			isFirst = true;
		        		JSONArray array = jsonObject.getJSONArray("result");
		        		List<ResultEntity> parseArray = array == null ? null : JSON.parseArray(array.toJSONString(),ResultEntity.class);
		        		tips = jsonObject.getString("tips");
		        		keyWord = jsonObject.getString("keyWords");
		        		Log.d("Debug:", "tips:"+tips+",keyWord:"+keyWord);
			            if (parseArray != null && parseArray.size() > 0) {
			            	// A full page means more may follow, so the footer invites another
			            	// pull; a shorter page ends paging. The footer is removed before it is
			            	// re-added so only one copy is attached.
			            	if (parseArray.size() == PAGESIXE) {
		            			mListView.removeFooterView(mLoading);
		            			mLoading.setText("上拉加载更多记录");
		            			mListView.addFooterView(mLoading, null, false);
		            			hasData = true;
		            		} else {
		            			hasData = false;
		                		mListView.removeFooterView(mLoading);
		                		mLoading.setText("没有更多记录");
		            			mListView.addFooterView(mLoading, null, false);
		            		}
			            	// Id 1 appends a page; id 3 replaces the list, as for a first load or
			            	// a refresh.
			            	if (actionId == 1) {
			            		mAdapter.addmDatas(parseArray);
			            	}else {
			            		mAdapter.setmDatas(parseArray);
			            	}
			            	changeSimpleLayout(1);
			            } else {
			            	// Empty-page placeholder. Its button opens the commodity list with the
			            	// server's keyword and does nothing when no keyword came back.
			            	occupying.text.setText("你还没有浏览任何商品哦！");
		                	occupying.img.setImageResource(R.drawable.icon_zuji);
		                	occupying.commit.setText("去看看");
		                	occupying.commit.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (keyWord != null && keyWord.length() > 0) {
										Intent intent = new Intent(FootprintActivity.this,CommdityListActivity.class);
										intent.putExtra(CommdityListActivity.NAME, keyWord);
										startActivity(intent);
									}
								}
							});
		                	// pageIndex 1 means the first page itself was empty, so the
		                	// placeholder is shown. An empty later page keeps the list and only
		                	// sets the "no more" footer.
		                	if (pageIndex == 1) {
			            		changeSimpleLayout(0);
		                	}else{
		                		mListView.removeFooterView(mLoading);
		                		mLoading.setText("没有更多记录");
		            			mListView.addFooterView(mLoading, null, false);
		                		changeSimpleLayout(1);
			            	}
			            	hasData = false;
			            }

			            // Decided from this reply alone, so an empty later page also hides the
			            // edit button.
			            if (array == null || array.size()<= 0) {
			            	if (toolBar != null) {
			            		toolBar.hideRightView();
							}
			            	
						}else {
							if (toolBar != null) {
			            		toolBar.showRightView();
							}
						}
	        		}else{
	        			// After a load-more has started, the server message is toasted. Before
	        			// that, the whole page switches to the server-error state.
	        			if (isRefreshFlag) {
	        				ToastUtils.MyToast(this, jsonObject.getString("msg"));
	        			}else {
	        				toolBar.hideRightView();
		        			fuwuqi();
						}
	        			
	        		}
    			break;
    			
    			// Once a delete empties the list, page 1 is fetched as id 1. It is sent without
    			// the pre-increment, and the appending path then fills the empty list. The
    			// select-all state is also reset.
    			case 2:
    				if (status == 1) {
    					if (mAdapter.getCount() <= 0) {
    						pageIndex = 1;
    						HashMap<String, String> paramz = new HashMap<>();
    						paramz.put("userId", ToolUtils2.SimpleUserInfo.userId+"");
    						paramz.put("currentPage", pageIndex+"");
    						paramz.put("pageSize", "20");
    						ActionHelper.request(0, 1, ParamsUtils.footprint, paramz,
    								this);
    						editAllSecectedFlag = false; 
    						mAllSelectImg.setImageResource(R.drawable.liu_shopcarxuanze_unselected);
    					}
					}
					break;
    			
    			default:
    				break;
    		}
		}
	}

	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		if (occupying == null) return;
		recyclerProgressDialog(progress);
		// Like a reply, a failure ends the first load's dialog and the swipe indicator; a failed
		// load-more is asked again on the next scroll.
		recyclerProgressDialog(progressDialog);
		mSwipeRefreshLayout.setRefreshing(false);
		if (actionId == 1) {
			// Undoes request's increment so the next scroll asks for the same page again.
			pageIndex--;
			isFirst = true;
		}
		// As for a non-success status, a failed load before any load-more shows the server-error
		// page; any other failure only shows a toast.
		if ((actionId == 1 || actionId == 3) && !isRefreshFlag) {
			toolBar.hideRightView();
			fuwuqi();
		} else {
			ToastUtils.MyToast(this, R.string.net_error);
		}
	}

	@Override
	public void onActionException(int actionId, String exception) {
		if (occupying == null) return;
		// The base progress view is released only after a ten-second delay on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerProgressDialog(progress);
			}
		}, 10000);
		// The first load's dialog and the swipe indicator end at once, as after a reply; a failed
		// load-more is asked again on the next scroll.
		recyclerProgressDialog(progressDialog);
		mSwipeRefreshLayout.setRefreshing(false);
		if (actionId == 1) {
			pageIndex--;
			isFirst = true;
		}
		
        // A failed load (id 1, or 3 for the first load and a refresh) after a load-more only
        // shows a toast. Before any load-more it replaces the page with the timeout state.
        if (actionId == 1 || actionId == 3) {
			if (isRefreshFlag) {
				ToastUtils.MyToast(this, "网络不给力哦~");
			}
		}
        
        if ((actionId == 1 || actionId == 3) && !isRefreshFlag) {
        	wangluochaoshi();
		}
        
        // A failed delete only shows a toast; the rows already taken out of the adapter stay out.
        if (actionId == 2) {
        	ToastUtils.MyToast(this, "网络不给力哦~");
		}
	}
	
	/**
	 * Shows the progress view and clears isRefreshFlag so later list errors again replace the
	 * page. It then reloads from page 1 as a first load.
	 */
	@Override
	public void requestInit() {
		progress.show();
		isRefreshFlag = false;
		request(3);
	}

}
