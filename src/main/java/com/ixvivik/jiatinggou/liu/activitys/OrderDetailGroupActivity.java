/*
 * Order detail screen for an order split into a dingjin and a weikuan amount. onCreate reads the
 * order id from the intent, shows the progress dialog and requests action 100. It then calls
 * initDatas to wire the toolbar contact button and the goods list adapter. On a status-1 reply,
 * onActionSuccess parses an OrderDetailResult and setData fills the goods list, amounts, state
 * labels, address block and order number. setData also records the shop id the contact button
 * needs. Other outcomes go to BaseActivity helpers.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.beans.OrderData;
import com.ixvivik.jiatinggou.zhang.beans.OrderDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class OrderDetailGroupActivity extends BaseActivity implements OnActionListener {
    @InjectView(R.id.liu_account_orderList)
    SpreadListView orderList;//商品清单

    @InjectView(R.id.weikuan)
    TextView weikuan;//尾款

    @InjectView(R.id.tv_order_detail_contact_group)
    TextView contact;//联系人
    @InjectView(R.id.tv_order_detail_phone_group)
    TextView phone;//联系电话
    @InjectView(R.id.tv_order_detail_address_group)
    TextView address;//地址
    @InjectView(R.id.tv_order_detail_remark_group)
    TextView remark;//备注

    @InjectView(R.id.dingjin)
    TextView dingjin;//定金

    double payPrice = 0;

    EditText addressLayout;

    /**
     * Starts empty and is replaced by the reply's goods list, which may be null.
     */
    ArrayList<ShopCarItem.ResultEntity> data1 = new ArrayList<>();
    public static int addressRequestCode = 1;

    @InjectView(R.id.tv_order_detail_number_group)
    TextView mOrderNum;
    int orderId = 0;

    @InjectView(R.id.tv_dingjin_lalaal)
    TextView mDingjnText;

    @InjectView(R.id.tv_weikuan_lalala)
    TextView mWeikuanText;

    CommonAdapter<ShopCarItem.ResultEntity> orderAdapter;

    /**
     * Intent extra key for the order id; callers put an int, and a missing extra reads as 0.
     */
    public static final String EXTRA_ORDERID = "orderId";
    private TextView payTotlePrice;

    MyToolBar toolBar;
    private boolean dingjinFlag = false;
    /**
     * Stays 0 until setData finds at least one goods item; while it is 0 the contact button only
     * shows an error toast.
     */
    private int shopId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView because it is passed to requestView.
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "订单详情", R.drawable.zhang_contact);
        setContentView(requestView(R.layout.zhang_group_account_ui, toolBar, 0));
        ButterKnife.inject(this);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getIntExtra(EXTRA_ORDERID, 0);
            // An id of 0, from a missing extra or an explicit 0, skips the request, so no progress
            // dialog appears and setData never runs.
            if(orderId!=0){
                progress.show();
                HashMap<String,String> paramz = new HashMap<>();
                paramz.put("orderId",orderId+"");
                ActionHelper.request(1,100, ParamsUtils.getOrderById,paramz,this);

            }
        }
        initDatas();
    }


    private void initDatas() {
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no network shows net_error, then a zero shopId (no reply
                // yet, or no goods) shows an error toast, otherwise KefuActivity opens with the
                // shopId extra.
                if (!ZhUtils.isNetworkConnected(OrderDetailGroupActivity.this)) {
                    ToastUtils.MyToast(OrderDetailGroupActivity.this, R.string.net_error);
                } else if(shopId==0){
                    ToastUtils.MyToast(OrderDetailGroupActivity.this, "数据出错啦");
                }else {
                    Intent intent = new Intent(OrderDetailGroupActivity.this,KefuActivity.class);
                    intent.putExtra("shopId",shopId);
                    startActivity(intent);
                }
            }
        });

        orderAdapter = new CommonAdapter<ShopCarItem.ResultEntity>(this, null, R.layout.liu_account_order_item) {
            @Override
            public void convert(ViewHolder helper, ShopCarItem.ResultEntity item) {
                helper.setText(R.id.account_order_itemName, item.getName());
                // A count of 0 hides the quantity and prints the price with a minus sign, e.g.
                // currentPrice 5 gives "￥ -" plus keep2Double(5); a count of 3 prints "x3" and the
                // price unsigned.
                if (item.getCount() == 0) {
                    helper.getView(R.id.account_order_itemNum).setVisibility(View.GONE);
                    helper.setText(R.id.account_order_itemPrice, "￥ -" + ZhUtils.keep2Double(item.getCurrentPrice()));
                } else {
                    helper.getView(R.id.account_order_itemNum).setVisibility(View.VISIBLE);
                    helper.setText(R.id.account_order_itemNum, "x" + item.getCount());
                    helper.setText(R.id.account_order_itemPrice, "￥ " + ZhUtils.keep2Double(item.getCurrentPrice()));
                }
            }
        };
        orderList.setDividerHeight(0);
        orderList.setAdapter(orderAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Released before parsing, so the dialog closes for both success and error statuses.
        recyclerProgressDialog(progress);
        JSONObject jsonObject = JSONObject.parseObject(ret);
        int status = jsonObject.getIntValue("status");
        switch (actionId) {
            case 100:
                if (status == 1) {
                    changeSimpleLayout(1);
                    // fastjson maps the "result" object onto OrderDetailResult; a missing "result"
                    // yields null, which setData ignores.
                    OrderDetailResult result = jsonObject.getObject("result", OrderDetailResult.class);
                    setData(result);
                } else {
                    fuwuqi();
                }
                break;
        }
    }

    /**
     * 给页面赋值
     *
     * @param result
     */
    public void setData(OrderDetailResult result) {
        // A null result leaves every view unchanged; otherwise result.getOrder() must be non-null,
        // and the address is the only part checked separately.
        if (result != null) {
            data1 = result.getGoods();
            OrderData mOrder = result.getOrder();
            payPrice = result.getOrder().getDiscountMoney();
            remark.setText(result.getOrder().getRemark());
            orderAdapter.setmDatas(data1);
            if(data1!=null&&data1.size()>0){
                shopId = data1.get(0).getShopId();
            }
            // In states 12 and 11, weikuan shows totalPrice minus discountMoney, e.g. total 100
            // and discount 30 give keep2Double(70). In state 7 and every other state it shows the
            // full totalPrice. The labels mark both parts unpaid in 12, only the dingjin paid in
            // 11, both cancelled in 7 and both paid otherwise.
            int mState = mOrder.getState();
            if (mState == 12) {
                mDingjnText.setText("定金(待支付)");
                mWeikuanText.setText("尾款(未支付)");
                weikuan.setText("￥" + ZhUtils.keep2Double(result.getOrder().getTotalPrice() - result.getOrder().getDiscountMoney()));
            } else if (mState == 11) {
                mDingjnText.setText("定金(已支付)");
                mWeikuanText.setText("尾款(待支付)");
                weikuan.setText("￥" + ZhUtils.keep2Double(result.getOrder().getTotalPrice() - result.getOrder().getDiscountMoney()));
            } else if (mState == 7) {
                mDingjnText.setText("定金(已取消)");
                mWeikuanText.setText("尾款(已取消)");
                weikuan.setText("￥" + ZhUtils.keep2Double(result.getOrder().getTotalPrice()));
            } else {
                mDingjnText.setText("定金(已支付)");
                mWeikuanText.setText("尾款(已支付)");
                weikuan.setText("￥" + ZhUtils.keep2Double(result.getOrder().getTotalPrice()));
            }


            // The dingjin amount is discountMoney in every state.
            dingjin.setText("￥" + ZhUtils.keep2Double(result.getOrder().getDiscountMoney()));


            Address addresss = result.getAddress();
            // Without an address, the contact, phone and address views keep their previous text.
            if (addresss != null) {
                phone.setText(addresss.getPhone());
                contact.setText(addresss.getLinkman());
                address.setText(addresss.getAddress());
            }
            mOrderNum.setText(mOrder.getNumber());
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // Only the progress dialog is released; an HTTP failure shows no message.
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // Only action 100 is handled, by calling wangluochaoshi; the exception text is not used.
        switch (actionId) {
            case 100:
                wangluochaoshi();
                break;
        }
    }

    @Override
    public void requestInit() {
        progress.show();
        StringBuffer typeBuff = new StringBuffer();
        StringBuffer buyNumBuff = new StringBuffer();
        if (data1 != null) {
        }
    }
}
