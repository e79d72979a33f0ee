/*
 * Shows the signed-in user's shipping addresses in a swipeable list and lets the user set a
 * default, pick one for an order, edit, add or swipe-delete entries. onCreate sends the list
 * request and builds the adapter and listeners. The reply fills the adapter in onActionSuccess.
 * Shared state is the adapter's list plus isEditFlag, mAddressId and pos, which decide how rows
 * are drawn and how taps and editor results are applied. The default address is also kept in a
 * local DbUtils table that is cleared and rewritten whenever the default changes. Server calls go
 * through ActionHelper with action ids 1 (list), 2 (delete) and 3 (set default).
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class AddressActivity extends BaseActivity implements OnActionListener {

    /**
     * Dialog shown in onCreate while the first list request runs. Case 1 of onActionSuccess
     * dismisses it and sets it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays -1 unless the starting intent carries an "addressId" extra. Any other value marks the
     * purchase flow: taps return the address to the caller, and the highlight follows the checked
     * flag instead of the default flag.
     */
    private int mAddressId = -1;
    private SwipeMenuListView mSwipeMenuListView;
    private CommonAdapter<Address> mAdapter;
    private RelativeLayout mAddNewAddress;
    /**
     * Toggled by the toolbar's right button. When true, rows show the arrow and a tap opens
     * AddressEditActivity instead of selecting.
     */
    boolean isEditFlag;
    /**
     * Row index of the address handed to the editor. onActivityResult uses it to replace or remove
     * that row when a modify or delete result comes back.
     */
    private int pos;
    /**
     * Addresses parsed from the "User" array of the list reply and handed to the adapter.
     */
    private List<Address> mData;
    private int mDeleteAddressId;
    /**
     * Local table of Address rows. The handlers below clear it and save a single default address
     * into it.
     */
    private DbUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the delete, tap and result handlers all write the default address
        // through it.
        dbUtils = DbUtils.create(this);

        // The toolbar must exist before requestView and before initEvent, which attaches the back
        // and edit listeners to it.
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "我的地址", -1, "编辑");
        setContentView(requestView(R.layout.zhang_activity_address, toolBar, 0));

        // The list request uses action id 1, which matches the case 1 branch of onActionSuccess.
        // That branch fills mAdapter, which initEvent creates further down this method.
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        ActionHelper.request(0, 1, ParamsUtils.getShippingAddress, paramz, this);

        // Kept in progressDialog so the list reply, or a failure, can close it.
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();

        initView();

        initEvent();

    }

    /**
     * Reapplies the purchase preselection after the list has loaded. It marks as checked every row
     * whose id equals the "addressId" extra. If no row matches, nothing is checked. It is called
     * only from case 1 of onActionSuccess, after setmDatas.
     */
    private void otherEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read again here rather than relying on the field, so the comparison
            // uses the id the caller passed.
            mAddressId = intent.getIntExtra("addressId", -1);
            Log.d("Debug:", "购买时传来的地址:" + mAddressId);

            if (mAddressId != -1) {
                List<Address> getmDatas = mAdapter.getmDatas();
                for (int i = 0; i < getmDatas.size(); i++) {
                    Address address = getmDatas.get(i);
                    Log.d("Debug:", "address.getAddressId():" + address.getAddressId() + ",mAddressId:" + mAddressId);
                    if (address.getAddressId() == mAddressId) {
                        address.setChecked(true);
                    }
                }
                // Redraws so that convert paints the checked row with the highlight colors.
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Binds the list and the add-new row. This must run before initEvent, which sets listeners and
     * the adapter on these views.
     */
    private void initView() {
        mSwipeMenuListView = (SwipeMenuListView) findViewById(R.id.smlv_address);
        mAddNewAddress = (RelativeLayout) findViewById(R.id.rl_address_add_new);
    }

    /**
     * Builds the adapter and the swipe menu, then wires the delete, tap, edit-toggle, add and back
     * actions.
     */
    private void initEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            mAddressId = intent.getIntExtra("addressId", -1);
        }

        // The adapter starts with no data. Case 1 of onActionSuccess fills it through setmDatas.
        mAdapter = new CommonAdapter<Address>(AddressActivity.this, null, R.layout.zhang_item_address) {

            // Paints one row. Edit mode only controls the arrow's visibility here. The colors
            // chosen in the edit block are replaced by the mAddressId branch below, which runs in
            // both modes.
            @Override
            public void convert(ViewHolder helper, Address item) {

                // 编辑模式
                if (isEditFlag) {
                    helper.getView(R.id.rl_address_right_arrow).setVisibility(View.VISIBLE);

                    if (item.isChecked()) {
                        switchAddressBackground(helper, R.color._e09dfc, Color.WHITE);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_white_right_arrow);
                    } else {
                        switchAddressBackground(helper, R.color.white, Color.BLACK);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_yellow_right_arrow);
                    }

                } else {

                    helper.getView(R.id.rl_address_right_arrow).setVisibility(View.GONE);

                }

                helper.setText(R.id.tv_address_content, item.getProvince() + item.getDetailAddress());

                // Phones longer than 10 characters are grouped 3-4-rest: "12345678901" becomes
                // "123 4567 8901". Shorter values are shown as they are.
                String phone = item.getPhone();
                if (phone.length() > 10) {
                    phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
                }
                helper.setText(R.id.tv_address_phone, phone);

                // 不是购买时选择的地址
                if (mAddressId == -1) {

                    // 是默认地址
                    if (item.isDefaultAddress()) {
                        // 在收货人右侧显示
                        helper.setText(R.id.tv_address_name, item.getLinkman() + " (默认地址)");
                        switchAddressBackground(helper, R.color._e09dfc, Color.WHITE);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_white_right_arrow);
                    } else {
                        helper.setText(R.id.tv_address_name, item.getLinkman());
                        switchAddressBackground(helper, R.color.white, Color.BLACK);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_yellow_right_arrow);
                    }

                } else {

                    // 是默认地址
                    if (item.isDefaultAddress()) {
                        // 在收货人右侧显示
                        helper.setText(R.id.tv_address_name, item.getLinkman() + " (默认地址)");
                    } else {
                        helper.setText(R.id.tv_address_name, item.getLinkman());
                    }

                    if (item.isChecked()) {
                        switchAddressBackground(helper, R.color._e09dfc, Color.WHITE);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_white_right_arrow);
                    } else {
                        switchAddressBackground(helper, R.color.white, Color.BLACK);
                        helper.setImageResource(R.id.iv_address_right_arrow, R.drawable.zhang_address_yellow_right_arrow);
                    }
                }

            }

            // bgColor is a color resource id resolved through getResources, while textColor is
            // already a color value. Both the checked and unchecked paths use this pair to keep
            // the background and the three texts consistent.
            private void switchAddressBackground(ViewHolder helper, int bgColor, int textColor) {
                helper.getConvertView().setBackgroundColor(getResources().getColor(bgColor));
                ((TextView) helper.getView(R.id.tv_address_content)).setTextColor(textColor);
                ((TextView) helper.getView(R.id.tv_address_name)).setTextColor(textColor);
                ((TextView) helper.getView(R.id.tv_address_phone)).setTextColor(textColor);
            }

        };

        // Every row gets the same single delete item, so the menu click handler only ever sees
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(AddressActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFB, 0x49, 0x49)));
                // set a icon
                deleteItem.setIcon(R.drawable.liu_shopcar_delitem);
                // set item width
                deleteItem.setWidth(ZhUtils.DimenTrans.dip2px(AddressActivity.this, 85));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mSwipeMenuListView.setMenuCreator(creator);

        mSwipeMenuListView.setAdapter(mAdapter);

        // Swipe delete. The row is removed locally right away, without waiting for the server
        // reply.
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch (index) {
                    // delete
                    case 0:
                        // With no network the toast is shown and nothing changes, either locally
                        // or on the server.
                        if (!ZhUtils.isNetworkConnected(getBaseContext())) {

                            ToastUtils.MyToast(AddressActivity.this, "网络不给力哦~");

                            return;
                        }

                        HashMap<String, String> paramz = new HashMap<>();
                        // The id is read before removeData at the end of this case, because
                        // afterwards position refers to a different row.
                        paramz.put("id", "" + mAdapter.getmDatas().get(position).getAddressId());
                        mDeleteAddressId = mAdapter.getmDatas().get(position).getAddressId();
                        // Deleting the default promotes another row. The loop picks the first
                        // index other than position: deleting row 0 of three promotes row 1, while
                        // deleting row 2 promotes row 0. That row is saved as the only local entry
                        // and sent with defaultAddress 1 under action 3.
                        if (mAdapter.getItem(position).isDefaultAddress()) {

                            try {
                                dbUtils.deleteAll(Address.class);
                                // getCount still includes the row being deleted at this point.
                                // With a single row the loop finds no other index, so the local
                                // table is left empty.
                                if (mAdapter.getCount() > 0) {
                                    for (int i = 0; i < mAdapter.getCount(); i++) {
                                        if (i != position) {
                                            Address item = mAdapter.getItem(i);

                                            item.setDefaultAddress(true);
                                            dbUtils.save(item);
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("id", "" + item.getAddressId());
                                            param.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                                            param.put("defaultAddress", "1");
                                            ActionHelper.request(0, 3, ParamsUtils.address, param, AddressActivity.this);
                                            Log.d("Debug:", "已把第" + i + "个设置成默认地址");
                                            break;
                                        }
                                    }
                                }

                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Action 2 is answered in case 2 of onActionSuccess, which only shows the
                        // empty placeholder once the list has no rows left.
                        ActionHelper.request(0, 2, ParamsUtils.deleteaddress, paramz, AddressActivity.this);
                        mAdapter.removeData(position);

                        break;
                }
            }
        });

        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fetched before clearDefaultAddress runs. That method changes the flags on these
                // same objects.
                Address oldAddress = mAdapter.getmDatas().get(position);

                // 不是编辑模式
                if (!isEditFlag) {
                    // 不是购买时跳到该界面的
                    if (mAddressId == -1) {

                        // 当前item不是默认地址
                        if (!mAdapter.getmDatas().get(position).isDefaultAddress()) {
                            // 清除所有的默认地址
                            List<Address> addresses = clearDefaultAddress(mAdapter.getmDatas());
                            // clearDefaultAddress returns the list it was given, so address is the
                            // same object as oldAddress, with its flag already cleared. The check
                            // below therefore passes, and this row alone ends up marked default.
                            Address address = addresses.get(position);

                            HashMap<String, String> paramz = new HashMap<>();
                            paramz.put("id", "" + address.getAddressId());
                            paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                            paramz.put("defaultAddress", "1");
                            // Action 3 has no case in onActionSuccess, so its reply changes
                            // nothing in the list.
                            ActionHelper.request(0, 3, ParamsUtils.address, paramz, AddressActivity.this);

                            // 更新界面
                            if (!oldAddress.isDefaultAddress()) {
                                if (!address.isDefaultAddress()) {
                                    address.setDefaultAddress(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            // 保存默认地址
                            try {
                                // deleteAll runs only when findAll returned a list. After the save
                                // the table holds just the tapped address.
                                List<Address> findAll = dbUtils.findAll(Address.class);
                                if (findAll != null) {
                                    dbUtils.deleteAll(Address.class);
                                }
                                dbUtils.save(address);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {// 购买时跳到该界面的，传递地址数据
                        // Purchase flow: the tapped address goes back to the caller under
                        // "address" with result code 10, and the activity closes. The default is
                        // left unchanged.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", oldAddress);
                        intent.putExtras(bundle);
                        setResult(10, intent);
                        finish();
                    }

                    // 编辑模式
                } else {

                    Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                    // Remembered so the MODIFY, DELETE and 20 results can find this row again.
                    pos = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", oldAddress);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);

                }
            }
        });
        // Uses the same color resource as the highlighted rows.
        mSwipeMenuListView.setSelector(R.color._e09dfc);

        // 编辑操作
        toolBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label switches between 编辑 and 完成. The redraw is what shows or hides the
                // arrow on every row, through convert.
                isEditFlag = !isEditFlag;
                if (isEditFlag) {
                    isEditFlag = true;
                    toolBar.setRightBtn("完成");
                } else {
                    isEditFlag = false;
                    toolBar.setRightBtn("编辑");
                }

                mAdapter.notifyDataSetChanged();
            }
        });

        // 添加新地址
        mAddNewAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                // Passes the current row count as "count". Request code 15 is required:
                // onActivityResult accepts an ADD_ADDRESS result only for this code.
                intent.putExtra("count", mAdapter.getCount());
                startActivityForResult(intent, 15);
            }
        });

        // 返回键监听
        toolBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 清除默认地址
     */
    private List<Address> clearDefaultAddress(List<Address> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setDefaultAddress(false);
            }
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("Debug:", "resultCode:" + resultCode);

        if (intent != null) {

            Bundle bundle = intent.getExtras();

            if (resultCode == AddressEditActivity.MODIFY_ADDRESS) {

                if (bundle != null) {
                    // 界面刷新
                    Address getAddress = (Address) bundle.getSerializable("address");
                    if (getAddress != null) {
                        // Removing and then inserting at the same index keeps the edited address
                        // in its original place in the list.
                        mAdapter.removeData(pos);
                        mAdapter.addmDatas(pos, getAddress);

                        // Every handled result leaves edit mode and resets the button label, so
                        // the next tap selects again.
                        isEditFlag = false;
                        toolBar.setRightBtn("编辑");

                        mAdapter.notifyDataSetChanged();
                    }


                    // An edited default replaces whatever the local table held.
                    if (getAddress.isDefaultAddress()) {
                        try {
                            dbUtils.deleteAll(Address.class);
                            dbUtils.save(getAddress);
                            Log.d("Debug:", "更新数据库中的数据");

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                }

            } else if (resultCode == AddressEditActivity.ADD_ADDRESS && requestCode == 15) {
                Log.d("Debug:", "添加新地址");
                Address getAddress = (Address) bundle.getSerializable("address");
                // New addresses are appended at the end. The right button and layout 1 are
                // restored because the list may have been empty before.
                mAdapter.addmDatas(getAddress);

                isEditFlag = false;
                toolBar.setRightBtn("编辑");

                mAdapter.notifyDataSetChanged();
                toolBar.showRightView();
                changeSimpleLayout(1);
            } else if (resultCode == AddressEditActivity.DELETE_ADDRESS) {

                Log.d("Debug:", "传过来的地址id：" + mAddressId + ",删除的地址id,pos：" + pos);

                isEditFlag = false;
                toolBar.setRightBtn("编辑");

                // pos is the row last opened from edit mode, as set by the item click handler.
                mAdapter.removeData(pos);

                mAdapter.notifyDataSetChanged();

                // 当删除完所有地址时
                if (mAdapter.getCount() == 0) {

                    occupying.img.setImageResource(R.drawable.icon_dizhi);
                    occupying.commit.setVisibility(View.VISIBLE);
                    occupying.text.setText("添加第一个地址吧~");
                    occupying.commit.setText("+ 新增地址");
                    occupying.commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(AddressActivity.this, AddressEditActivity.class), 15);
                        }
                    });

                    toolBar.hideRightView();
                    changeSimpleLayout(0);
                }

                Log.d("Debug:", "删除的不是默认地址");

            } else if (resultCode == 20) {

                // Same removal as the delete branch. Afterwards, the first remaining row whose id
                // differs from mAddressId is made default, saved locally and sent to the server
                // under action 3.
                Log.d("Debug:", "删除的是默认地址");

                isEditFlag = false;
                toolBar.setRightBtn("编辑");

                mAdapter.removeData(pos);

                mAdapter.notifyDataSetChanged();

                // 当删除完所有地址时
                if (mAdapter.getCount() == 0) {

                    occupying.img.setImageResource(R.drawable.icon_dizhi);
                    occupying.commit.setVisibility(View.VISIBLE);
                    occupying.text.setText("添加第一个地址吧~");
                    occupying.commit.setText("+ 新增地址");
                    occupying.commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(AddressActivity.this, AddressEditActivity.class), 15);
                        }
                    });

                    toolBar.hideRightView();
                    changeSimpleLayout(0);
                }

                if (mAdapter.getCount() > 0) {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        Address item = mAdapter.getItem(i);
                        if (item.getAddressId() != mAddressId) {

                            item.setDefaultAddress(true);

                            try {
                                dbUtils.save(item);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            HashMap<String, String> param = new HashMap<>();
                            param.put("id", "" + item.getAddressId());
                            param.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                            param.put("defaultAddress", "1");
                            ActionHelper.request(0, 3, ParamsUtils.address, param, this);
                            Log.d("Debug:", "已把第" + i + "个设置成默认地址");
                            break;
                        }
                    }
                }
            }

        }

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        recyclerProgressDialog(progress);

        JSONObject jsonObject = JSONObject.parseObject(ret);
        int status = jsonObject.getIntValue("status");
        switch (actionId) {
            case 1:

                if (status == 1) {

                    // Each element of the "User" array becomes an Address through fastjson's
                    // parseArray.
                    JSONArray array = jsonObject.getJSONArray("User");
                    mData = JSON.parseArray(array.toJSONString(), Address.class);

                    if (mData != null && mData.size() > 0) {
                        changeSimpleLayout(1);
                        mAdapter.setmDatas(mData);
                        mAdapter.notifyDataSetChanged();

                        // Must follow setmDatas, since otherEvent searches the adapter's list for
                        // the preselected id.
                        otherEvent();

                        try {
                            // The defaults from the reply are copied only when the local table is
                            // empty. Rows already stored are left as they are.
                            List<Address> findAll = dbUtils.findAll(Address.class);
                            if (findAll == null || findAll.size() == 0) {
                                for (int i = 0; i < mData.size(); i++) {
                                    Address address = mData.get(i);
                                    if (address.isDefaultAddress()) {
                                        dbUtils.save(address);
                                        Log.d("Debug:", "把默认地址放入");
                                    }
                                }
                            }
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                    } else {

                        // An empty or missing list shows the add-first-address placeholder and
                        // hides the edit button.
                        occupying.img.setImageResource(R.drawable.icon_dizhi);
                        occupying.text.setText("添加第一个地址吧~");
                        occupying.commit.setVisibility(View.VISIBLE);
                        occupying.commit.setText("+ 新增地址");
                        occupying.commit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                                startActivityForResult(intent, 15);
                            }
                        });

                        toolBar.hideRightView();
                        changeSimpleLayout(0);
                    }
                } else {
                    // Any status other than 1 is passed to fuwuqi.
                    fuwuqi();
                }

                // The dialog opened in onCreate is dismissed by the list reply (or a failure) and
                // then set to null here, so later replies do not touch it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
            case 2:
                // The row was already removed when the swipe happened. This branch only switches
                // to the placeholder once a successful delete leaves the list empty.
                if (status == 1 && mAdapter.getCount() == 0) {

                    occupying.img.setImageResource(R.drawable.icon_dizhi);
                    occupying.text.setText("添加第一个地址吧~");
                    occupying.commit.setVisibility(View.VISIBLE);
                    occupying.commit.setText("+ 新增地址");
                    occupying.commit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                            startActivityForResult(intent, 15);
                        }
                    });

                    toolBar.hideRightView();
                    changeSimpleLayout(0);
                }


                break;


        }

    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        recyclerProgressDialog(progress);
        recyclerProgressDialog(progressDialog);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        recyclerProgressDialog(progressDialog);

        if (toolBar != null) {

            toolBar.hideRightView();
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                recyclerProgressDialog(progress);

            }
        }, 10000);

        if (actionId == 2) {
            ToastUtils.MyToast(this, "网络不给力哦~");
        }

    }

    @Override
    public void requestInit() {
        progress.show();

        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        ActionHelper.request(0, 1, ParamsUtils.getShippingAddress, paramz, this);
    }

}
