/*
 * Lists a shop's customer-service contacts and lets the user call the phone number. initDatas
 * reads the shopId extra and, when it is non-zero, sends findShopByShopId with the shop and user
 * ids as action 100. On status 1, setData turns the result's qq, wx and tel fields into KefuItem
 * rows of types 0, 1 and 2, skipping any that are empty. The adapter picks each row's icon by
 * type, and only type-2 rows respond to taps, with a confirm dialog that starts a call. Failure
 * and exception callbacks only dismiss the loading dialog.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.KefuItem;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class KefuActivity extends BaseActivity implements OnActionListener {

    @InjectView(R.id.kefuList)
    SpreadListView kefuList;
    CommonAdapter<KefuItem> adapter;
    /**
     * Intent extra key for the shop whose contacts are loaded.
     */
    public static final String EXTRAS_SHOPID="shopId";
    /**
     * It is 0 when the extra is missing, and no request is sent then.
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar=new MyToolBar(this,R.drawable.zhang_left_arrow_icon,"客服","");
        setContentView(requestView(R.layout.liu_activity_kefu,1));
        ButterKnife.inject(this);
        adapter=new CommonAdapter<KefuItem>(this,null,R.layout.liu_kefu_item) {
            @Override
            public void convert(ViewHolder helper, final KefuItem item) {
                // Types 0, 1 and 2 match the QQ, WeChat and phone rows built in setData; for any
                // other type no image is set here.
                switch (item.getType()){
                    case 0:
                        helper.setImageResource(R.id.kefuImg,R.drawable.liu_icon_kefu_qq);
                        break;
                    case 1:
                        helper.setImageResource(R.id.kefuImg,R.drawable.liu_icon_kefu_wechat);
                        break;
                    case 2:
                        helper.setImageResource(R.id.kefuImg,R.drawable.liu_icon_kefu_dianhua);
                        break;
                }
                helper.setText(R.id.kefuContent,item.getContent());
                // The listener is set on each bind and replaces the previous one, so a reused row
                // always acts on the item it now shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item.getType()==2){
                            // For a tel of 12345, confirming builds the URI tel:12345 and
                            // ACTION_CALL dials it directly, which needs the call-phone
                            // permission. Both buttons dismiss the dialog.
                            dialog=DialogUtils.SimpleDialog.SimpleDialog22(v,KefuActivity.this,
                                    "联系客服","是否拨打电话"+item.getContent(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            Uri data = Uri.parse("tel:" + item.getContent());
                                            intent.setData(data);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    },"确定","取消",1,0);
                        }
                    }
                });
            }
        };
        kefuList.setDividerHeight(0);
        kefuList.setAdapter(adapter);
        initDatas();
    }

    private void initDatas() {
        Intent intent=getIntent();
        if(intent!=null){
            shopId=intent.getIntExtra(EXTRAS_SHOPID,0);
            if(shopId!=0){
                progress.show();
                HashMap<String,String> params=new HashMap<>();
                params.put("shopId",""+shopId);
                // The user id comes from ToolUtils2's static user info.
                params.put("userId",""+ToolUtils2.SimpleUserInfo.userId);
                ActionHelper.request(1,100, ParamsUtils.findShopByShopId,params,this);
            }
        }
    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        recyclerProgressDialog(progress);
        JSONObject object= JSON.parseObject(ret);
        int status=object.getIntValue("status");
        String msg=object.getString("msg");
        switch (actionId){
            case 100:
                if(status==1){
                    JSONObject result=object.getJSONObject("result");
                    setData(result);
                }else{
                    // On a non-success status the server's msg is shown as a toast.
                    ToastUtils.MyToast(this,msg);
                }
                break;
        }
    }

    /**
     * The rows always come in the order QQ, WeChat, phone. For qq "111", wx "" and tel "222", the
     * list gets two rows: type 0 with "111" and type 2 with "222". A null result leaves the
     * adapter as it was.
     */
    private void setData(JSONObject result) {
        ArrayList<KefuItem> da=new ArrayList<>();
        if(result!=null){
           String qq=result.getString("qq");
            if(qq!=null&&! TextUtils.isEmpty(qq)){
                da.add(new KefuItem(0,qq));
            }
            String wx=result.getString("wx");
            if(wx!=null&&! TextUtils.isEmpty(wx)){
                da.add(new KefuItem(1,wx));
            }
            String tel=result.getString("tel");
            if(tel!=null&& !TextUtils.isEmpty(tel)){
                da.add(new KefuItem(2,tel));
            }
            adapter.setmDatas(da);
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // On an exception the loading dialog is dismissed after a 1000 ms delay, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        },1000);
    }
}
