/*
 * Shows one shop's details and lets the user toggle it as a favourite. The shop id comes from the
 * fragment arguments. When the view is built, the fragment binds its views and requests the shop
 * detail through ActionHelper with itself as the listener. Results return through onActionSuccess,
 * onActionFailed or onActionException, keyed by the request code: 100 for details and 1 for the
 * favourite toggle. The collect flag is shared state: setData loads it, onClick flips it before
 * sending, the failure paths flip it back, and onDestroyView reads it to decide on a broadcast.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.fragments.CollectionFragment;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class StoreDeatilFragment extends BaseFragment implements OnActionListener {
    /**
     * Argument key written by getInstance and read in onCreate.
     */
    public static final String EXTRAS_SHOPID = "shopId";


    /**
     * Stays 0 when no arguments were given, and initDatas treats 0 as "no shop" and sends no
     * request.
     */
    private int shopId;
    @InjectView(R.id.storeName)
    TextView mName;
    @InjectView(R.id.storeShoucangImg)
    ImageView mShoucangImg;
    @InjectView(R.id.storeShoucangLayout)
    LinearLayout mShoucangLayout;
    @InjectView(R.id.storeAddress)
    TextView mAddress;
    @InjectView(R.id.storePhone)
    TextView mPhone;
    @InjectView(R.id.storeHuanjing)
    TextView mHuanjing;
    @InjectView(R.id.storeBeizhu)
    TextView mBeizhu;
    @InjectView(R.id.storeImg)
    ImageView mStoreImg;

    public StoreDeatilFragment(){

    }

    /**
     * Factory that stores the id in the arguments bundle, so the value is available again in
     * onCreate.
     */
    public static StoreDeatilFragment getInstance(int shopId){
        StoreDeatilFragment detailFragment = new StoreDeatilFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_SHOPID,shopId);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras!=null){
            // Falls back to 0 when the key is absent, which turns off the detail request.
            shopId = extras.getInt(EXTRAS_SHOPID,0);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = requestView(inflater, R.layout.liu_fragment_store_detail, 0);
        // Binding has to come before initView, because the detail callback writes into these
        // fields through setData.
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        initDatas();
    }

    /**
     * Sends the detail request with code 100, which onActionSuccess matches in its switch. The
     * shown progress is dismissed in each callback path.
     */
    private void initDatas() {
        if(shopId!=0){
            progress.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("shopId",shopId+"");
            hashMap.put("userId",ToolUtils2.SimpleUserInfo.userId+"");
            ActionHelper.request(1,100,ParamsUtils.findShopByShopId,hashMap,this);
        }

    }

    @Override
    public void requestInit() {
    }

    /**
     * Unbinds the views first. Then, if the shop is not a favourite at this point, it broadcasts
     * the CollectionFragment.COLLECTION_TAG action with the shop id.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(StoreDeatilFragment.this);
        if(!collect){
            Intent intent=new Intent();
            intent.setAction(CollectionFragment.COLLECTION_TAG);
            intent.putExtra("shopId",shopId);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Toggles the favourite optimistically. Without a network it only shows a toast. When
     * ToolUtils2.isLogin is false it returns with nothing changed. Otherwise the flag and icon
     * flip first and then the request goes out with type "0" for now-favourite or "1" for
     * now-removed. Example: collect false, tap, collect true, type "0".
     */
    @OnClick({R.id.storeShoucangLayout})
    public void onClick(){
        if(!ZhUtils.isNetworkConnected(getActivity())){
            ToastUtils.MyToast(getActivity(),R.string.net_error);
        }else{
            if(!ToolUtils2.isLogin(getActivity())){
                return;
            }
            collect=!collect;
            changeCollect();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId",ToolUtils2.SimpleUserInfo.userId+"");
            hashMap.put("shopId",shopId+"");
            if(collect){
                hashMap.put("type","0");
            }else{
                hashMap.put("type","1");
            }
            ActionHelper.request(1,1,ParamsUtils.addShopCollect,hashMap,this);
            // Stays disabled until the request answers or fails, which re-enables it, so repeated
            // taps cannot stack requests.
            mShoucangLayout.setEnabled(false);
        }
    }

    @InjectView(R.id.detailScrollView)
    CustScrollView detailScrollView;
    /**
     * Holds the shop's description from the last detail response. It is empty until that arrives.
     */
    public String shopDetail="";
    @InjectView(R.id.shoucangText)
    TextView shoucangText;
    /**
     * Favourite state shown by changeCollect.
     */
    private boolean collect;//是否收藏
    /**
     * Sets the text colour and icon to match collect. It must be called after every change to
     * collect so the view matches the flag.
     */
    private void changeCollect(){
        if(collect){
            shoucangText.setTextColor(Color.parseColor("#fdb319"));
            mShoucangImg.setImageResource(R.drawable.liu_icon_shoucang_selected);
        }else{
            shoucangText.setTextColor(Color.parseColor("#000000"));
            mShoucangImg.setImageResource(R.drawable.liu_icon_shoucang_normal);
        }
    }

    /**
     * A null result leaves the views unchanged. fastjson's getBooleanValue gives false when
     * "collect" is missing, so the shop then shows as not a favourite.
     */
    private void setData(JSONObject object){
        if(object!=null){
            collect=object.getBooleanValue("collect");
            changeCollect();
            ToolUtils2.display(mStoreImg,object.getString("imgUrl"));
            shopDetail=object.getString("description");
            mAddress.setText( object.getString("address"));
            mName.setText(object.getString("name"));
            mPhone.setText( object.getString("tel"));
            mBeizhu.setText(object.getString("remark"));
        }

    }


    @Override
    public void onActionSuccess(int what, String response) {
        // Ignores responses that arrive after the view is gone, since reset has nulled the bound
        // fields by then.
        if (getView() == null) return;
        recyclerProgressDialog(progress);
        JSONObject json = JSON.parseObject(response);
        // getIntValue yields 0 for a missing status, which takes the non-success branches.
        int status = json.getIntValue("status");
        String msg = json.getString("msg");
        switch (what){
            case 1://收藏
                // Re-enables the layout that onClick disabled, whatever the status.
                mShoucangLayout.setEnabled(true);
                if(status==1){
                    ToastUtils.MyToast(getActivity(),msg);
                }else{
                    ToastUtils.MyToast(getActivity(),msg);
                }
                break;
            case 100://店铺详情
                // Only status 1 carries a "result" object to display. Otherwise the server message
                // is shown.
                if(status==1){
                    JSONObject object = json.getJSONObject("result");
                    setData(object);
                }else{
                    ToastUtils.MyToast(getActivity(),msg);
                }
                break;
        }
    }

    @Override
    public void onActionFailed(int what, int status) {
        if (getView() == null) return;
        recyclerProgressDialog(progress);
        mShoucangLayout.setEnabled(true);
        if (what == 1) {
            // The favourite was not saved: the state and icon flipped in onClick go back.
            collect = !collect;
            changeCollect();
        }
    }

    @Override
    public void onActionException(final int what, String exception) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                recyclerProgressDialog(progress);
                mShoucangLayout.setEnabled(true);
                if (what == 1) {
                    collect = !collect;
                    changeCollect();
                }
            }
        },1000);
    }
}
