/*
 * Shows the user's messages in a swipe list, loads them from the server by user id and caches each
 * result in a local database. The user can swipe to delete a message or tap one to open the
 * related order, bill or activity page. All network calls share this activity as their listener
 * and are told apart by actionId: 1 loads the list and 2 deletes one message. onCreate sets up the
 * database, layout and progress dialog, then wires the adapter and listeners before the first load
 * is issued, so the success branch finds mAdapter set. Pull-to-refresh repeats the same load, and
 * the spinner and refresh indicator are cleared on each outcome of a load.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.BillItemActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Information;
import com.ixvivik.jiatinggou.zhang.beans.MessageId;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class NoticeActivity extends BaseActivity implements OnActionListener{
	
	private SwipeMenuListView mSwipeListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressDialog progressDialog;
	private List<Information> list;
	private CommonAdapter<Information> mAdapter;
	/**
	 * xUtils database handle holding the cached Information rows and the MessageId records that
	 * mark order notices already opened.
	 */
	private DbUtils mDbUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbUtils = DbUtils.create(this);
		toolBar = new MyToolBar(this,R.drawable.zhang_left_arrow_icon,"","消息中心",-1,"");
		View view = requestView(R.layout.zhang_activity_notice, toolBar,0);
		setContentView(view);
		// 1 is used while there is content; onActionSuccess switches to 0 after filling the
		// placeholder when the list is empty.
		changeSimpleLayout(1);
		// Shown until the first load reaches one of the three callbacks, which dismiss it.
		progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
		progressDialog.show();
		initView();
		initEvent();
		otherEvent();
	}
	
	private void firstRequest() {
		HashMap<String,String> paramz = new HashMap<>();
		paramz.put("userid",ToolUtils2.SimpleUserInfo.userId+"");
		// actionId 1 routes the reply to the list-loading branch of the callbacks.
		ActionHelper.request(1,1, ParamsUtils.getMessByUserId,paramz,this);
	}

	private void otherEvent() {
		//初始化消息数据
		firstRequest();
	}

	private void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_notice);
		mSwipeListView = (SwipeMenuListView) findViewById(R.id.smlv_notice);
	}
	
	private void initEvent() {
		// list is still null here; rows are supplied later through setmDatas when the load
		// succeeds.
		mAdapter = new CommonAdapter<Information>(this,list,R.layout.zhang_item_notice) {
			
			@Override
			public void convert(ViewHolder helper, Information item) {
				helper.setText(R.id.tv_notice_title,item.getTitle());
				// Icon by type: 1 is a new notice, 2 is activity info, 3 is transport info.
				if (item.getType() == 1) {
					helper.setImageResource(R.id.iv_notice_icon,R.drawable.zhang_new_notice);
				}else if (item.getType() == 2) {
					helper.setImageResource(R.id.iv_notice_icon,R.drawable.zhang_activity_infos);
				}else if (item.getType() == 3) {
					helper.setImageResource(R.id.iv_notice_icon,R.drawable.zhang_transport_info);
				}
				helper.setText(R.id.tv_notice_content,item.getContent());
				helper.setText(R.id.tv_notice_time,item.getTime());
			}
		};
		mSwipeListView.setAdapter(mAdapter);
		// Every row gets a single delete button, so index 0 in the click listener below is the
		// delete action.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xfb,0x49,0x49)));
				deleteItem.setWidth(ZhUtils.DimenTrans.dip2px(NoticeActivity.this,85));
				deleteItem.setIcon(R.drawable.liu_shopcar_delitem);
				menu.addMenuItem(deleteItem);
			}
		};
		//设置创建监听
		mSwipeListView.setMenuCreator(creator);
		//监听每个item按钮的点击事件
		mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						//删除这一item数据
						HashMap<String,String> paramz = new HashMap<>();
						// The id is read before removeData, since afterwards position points at a
						// different item or past the end.
						int messageId = mAdapter.getItem(position).getMessageId();
						paramz.put("MessageId","" + mAdapter.getItem(position).getMessageId());
						// The server delete (actionId 2), the cached row and the adapter row are
						// all removed right away without waiting for the reply; the reply only
						// decides whether to show the empty placeholder.
						ActionHelper.request(0,2,ParamsUtils.deleteInfo,paramz,NoticeActivity.this);
						try {
							mDbUtils.delete(Information.class, WhereBuilder.b("MessageId","=",messageId));
						} catch (DbException e) {
							e.printStackTrace();
						}
						mAdapter.removeData(position);
						mAdapter.notifyDataSetChanged();
						break;
				}
			}
		});

		mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Information> datas = mAdapter.getmDatas();
				Information information = datas.get(position);
				int type = information.getType();
				switch (type) {
					// For an order notice, an orderState above 0 is passed to OrderActivity as
					// "state".
					case 3:
						//跳转订单信息详情
						int orderState = information.getOrderState();
						if (orderState > 0) {
							Intent intent = new Intent(NoticeActivity.this, OrderActivity.class);
							try {
								MessageId messageId = mDbUtils.findFirst(Selector.from(MessageId.class).where("messageId","=",information.getMessageId()));
								// "point" is 1 only the first time a given message is opened. For
								// example, message 7 has no MessageId row, so point is 1 and a row
								// is saved; the next tap on message 7 finds that row and sends 0.
								if (messageId == null) {
									intent.putExtra("point",1);
									MessageId m = new MessageId();
									m.setMessageId(information.getMessageId());
									mDbUtils.save(m);
								}else {
									intent.putExtra("point",0);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							intent.putExtra("state",orderState);
							startActivity(intent);
						}
						break;
					case 1:
						//跳转订单信息详情
						int billId = information.getOrderState();
						if (billId != 0) {
							Intent intent = new Intent(NoticeActivity.this, BillItemActivity.class);
							intent.putExtra("billId",billId);
							startActivity(intent);
						}
						break;
					case 2:
						//跳转活动列表页面
						int activityId = information.getActivityId();
						// An activity notice opens the commodity list for its activityId, but only
						// when that id is positive.
						if (activityId > 0) {
							Intent intent = new Intent(NoticeActivity.this, CommdityListActivity.class);
							intent.putExtra(CommdityListActivity.NAME,information.getActivityName());
							intent.putExtra("bottom",1);
							intent.putExtra(CommdityListActivity.TYPE,activityId);
							startActivity(intent);
						}

				}
			}
		});

		// Pull-to-refresh reissues the same actionId 1 load, which replaces the whole list on
		// success.
		mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				firstRequest();
			}
		});
		toolBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onActionSuccess(int actionId, String ret) {
		JSONObject jsonObject = JSONObject.parseObject(ret);
		int status = jsonObject.getIntValue("status");
		// ret is parsed before the switch, so status is read the same way for both actions.
		switch (actionId) {
			case 1:
				if (status == 1) {
					JSONArray array = jsonObject.getJSONArray("list");
					ArrayList<Information> mAppList = (ArrayList<Information>) JSON.parseArray(array.toJSONString(), Information.class);
					if (mAppList != null && mAppList.size() > 0) {
						// A non-empty reply replaces the adapter data wholesale and is written to
						// the cache with saveOrUpdateAll, which also updates rows that already
						// exist.
						mAdapter.setmDatas(mAppList);
						mAdapter.notifyDataSetChanged();
						changeSimpleLayout(1);
						try {
							mDbUtils.saveOrUpdateAll(mAppList);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}else {
						occupying.img.setImageResource(R.drawable.zhang_icon_null_infos);
						occupying.text.setText("暂时没有新的消息哦~");
						occupying.commit.setVisibility(View.GONE);
						changeSimpleLayout(0);
					}
				}else {
					// Any status other than 1 on a list load is handled by fuwuqi.
					fuwuqi();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Nulled so that later null checks see no dialog.
					progressDialog = null;
				}
				if (mSwipeRefreshLayout != null&& mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);;
				}
				break;
			case 2:
				// Only a successful delete that leaves the list empty switches to the placeholder;
				// the row was already removed locally, whatever the status.
				if (status == 1 && mAdapter.getCount() == 0) {
					occupying.img.setImageResource(R.drawable.zhang_icon_null_infos);
					occupying.text.setText("暂时没有新的消息哦~");
					occupying.commit.setVisibility(View.GONE);
					changeSimpleLayout(0);
				}
				break;
		}
		
	}
	
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		// Only a failed list load calls fuwuqi; a failed delete just clears the indicators.
		if (actionId == 1) {
			fuwuqi();
		}
		recyclerProgressDialog(progressDialog);
		if (mSwipeRefreshLayout != null&& mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onActionException(int actionId, String exception) {
		// An exception on either action goes to wangluochaoshi.
		wangluochaoshi();
		recyclerProgressDialog(progressDialog);
		if (mSwipeRefreshLayout != null&& mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void requestInit() {
		HashMap<String,String> paramz = new HashMap<>();
		paramz.put("userid",ToolUtils2.SimpleUserInfo.userId+"");
		ActionHelper.request(1,1, ParamsUtils.getMessByUserId,paramz,this);
	}

}
