/*
 * Lets the user add a delivery address, or edit or delete an existing one, and reports the outcome
 * to AddressActivity through a result code. An Address passed in the "address" extra puts the
 * screen in edit mode and pre-fills the four fields. Without it the screen adds a new address, and
 * the "count" extra decides whether that address becomes the default. Saving validates the fields
 * in checkAddress, builds newAddress and sends an ActionHelper request; the reply arrives in
 * onActionSuccess. Deleting, and leaving with unsaved edits, both go through confirmation dialogs
 * that are built once and then reused.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.city.CityPicker_three;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.utils.ChineseOrEnglishTextWatcher;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class AddressEditActivity extends BaseActivity implements OnActionListener{

    private EditText mName;
    private EditText mPhone;
    private EditText mArea;
    private EditText mAddressDetail;
    private LinearLayout mDelete;
    MyToolBar toolBar;
    /**
     * Address handed in by the caller. It stays null for the whole lifetime of the screen when
     * adding, and every edit-versus-add branch below tests it.
     */
    private Address address;
    /**
     * Built by checkAddress on save. In the add flow it later receives the server-assigned id and
     * may be written to the local database.
     */
    private Address newAddress;
    private AlertDialog deleteDialog;
    /**
     * Number of existing addresses from the "count" extra, or -1 if the extra is absent. Zero or
     * less makes a new address the default: -1 or 0 sends defaultAddress "1", while 2 sends "0".
     */
    private int addressNum=-1;
    /**
     * Local xUtils database, used here only to save or clear the default address.
     */
    private DbUtils dbUtils;
    private AlertDialog cityDialog;
    /**
     * Result codes returned to AddressActivity: 13 after an add, 14 after deleting a non-default
     * address, and 11 after a save in edit mode. Deleting the default address returns 20 instead.
     */
    public static final int ADD_ADDRESS=13;
    public static final int DELETE_ADDRESS = 14;
    public static final int MODIFY_ADDRESS = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtils = DbUtils.create(this);
        toolBar = new MyToolBar(this,R.drawable.zhang_left_arrow_icon,"","修改地址",-1,"保存");
        View view = requestView(R.layout.zhang_activity_address_edit,toolBar,0);
        setContentView(view);
        changeSimpleLayout(1);
        // initView must run before otherEvent, which writes into the fields. otherEvent must run
        // before initEvent, which reads address to pick the title and to show the delete row.
        initView();
        otherEvent();
        initEvent();
    }

    private void otherEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                address = (Address) bundle.getSerializable("address");
                if(address!=null){
                    mName.setText(address.getLinkman());
                    mPhone.setText(address.getPhone());
                    // The whole area text is kept in the province property. The city picker writes
                    // the same combined text back into this field.
                    mArea.setText(address.getProvince());
                    mAddressDetail.setText(address.getDetailAddress());
                }
            }
            //-1 代表是已经没有默认地址
            addressNum = intent.getIntExtra("count",-1);
        }
    }

    private void initView() {
        mName = (EditText) findViewById(R.id.et_address_name);
        mPhone = (EditText) findViewById(R.id.et_address_phone);
        mArea = (EditText) findViewById(R.id.et_address_area);
        mAddressDetail = (EditText) findViewById(R.id.et_address_detail_address);
        mDelete = (LinearLayout) findViewById(R.id.ll_address_delete);
    }
    private void initEvent() {
        if (address==null){//新增地址
            toolBar.setTitle("新增地址");
        }
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The picker dialog is created on the first tap and kept, so later taps only show
                // it again.
                if(cityDialog == null) {
                    cityDialog = DialogUtils.SimpleDialog.cityDialog(v, AddressEditActivity.this, "请选择地址", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the picker's getInfo text replaces the area field.
                            CityPicker_three view = (CityPicker_three) cityDialog.findViewById(R.id.citypicker);
                            String city_string = view.getInfo();
                            mArea.setText(city_string);
                            cityDialog.dismiss();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cityDialog.dismiss();
                        }
                    }, "确定", "取消");
                }else {
                    cityDialog.show();
                }
            }
        });
        // The delete row is shown only when an existing address is being edited.
        if(address!=null){
            mDelete.setVisibility(View.VISIBLE);
        }
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checked before the dialog, so an offline user never reaches the delete
                // confirmation.
                if(!ZhUtils.isNetworkConnected(AddressEditActivity.this)){
                    ToastUtils.MyToast(AddressEditActivity.this, R.string.net_error);
                    return;
                }
                if (deleteDialog == null) {
                    deleteDialog = DialogUtils.SimpleDialog.SimpleDialog22(v, AddressEditActivity.this, "温馨提示", "确认要删除该地址吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent addressIntent = new Intent(AddressEditActivity.this, AddressActivity.class);
                            if(address!=null) {
                                HashMap<String, String> paramz = new HashMap<>();
                                paramz.put("id", "" + address.getAddressId());
                                // Deleting the default address also removes every Address row from
                                // the local database and reports result 20 rather than
                                // DELETE_ADDRESS. If deleteAll throws, no result is set.
                                if(address.isDefaultAddress()){
                                    try {
                                        dbUtils.deleteAll(Address.class);
                                        Log.d("Debug:","删除数据库中的默认地址");
                                        setResult(20, addressIntent);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    setResult(DELETE_ADDRESS, addressIntent);
                                }
                                // Uses action id 0, which no case in onActionSuccess handles. The
                                // activity finishes right away without waiting for the reply.
                                ActionHelper.request(0, 2, ParamsUtils.deleteaddress, paramz, AddressEditActivity.this);
                            }
                            deleteDialog.dismiss();
                            finish();
                        }
                        }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    }, "删除", "取消", 1, 0);
                }else{
                    deleteDialog.show();
                }
            }
        });

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving requires a connection. Offline, only a toast is shown and the fields are
                // not validated.
                if(ZhUtils.isNetworkConnected(getBaseContext())){
                    // Null means validation failed and checkAddress has already shown a toast, so
                    // nothing else happens.
                    newAddress= checkAddress();
                    if (newAddress!=null){
                        Intent addressIntent = new Intent(AddressEditActivity.this,AddressActivity.class);
                        Bundle bundle = new Bundle();
                        //返回更新数据到listview
                        bundle.putSerializable("address",newAddress);
                        addressIntent.putExtras(bundle);
                        Log.d("Debug:","点击保存按钮");

                        // Edit mode sets MODIFY_ADDRESS even when nothing changed, but sends the
                        // update only when isModify finds a difference. It then finishes without
                        // waiting for the reply.
                        if (address!=null){
                            setResult(MODIFY_ADDRESS,addressIntent);
                            if(isModify(address)){
                                HashMap<String,String> paramz = new HashMap<>();
                                paramz.put("detailAddress",newAddress.getDetailAddress());
                                paramz.put("phone",newAddress.getPhone());
                                paramz.put("province",newAddress.getProvince());
                                paramz.put("linkMan",newAddress.getLinkman());
                                paramz.put("userId",ToolUtils2.SimpleUserInfo.userId+"");
                                paramz.put("id",newAddress.getAddressId()+"");
                                // The default flag was copied from the original address in
                                // checkAddress, so editing never changes which address is the
                                // default.
                                paramz.put("defaultAddress",newAddress.isDefaultAddress()?1+"":0+"");
                                ActionHelper.request(1,2,ParamsUtils.address,paramz,AddressEditActivity.this);
                            }
                            finish();
                        }else{
                            //为新建地址，提交到服务器
                            HashMap<String,String> paramz = new HashMap<>();
                            paramz.put("detailAddress",newAddress.getDetailAddress());
                            paramz.put("phone",newAddress.getPhone());
                            paramz.put("province",newAddress.getProvince());
                            paramz.put("linkMan",newAddress.getLinkman());
                            paramz.put("userId",ToolUtils2.SimpleUserInfo.userId+"");
                            // Matches checkAddress: with a count of -1 or 0, the new address is
                            // sent as the default.
                            if(addressNum<=0){
                                paramz.put("defaultAddress","1");
                            }else{
                                paramz.put("defaultAddress","0");
                            }
                            // Unlike edit, the add flow stays open; onActionSuccess finishes it
                            // once the server returns status 1. Add and modify both use action id
                            // 1, so a modify reply also lands in that case.
                            ActionHelper.request(1,1,ParamsUtils.addaddress,paramz,AddressEditActivity.this);
                            setResult(ADD_ADDRESS,addressIntent);
                        }
                    }
                }else{
                    ToastUtils.MyToast(AddressEditActivity.this,R.string.net_error);
                }
            }
        });

        mName.addTextChangedListener(new ChineseOrEnglishTextWatcher(mName,12,this));
        mAddressDetail.addTextChangedListener(new ChineseOrEnglishTextWatcher(mAddressDetail,500,this));
        // The back arrow follows the same rule as the hardware back key: ask before discarding
        // only if something was typed or changed.
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (address!=null){
                    if (isModify(address)) {
                        showDialog(v);
                    }else{
                        finish();
                    }
                }else{
                    if(isAddData()){
                        showDialog(v);
                    }else{
                        finish();
                    }

                }

            }
        });
    }

    /**
     * The discard dialog is created once, and on reuse its message is set again before it is
     * shown. The first button only dismisses it; the second dismisses it and finishes the
     * activity.
     */
    private void showDialog(View v) {
        if(dialog==null){
            dialog = DialogUtils.SimpleDialog.SimpleDialog22(v, AddressEditActivity.this, "温馨提示", "要放弃对配送信息的编辑吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, "继续编辑", "放弃", 1, 0);
        }else{
            ((TextView)dialog.findViewById(R.id.simple_message)).setText("要放弃对配送信息的编辑吗？");
            dialog.show();
        }

    }

    /**
     *  查看地址栏中是否有数据
     * @return true 有数据，false 无数据
     */
    private boolean isAddData(){
        // True as soon as any one field holds non-blank text. Whitespace-only input counts as
        // empty because of trim.
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String area = mArea.getText().toString().trim();
        String detail = mAddressDetail.getText().toString().trim();
        return (!TextUtils.isEmpty(name)) || (!TextUtils.isEmpty(phone)) || (!TextUtils.isEmpty(area)) || (!TextUtils.isEmpty(detail));
    }

    /**
     * 判断地址是否更改
     */
    private boolean isModify(Address address){
        // Compares trimmed field text with the stored values. A null stored value always counts as
        // changed, because String.equals(null) is false.
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String area = mArea.getText().toString().trim();
        String detail = mAddressDetail.getText().toString().trim();
        return  !name.equals(address.getLinkman()) ||!phone.equals(address.getPhone()) ||!area.equals(address.getProvince()) ||!detail.equals(address.getDetailAddress());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the city picker dialog to the inherited recycleBaseDialog. It is still null if
        // the area field was never tapped.
        recycleBaseDialog(cityDialog);

    }
    private Address checkAddress(){
        Address ad = null;
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String area = mArea.getText().toString().trim();
        String detail = mAddressDetail.getText().toString().trim();
        // Checks stop at the first failure: first any blank field, then a phone that is not
        // exactly 11 characters long. For example, a 10-digit number gets the invalid-phone toast
        // and the method returns null.
        if (TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(area)||TextUtils.isEmpty(detail)){
            ToastUtils.MyToast(this,"内容都需要填写哦");
        }else if (phone.length() != 11){
            ToastUtils.MyToast(this,"手机号码无效哦");
        }else{
            // In edit mode the original id and default flag carry over. A new address takes its
            // default flag from addressNum.
            if(address != null ){
                ad= new Address(name, area, detail, phone,address.isDefaultAddress());
                ad.setAddressId(address.getAddressId());
            } else{
                if (addressNum <= 0) {
                    ad = new Address(name, area, detail, phone,true);
                } else {
                    ad = new Address(name, area, detail, phone,false);
                }
            }
        }
        return ad;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with pending edits opens the discard dialog and consumes the key. Otherwise
        // finish() is called and the event still goes on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (address!=null){
                if (isModify(address)) {
                    showDialog(new View(this));
                    return true;
                }
            }else{
                if(isAddData()){
                    showDialog(new View(this));
                    return true;
                }

            }
            finish();
        }
        return
             super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes an area string from another screen only for request 1001 answered with result
        // 1002.
        if (requestCode == 1001 && resultCode == 1002) {
            mArea.setText(data.getStringExtra("address"));
        }
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Only the add reply, action 1, is handled. Any status other than 1 leaves the screen open
        // for another try.
        JSONObject jsonObject = JSONObject.parseObject(ret);
        int status = jsonObject.getIntValue("status");
        switch (actionId){
            case 1: //添加地址
                if(status==1){
                    // The server id is stored in newAddress. When this address became the default
                    // (addressNum zero or less), it is also saved locally before finishing.
                    newAddress.setAddressId(jsonObject.getIntValue("id"));
                    if(addressNum<=0)
                    {
                        try {
                            dbUtils.save(newAddress);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
                break;
        }

    }

    /**
     * Failed and exception replies are ignored, so after a failed add the screen stays open with
     * no message.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {
    }

    @Override
    public void onActionException(int actionId, String exception) {
    }

    @Override
    public void requestInit() {
    }
}
