/*
 * Lists the current user's bills with pull-to-refresh. onCreate injects the views and calls
 * initEvent, which wires the refresh listener and the adapter and then makes the first request.
 * Both request and onRefresh send the same billList call with action id 0. onActionSuccess stops
 * the refresh indicator, replaces the adapter's data on status 1, and otherwise shows a
 * placeholder and a toast. Tapping a row opens BillItemActivity with that row's bill id.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.BillList_Item;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class BillListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnActionListener{
	@InjectView(R.id.billListList) SpreadListView billListList;
	@InjectView(R.id.billListLayout) SwipeRefreshLayout billListLayout;
	/**
	 * Created in initEvent with null data; each successful reply replaces its whole list through
	 * setmDatas.
	 */
	CommonAdapter<BillList_Item> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "账单", "");
		setContentView(requestView(R.layout.liu_activity_bill_list, 0));
		ButterKnife.inject(this);
		initEvent();
	}
	private void initEvent() {
		billListLayout.setColorSchemeResources(ToolUtils2.getColors());
		billListLayout.setOnRefreshListener(this);
		adapter = new CommonAdapter<BillList_Item>(this,null,R.layout.billlist_item) {   
			@Override
			public void convert(final ViewHolder helper,final BillList_Item item) {
				// A new listener is set each time a row is bound, so a recycled row opens the bill
				// of the item it currently shows.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BillListActivity.this, BillItemActivity.class);
						intent.putExtra(BillItemActivity.EXTRA_BILLID, item.getBillId());
						startActivity(intent);
					}
				});
				helper.setText(R.id.billItemTime,item.getPayTime());
				if(item.getTotalPrice()>=0){
					helper.setText(R.id.billItemMoney,"+"+item.getTotalPrice());
				}else{
					helper.setText(R.id.billItemMoney,""+item.getTotalPrice());
				}
				// Types 0 to 3 each set a label; any other type leaves billItemName unchanged, so
				// a recycled row keeps the previous item's label.
				if(item.getType()==0){
					helper.setText(R.id.billItemName,"消费");
				}else if(item.getType()==1){
					helper.setText(R.id.billItemName,"充值");
				}else if(item.getType()==2){
					helper.setText(R.id.billItemName,"退款");
				}else if(item.getType()==3){
					helper.setText(R.id.billItemName,"积分");
				}
			}
		};
		billListList.setAdapter(adapter);
		request();
	}
	private void request() {
		// The indicator is shown before the call, and each of the three callbacks closes it
		// through closeRefresh.
		billListLayout.setRefreshing(true);
		HashMap<String,String> paramz = new HashMap<String, String>();
		// The userId is read from the shared SimpleUserInfo, so it must be set before this screen
		// sends its request.
		paramz.put("userId", ToolUtils2.SimpleUserInfo.userId+"");
		ActionHelper.request(1, 0, ParamsUtils.billList, paramz, this);
	}

	@Override
	public void requestInit() {

	}
	@Override
	public void onRefresh() {
		request();
	}
	@Override
	public void onActionSuccess(int actionId, String ret) {
		// Closed before the status check, so the indicator stops whatever the reply says.
		closeRefresh(billListLayout, 1000);
		JSONObject object = JSON.parseObject(ret);
		int status = object.getIntValue("status");
		String msg = object.getString("msg");
		if(status==1){
			switch(actionId){
			case 0:
				JSONArray jsonArray = object.getJSONArray("result");
				List<BillList_Item> datas = JSON.parseArray(jsonArray.toString(), BillList_Item.class);
				adapter.setmDatas(datas);
				// A null or empty list switches to layout 0 and shows a placeholder image with a
				// message instead of the list.
				if(datas!=null&&datas.size()>0){
					changeSimpleLayout(1);
				}else{
					changeSimpleLayout(0);
					occupying.reset(R.drawable.liu_zhangdan_zwt, "暂无账单信息", "", null);
				}
				break;
			}
		}else{
			switch(actionId){
			case 0:
				// For a status other than 1, layout 0 is shown with the placeholder from fuwuqi,
				// and the server's msg is then toasted.
				changeSimpleLayout(0);
				fuwuqi();
				break;
			}
			ToastUtils.MyToast(this, msg);
		}
	}
	@Override
	public void onActionFailed(int actionId, int httpStatus) {
		// An HTTP failure only stops the indicator; the list and the layout stay as they were.
		closeRefresh(billListLayout, 1000);
	}
	@Override
	public void onActionException(int actionId, String exception) {
		closeRefresh(billListLayout, 10000);
	}
}
