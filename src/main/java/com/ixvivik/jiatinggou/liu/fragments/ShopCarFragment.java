/*
 * Shows the user's shopping cart as a list with a normal checkout mode and an edit mode, and keeps
 * the totals, select-all state and free-shipping hint in step with the items. Data arrives through
 * ActionHelper requests whose ids (100 load, 200 save counts, 300 delete, 400 create order) are
 * matched in onActionSuccess. Saves, deletes and orders end by broadcasting shopChangeTag with
 * type 1, which the inner receiver turns into a reload. After each change to item flags or counts,
 * notifys rebuilds the footer and refreshes the adapter. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so it lives only as long as the view.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem.ResultEntity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.DiscountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class ShopCarFragment extends  BaseFragment implements OnActionListener{

    /**
     * Intent extra key for the operation code that shopReceiver reads: 0 leaves edit mode and 1
     * reloads the cart. A broadcast without this extra reads as 0.
     */
    public static final String receiverTag = "type";

    SpreadListView swipeMenuListView;
    /**
     * Sum of price times count over checked, non-lost items. It is rebuilt from zero in each
     * normal-mode pass of notifys.
     */
    double payMoney = 0;
    //购物车是否全选标记
    boolean allSecectedFlag = false;
    //购物车编辑状态全选标记
    boolean editAllSecectedFlag = false;
    //购物车是否处于编辑状态标记
    boolean isEditFlag = false;

    //所有项的总价格
    TextView payMoneyText;
    //距离免邮还差
    TextView needMoneyText;
    //是否全选
    ImageView allSelectBtn;
    //全选文字
    TextView allSelectText;


    //结算按钮
    TextView accountText;
    //免邮宝邮
    TextView mianfei;
    TextView mianfei1;
    TextView mianfei2;

    //适配器
    public CommonAdapter<ResultEntity> adapter;
    //购物车列表
    public static ShopCarItem shopCarItem = null;

    //全选激活区域
    LinearLayout allSeleceLayout;
    //价格测试区域
    LinearLayout sumLayout;
    //购物车广播常量定义
    public static final String shopChangeTag = "shopChangeTag";

    //购物车广播
    private shopReceiver shopReceiver;
    boolean isCreate = false;

    /**
     * Free-shipping threshold that notifys subtracts payMoney from. At its initial 0, any
     * non-negative total gives a shortfall of 0 or less.
     */
    double needPrice = 0;

    //------------------------------------------------------------------------------生命周期方法区--------------------------------------------------------------------------------------------------
    int flag = -1;

    public static ShopCarFragment getInstance(int flag){
        ShopCarFragment fragment = new ShopCarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isCreate = true;
        // onCreate runs before onCreateView, so flag is known before the toolbar is chosen.
        // Without arguments flag stays -1.
        Bundle bundle = getArguments();
        if(bundle!=null){
            flag = bundle.getInt("flag",-1);
        }
        super.onCreate(savedInstanceState);

    }

    //接收购物车的变化广播
    class shopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // opflag 0 restores the normal toolbar and footer without sending the edited counts.
            // opflag 1 asks the server for the cart again.
            if(intent.getAction().equals(shopChangeTag)){
                // The image click in the adapter sends this action with no type extra, so it
                // arrives here as 0.
                int opflag = intent.getIntExtra(receiverTag,0);
                //完成回调监听
                if(opflag == 0) {
                    toolBar.setRightBtn("编辑");
                    isEditFlag = false;
                    sumLayout.setVisibility(View.VISIBLE);
                    accountText.setText("结算");
                    accountText.setBackgroundResource(R.drawable.detail_btn_yellow_selector);
                    // Recomputes the totals that were hidden while editing.
                    notifys();
                }
                else if(opflag == 1){
                    initDate();
                }

            }
        }
    }

    /**
     * Each new view registers a fresh receiver in this field, and onDestroyView unregisters that
     * same instance. The filter priority only affects ordered broadcasts.
     */
    public void registerMessageReceiver() {
        shopReceiver = new shopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(shopChangeTag);
        getActivity().registerReceiver(shopReceiver, filter);
    }
    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //创建view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here rather than in onCreate pairs it with the unregister in onDestroyView.
        registerMessageReceiver();
        // flag 0 builds the toolbar with no left icon. Any other value, including the default -1,
        // shows the back arrow.
        if(flag==0){
            toolBar = new MyToolBar(getActivity(),-1,"","购物车",-1,"编辑");
        }
        else {
            toolBar = new MyToolBar(getActivity(),R.drawable.zhang_left_arrow_icon,"","购物车",-1,"编辑");
        }

        // The edit button stays hidden until setData finds at least one item.
        toolBar.hideRightView();
        LinearLayout linearLayout = requestView(inflater,R.layout.liu_shopcarfragment_ui,0);
        // findView also runs initEvent, which wires toolBar and starts the first load, so the
        // toolbar must already exist here.
        findView(linearLayout);
        ButterKnife.inject(this,linearLayout);
        return linearLayout;
    }

    //控件绑定
    private void findView(View view) {
        // Looks up every view that initEvent and notifys use. initEvent runs last because its
        // listeners and the adapter need these fields.
        sumLayout = (LinearLayout) view.findViewById(R.id.shopcarSumLayout);
        swipeMenuListView = (SpreadListView) view.findViewById(R.id.shopcarListView);
        allSelectBtn = (ImageView) view.findViewById(R.id.shopcar_allSelect);
        payMoneyText = (TextView)view.findViewById(R.id.shopcar_payMoney);
        needMoneyText = (TextView)view.findViewById(R.id.shopcar_needMoney);
        accountText = (TextView) view.findViewById(R.id.shopcar_account);
        allSeleceLayout = (LinearLayout) view.findViewById(R.id.shopcar_allSelectLayout);
        allSelectText = (TextView)view.findViewById(R.id.shopcar_allSelectText);
        mianfei = (TextView) view.findViewById(R.id.mianfeibaoyou);
        mianfei1= (TextView) view.findViewById(R.id.mianfeibaoyou1);
        mianfei2 = (TextView) view.findViewById(R.id.mianfeibaoyou2);
        initEvent();

    }
    @InjectView(R.id.shopcarFootView)
    LinearLayout shopcarFootView;
    //初始化事件
    private void initEvent() {

        // The left button finishes the host activity.
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //编辑
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode swaps the footer button to delete and hides the totals.
                // Leaving it sends every item's count in one request.
                isEditFlag = ! isEditFlag;
                if(isEditFlag){
                    isEditFlag = true;
                    toolBar.setRightBtn("完成");
                    accountText.setText("删除");
                    accountText.setBackgroundResource(R.drawable.detail_btn_orange_selector);
                    sumLayout.setVisibility(View.INVISIBLE);
                    // Calls reset() on each row's item when entering edit mode.
                    List<ResultEntity> result = adapter.getmDatas();
                    for(int i = 0;i<adapter.getCount();i++){
                        result.get(i).reset();
                    }
                }
                else {


                    // On leaving edit mode, complete() runs on each item before its count is read,
                    // and all cart ids and counts are joined with commas. Example: cartId 5 with
                    // count 2 and cartId 9 with count 1 give cartId "5,9" and count "2,1".
                    List<ResultEntity> result = adapter.getmDatas();
                    StringBuffer carIds = new StringBuffer();
                    StringBuffer counts = new StringBuffer();
                    for(int i = 0;i<adapter.getCount();i++){
                        result.get(i).complete();
                        carIds.append(result.get(i).getCartId()+",");
                        counts.append(result.get(i).getCount()+",");
                    }
                    // Removes the trailing comma from each joined string.
                    carIds.delete(carIds.length()-1,carIds.length());
                    counts.delete(counts.length()-1,counts.length());
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("type","0");
                    params.put("cartId", carIds.toString() + "");
                    params.put("count",counts.toString()+"");
                    // Sends type 0 as request id 200. On success, case 200 broadcasts type 1 and
                    // the cart reloads.
                    ActionHelper.request(1,200, ParamsUtils.updateGoodShopCartByCartId,params,ShopCarFragment.this);
                    toolBar.setRightBtn("编辑");
                    isEditFlag = false;
                    sumLayout.setVisibility(View.VISIBLE);
                    accountText.setText("结算");
                    accountText.setBackgroundResource(R.drawable.detail_btn_yellow_selector);
                }

                // Both branches end with every edit check cleared, so a new edit session starts
                // with nothing marked for deletion.
                List<ResultEntity> items = adapter.getmDatas();
                for(int i= 0;i<items.size();i++){
                    items.get(i).setEditCheck(false);
                }
                notifys();
            }
        });

        //适配器
        adapter = new CommonAdapter<ResultEntity>(getActivity(),null,R.layout.liu_shopcarlist_item){

            @Override
            public void convert(ViewHolder helper, final ResultEntity item) {

                // Tapping the image of a non-lost item opens its detail screen. It then broadcasts
                // shopChangeTag with no type extra, which the receiver treats as 0 to leave edit
                // mode.
                helper.setImageByUrl(R.id.shopcarlist_item_image,item.getGoodImg(),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!item.isLost()) {
                            Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                            intent.putExtra("goodId",item.getGoodsId());
                            startActivity(intent);
                            Intent changeIntent= new Intent();
                            changeIntent.setAction(shopChangeTag);
                            getActivity().sendBroadcast(changeIntent);
                        }
                    }
                });
                //订单标题
                helper.setText(R.id.shopcarlist_item_name,item.getName());
                //规格
                helper.setText(R.id.shopcar_guige,item.getSku());
                //新价格
                helper.setText(R.id.shopcarlist_item_newPrice,""+item.getPrice());
                //旧价格
                TextView oldPrice= ((TextView)helper.getView(R.id.shopcarlist_item_oldPrice));
                // Strikes through the old price. A value of 0 or less is hidden, but its text is
                // still set.
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if(item.getOldPrice()<=0){
                    oldPrice.setVisibility(View.INVISIBLE);
                }
                else {
                    oldPrice.setVisibility(View.VISIBLE);
                }

                helper.setText(R.id.shopcarlist_item_oldPrice,"￥"+item.getOldPrice());
                // The checkout row shows the stored count. The edit row shows editCount, which the
                // + and - buttons change.
                helper.setText(R.id.shopcar_shuliang,"X"+item.getCount());
                //编辑状态规格
                helper.setText(R.id.guige2,""+item.getSku());
                //数量
                helper.setText(R.id.shopcarlist_item_number,""+item.getEditCount());
                //操按钮处理
                initAdapterListener(helper,item);
                ImageView checkImage = (ImageView) helper.getView(R.id.shopcarlist_item_select);
                LinearLayout checkLayout =  (LinearLayout) helper.getView(R.id.shopcarlist_item_selectLayout);


                //单项点击
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a tap only marks the item for deletion. Otherwise lost or
                        // out-of-stock items are forced unchecked, so a tap cannot select them,
                        // and other items toggle.
                        if(isEditFlag){
                            item.setEditCheck(!item.isEditCheck());
                        }
                        else {
                            if(item.isLost()){
                                item.setShopCheck(false);
                            }
                            else  if( item.getStoreCount() <= 0)item.setShopCheck(false);
                            else {
                                item.setShopCheck(!item.isShopCheck());
                            }

                        }
                        notifys();
                    }
                });
                //中间布局

                LinearLayout bianjiLayout=(LinearLayout) helper.getView(R.id.bianjiLayout);
                LinearLayout jiesuanLayout=(LinearLayout) helper.getView(R.id.jiesuanLayout);
                // Edit mode shows the editing block and draws the check from editCheck. Normal
                // mode shows the checkout block and draws it from shopCheck.
                if(isEditFlag){
                    bianjiLayout.setVisibility(View.VISIBLE);
                    jiesuanLayout.setVisibility(View.GONE);
                    //设置区域的图片状态
                    if(item.isEditCheck()){

                        checkImage.setImageResource(R.drawable.liu_shopcar_selected_gou);
                    }
                    else {
                        checkImage.setImageResource(R.drawable.liu_shopcar_unselected_nogou);
                    }
                }
                else {
                    jiesuanLayout.setVisibility(View.VISIBLE);
                    bianjiLayout.setVisibility(View.GONE);

                    if(item.isLost()){
                        if(item.isShopCheck()) {
                            checkImage.setImageResource(R.drawable.liu_shopcar_selected_gou);
                        }
                        else {
                            checkImage.setImageResource(R.drawable.liu_shopcar_unselected_nogou);
                        }
                    }
                    else {
                        if(item.isShopCheck()) {
                            checkImage.setImageResource(R.drawable.liu_shopcar_selected_gou);
                        }
                        else {
                            checkImage.setImageResource(R.drawable.liu_shopcar_unselected_nogou);
                        }


                    }


                }

            }
        };
        // The adapter is attached before any data exists. notifys does nothing while getmDatas()
        // is null, until setData supplies a list.
        swipeMenuListView.setAdapter(adapter);

        notifys();

        //点击全选区域
        allSeleceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all flips the flag for the current mode and applies it to every item.
                // notifys then recomputes the flag from the items, so the label follows the real
                // selection.
                if(isEditFlag){
                    List<ResultEntity> items = adapter.getmDatas();
                    if (editAllSecectedFlag) {
                        editAllSecectedFlag = false;
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).resetEditState(false);
                        }
                        notifys();
                    } else {
                        editAllSecectedFlag = true;
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).resetEditState(true);
                        }
                        notifys();
                    }
                }
                else {
                    List<ResultEntity> items = adapter.getmDatas();
                    if (allSecectedFlag) {
                        allSecectedFlag = false;
                        for (int i = 0; i < items.size(); i++) {
                            // In normal mode, the notifys call that follows unchecks lost items
                            // again.
                            items.get(i).resetShopState(false);
                        }
                        notifys();
                    } else {
                        allSecectedFlag = true;
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).resetShopState(true);
                        }
                        notifys();
                    }
                }

            }
        });

        //结算
        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button deletes in edit mode and checks out in normal mode. Both stop
                // with a toast when there is no network.
                if(isEditFlag){
                    if(!ZhUtils.isNetworkConnected(getActivity())){
                        ToastUtils.MyToast(getActivity(),R.string.net_error);
                    }
                    else {
                        List<ResultEntity> items = adapter.getmDatas();
                        ArrayList<ResultEntity> deList = new ArrayList<ResultEntity>();
                        if(deList == null){
                            deList = new ArrayList<ResultEntity>();
                        }
                        else {
                            deList.clear();
                        }
                        int count = 0;
                        StringBuffer carIds = new StringBuffer();
                        // Collects edit-checked items and joins their cart ids with commas, as the
                        // save request does.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isEditCheck()) {
                                carIds.append(items.get(i).getCartId()+",");
                                deList.add(items.get(i));
                                count += items.get(i).getCount();
                            }
                        }
                        // If nothing is marked, a toast is shown and no request is sent.
                        if (deList.size() <= 0) {
                            ToastUtils.MyToast(getActivity(), "至少要选择一个商品哦");
                        } else {
                           carIds.delete(carIds.length()-1,carIds.length());
                            HashMap<String,String> params = new HashMap<String,String>();
                            params.put("type","1");
                            params.put("cartId", carIds.toString());
                            // Sends type 1 as request id 300 to delete the joined cart ids. On
                            // success a type 1 broadcast reloads the list.
                            ActionHelper.request(1,300, ParamsUtils.updateGoodShopCartByCartId,params,ShopCarFragment.this);
                        }
                    }
                }
                else {

                    if(!ZhUtils.isNetworkConnected(getActivity())){
                        ToastUtils.MyToast(getActivity(),R.string.net_error);
                    }
                    else {
                        ArrayList<ResultEntity> payList = new ArrayList<ResultEntity>();
                        List<ResultEntity> items = adapter.getmDatas();
                        // Only shop-checked items go to checkout. The last notifys pass has
                        // already unchecked lost items.
                        for(int i = 0;i<adapter.getCount();i++){
                            if(items.get(i).isShopCheck()){
                                payList.add(items.get(i));
                            }
                        }
                        if (payList.size() <= 0) {
                            ToastUtils.MyToast(getActivity(), "至少要选择一个商品哦");
                        } else {
                            //启动结算界面
                            StringBuffer ids = new StringBuffer();
                            for(int i = 0;i<payList.size();i++){
                                ids.append(""+payList.get(i).getCartId()+",");
                            }
                            ids.delete(ids.length()-1,ids.length());
                            HashMap<String,String> params = new HashMap<String,String>();
                            params.put("cartId",ids.toString());
                            params.put("userId",""+ToolUtils2.SimpleUserInfo.userId);
                            // Request 400 creates an order from the cart ids for the logged-in
                            // user. The order id comes back in the reply's result field.
                            ActionHelper.request(1,400, ParamsUtils.createOrderByCartId,params,ShopCarFragment.this);

                        }
                    }

                }


            }
        });

        initDate();
    }

    /**
     * Wires the + and - buttons of one row. For lost or out-of-stock rows it hides them and shows
     * a status label instead. convert calls this for each bound row, so reused views get their
     * listeners replaced.
     */
    private void initAdapterListener(ViewHolder helper, final ResultEntity item) {

        ImageView del = (ImageView) helper.getView(R.id.shopcarlist_item_del);
        ImageView add = (ImageView) helper.getView(R.id.shopcarlist_item_add);
        TextView num = (TextView) helper.getView(R.id.shopcar_shuliang);
        //减按钮监听
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The - button never takes editCount below 1. At 1 the tap is ignored.
                if(item.getEditCount()>1){
                    item.setEditCount(item.getEditCount() - 1);
                    notifys();
                }
            }
        });

        //加按钮监听
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding also checks the item for checkout, even when stock blocks the increment.
                item.setShopCheck(true);
                // The increment is allowed while stock exceeds editCount. Otherwise editCount is
                // set to the stock value and a toast is shown.
                if(item.getStoreCount()-item.getEditCount()>0) {
                    item.setEditCount(item.getEditCount() + 1);
                    notifys();
                }
                else {
                    // Example: with stock 3 and editCount 3, the difference is 0, so editCount
                    // stays at 3 and the toast shows. notifys is not called on this path, so the
                    // row updates on the next refresh.
                    item.setEditCount(item.getStoreCount());
                    ToastUtils.MyToast(getActivity(),"库存不足啦");
                }
            }
        });
        //设置控件的显示状态
        if(item.isLost()){
            // Lost rows and out-of-stock rows both hide the quantity controls and differ only in
            // the label text. Only available rows keep the controls visible.
            helper.getView(R.id.shopcarlist_item_buzu).setVisibility(View.VISIBLE);
            helper.setText(R.id.shopcarlist_item_buzu,"商品失效");
            del.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
        }
        else {
            if (item.getStoreCount() <= 0) {

                helper.setText(R.id.shopcarlist_item_buzu,"库存不足");
                helper.getView(R.id.shopcarlist_item_buzu).setVisibility(View.VISIBLE);
                del.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                num.setVisibility(View.GONE);
            } else {
                helper.getView(R.id.shopcarlist_item_buzu).setVisibility(View.GONE);
                del.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                num.setVisibility(View.VISIBLE);
            }
        }
    }

    //初始化数据
    private void initDate() {

        // Loads only for a logged-in user. Otherwise nothing is requested and the list stays as it
        // is.
        if(ToolUtils2.isLogin(getActivity())){
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("userId",""+ToolUtils2.SimpleUserInfo.userId);
            // Request 100. Case 100 parses the reply into shopCarItem and passes its result to
            // setData.
            ActionHelper.request(1,100, ParamsUtils.findGoodShopCartByUserId,params,this);
        }
    }

    //计算数据视图更新视图
    private void notifys() {
        // Called after each change to item flags or counts. It rebuilds the footer from the items
        // and then redraws the rows, so rows and totals match.
        List<ResultEntity> items = adapter.getmDatas();
        if(items != null) {
            int count = 0;
            if (isEditFlag){
                for(int i =0;i<items.size();i++){
                    if(items.get(i).isEditCheck()){
                        count ++;
                    }
                }
                // Example: 3 rows with all 3 marked show the cancel label. An empty list never
                // counts as all selected.
                if(adapter.getCount()>0&&count == adapter.getCount()){
                    allSelectText.setText("取消");
                    editAllSecectedFlag = true;
                    allSelectBtn.setImageResource(R.drawable.liu_shopcar_selected_gou);
                }
                else {
                    allSelectText.setText("全选");
                    editAllSecectedFlag = false;
                    allSelectBtn.setImageResource(R.drawable.liu_shopcar_unselected_gou);
                }
            }
            else {
                payMoney = 0;
                for (int i = 0; i < items.size(); i++) {
                    // Lost items always count toward select-all, and other items count only when
                    // shop-checked, so 3 rows with one lost and two checked read as all selected.
                    // Only checked non-lost items add to the total, using getCount rather than
                    // editCount. Example: 12.5 × 2 plus 30 × 1 gives 55.
                    if(items.get(i).isLost()==true?items.get(i).isLost():items.get(i).isShopCheck()) {
                        count++;
                        if(!items.get(i).isLost()){
                            payMoney += items.get(i).getPrice() * items.get(i).getCount();

                        }
                    }
                    // Lost items are unchecked after counting, so a select-all does not leave them
                    // checked for checkout.
                    if(items.get(i).isLost()){
                        items.get(i).resetShopState(false);
                    }
                }

                // The total passes through keep2Double as a string and is parsed back before
                // display.
                payMoney =Double.parseDouble(ZhUtils.keep2Double(payMoney)) ;
                if(adapter.getCount()>0&&count == adapter.getCount()){

                    allSecectedFlag = true;
                    allSelectText.setText("取消");
                    allSelectBtn.setImageResource(R.drawable.liu_shopcar_selected_gou);
                }
                else {
                    allSecectedFlag = false;
                    allSelectText.setText("全选");
                    allSelectBtn.setImageResource(R.drawable.liu_shopcar_unselected_gou);
                }
                payMoneyText.setText(""+payMoney);
                // The shortfall to needPrice. Example: needPrice 99 with payMoney 60.5 leaves
                // 38.5 to show. At shortfall <= 0 only the mianfei view is shown.
                double shortfall = needPrice-payMoney;
                if(shortfall<=0){
                    mianfei.setVisibility(View.VISIBLE);
                    mianfei1.setVisibility(View.GONE);
                    mianfei2.setVisibility(View.GONE);
                    needMoneyText.setVisibility(View.GONE);
                }
                else {
                    mianfei.setVisibility(View.GONE);
                    needMoneyText.setText(""+ZhUtils.keep2Double(shortfall));
                    mianfei1.setVisibility(View.VISIBLE);
                    mianfei2.setVisibility(View.VISIBLE);
                    needMoneyText.setVisibility(View.VISIBLE);
                }
            }
            // The rows redraw after the flags above are set, so convert sees the current mode and
            // selections.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected foot view and unregisters this view's receiver, matching the
        // registration in onCreateView.
        ButterKnife.reset(this);
        getActivity().unregisterReceiver(shopReceiver);
    }

    //恢复
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the shopChangeTag broadcast that each registered cart fragment receives. State 1
     * makes it reload, and state 0 makes it leave edit mode.
     */
    public static Intent receiverState(int state){
        Intent intent = new Intent();
        intent.setAction(shopChangeTag);
        intent.putExtra(receiverTag,state);
        return intent;
    }
    //暂停
    @Override
    public void onPause() {
        super.onPause();
    }
    //----------------------------------------------------网络回调------------------------------------------------------------------------------------------------
    @Override
    public void requestInit() {
        
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Status 1 runs the case for actionId. Any other status shows msg in a toast.
        JSONObject object = JSON.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        recyclerProgressDialog(progress);
        // A reply after the screen was left finds the views reset and no activity.
        if(getView() == null) return;
        if(status == 1){
            switch (actionId){
                case 100: //商品列表
                    shopCarItem = ZhUtils.string2Object(ShopCarItem.class,ret);
                    setData(shopCarItem.getResult());
                    break;
                case 200://从编辑状态到正常的状态
                    // The counts were saved, so the cart reloads through the receiver instead of
                    // calling initDate directly.
                    getActivity().sendBroadcast(receiverState(1));
                    break;
                case 300://删除广播
                    getActivity().sendBroadcast(receiverState(1));
                    break;
                case 400://返回订单
                    String orderId = object.getString("result");
                    // A missing or empty order id opens nothing. Otherwise the order screen opens
                    // with flag 1, and 100 ms later a type 1 broadcast reloads the cart.
                    if(orderId!=null&&!orderId.equals("")) {
                        Intent intent = new Intent(getActivity(), AccountActivity.class);
                        intent.putExtra(AccountActivity.EXTRA_ORDERID, "" + orderId);
                        intent.putExtra(AccountActivity.EXTRA_FLAG,1);
                        startActivity(intent);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().sendBroadcast(receiverState(1));

                            }
                        }, 100);


                    }


                    break;
            }
        }
        else {
            ToastUtils.MyToast(getActivity(),msg);
        }
    }

    /**
     * Installs the new list and reports the item count to the main screen. It then switches
     * between the list and the empty placeholder.
     */
    private void setData(List<ResultEntity> result) {
        if(result != null) {
            adapter.setmDatas(result);

            // read adds up item counts, not rows. Counts 2 and 3 send 5, together with
            // MAINRECEIVER_TYPE 1.
            int read = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                read += adapter.getmDatas().get(i).getCount();
            }
            Intent readIntent = new Intent();
            readIntent.setAction(MainActivity.MAINRECEIVER_TAG);
            readIntent.putExtra(MainActivity.MAINRECEIVER_TYPE, 1);
            readIntent.putExtra(MainActivity.MAINRECEIVER_READPOINT, read);
            getActivity().sendBroadcast(readIntent);

            if (result.size() > 0) {
                changeSimpleLayout(1);
                toolBar.showRightView();
            } else {
                // An empty cart shows a placeholder whose button opens the discount screen, and
                // the edit button is hidden again.
                occupying.reset(R.drawable.liu_shopcar_zwt, "您的购物车暂无商品", "随便逛逛", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DiscountActivity.class);
                        intent.putExtra(DiscountActivity.NAME, "折扣专区");
                        startActivity(intent);
                    }
                }, 0, 0, 0);
                toolBar.hideRightView();
                changeSimpleLayout(0);
            }
            // The foot view is shown in both cases. notifys then refreshes the totals for the new
            // list.
            shopcarFootView.setVisibility(View.VISIBLE);

            notifys();
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // A failed request only passes progress to recyclerProgressDialog. The list keeps its
        // previous data.
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Waits 10000 ms before passing progress to recyclerProgressDialog, so that call comes ten
        // seconds after the exception.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        },10000);

    }
}
