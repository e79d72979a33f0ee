/*
 * Shows one page-by-page list of the signed-in user's orders, filtered by the state code passed in
 * the arguments, and turns each order into a row with buttons that depend on its server state and
 * type. Every server call goes through ActionHelper with an action id, and onActionSuccess
 * switches on that id to decide whether to replace, append or remove rows or to broadcast a
 * change. Instances keep each other current through a broadcast whose action is OrderTag: its
 * "flag" extra selects which list states reload page 1 under action id 4. onCreate must run before
 * the view is built because it reads the state and registers the receiver that onDestroy
 * unregisters.
 */
package com.ixvivik.jiatinggou.zhang.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupAccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.OrderDetailGroupActivity;
import com.ixvivik.jiatinggou.liu.activitys.YuePayActivity;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommontActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.RefundActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.beans.OrderCommodityVo;
import com.ixvivik.jiatinggou.zhang.beans.OrderList;

import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 订单fragment
 */
public class OrderFragment extends BaseFragment implements OnActionListener {
    /**
     * Broadcast action shared by every instance; senders put an int "flag" extra that
     * OrderChangeRecycler maps to the list states that should reload.
     */
    public static final String OrderTag = "OrderTag";
    /**
     * Action id for the delete request, reused as a case label in onActionSuccess so the reply
     * removes the row locally instead of reloading.
     */
    public static final int DELETE_ORDER = 1011;
    /**
     * Created in registerMessageReceiver; onDestroy must unregister this same object from the
     * activity.
     */
    OrderChangeRecycler orderRecycler;
    /**
     * Stays 0 when no argument bundle exists and becomes -1 when a bundle lacks "state"; initEvent
     * and refreshOrderList send nothing for -1, while reFreshByState does not check it.
     */
    private int state;   //1:待付款，2：待发货，3：待收货，4：待评价，5：退款/售后

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private TextView mLoading;
    private CommonAdapter<OrderList> mAdapter;
    /**
     * One-based page number sent as currentPage; refreshes reset it to 1, and onScroll
     * pre-increments it so the load-more request already carries the next page.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every list request; a reply with exactly 20 rows is taken to mean
     * another page may exist.
     */
    private static final int PAGESIXE = 20;  //分页数

    //数据刷新标记
    private boolean hasData = false;
    /**
     * Load-more runs only while both this flag and hasData are true; onScroll clears it as soon as
     * a request is sent so repeated scroll events do not resend, and a successful action 1 or 7
     * reply sets it again.
     */
    private boolean isFirst = false;
    /**
     * Kept in a field because the dialog's own button listeners are built before the dialog exists
     * and must reach it later to dismiss it.
     */
    private AlertDialog cancelOrderDiaolog;
    /**
     * Adapter position captured when a delete is confirmed and read when the DELETE_ORDER reply
     * succeeds; only one pending position is held at a time.
     */
    private int curentDeletePos;
    /**
     * Shared instance handed out by getInstance.
     */
    private static OrderFragment instance;
    private AlertDialog deleteOrderDialog;
    private int orderId;
    /**
     * Order whose receipt was just confirmed; 0 means none pending. A successful action 4 reload
     * opens the comment screen for it and then resets it to 0.
     */
    private int orderId2Comment = 0;

    /**
     * Lazily creates one shared fragment under a class lock; it gets no arguments, so its state
     * stays 0 after onCreate.
     */
    public static OrderFragment getInstance() {
        if (instance == null) {
            synchronized (OrderFragment.class) {
                if (instance == null) {
                    instance = new OrderFragment();
                }
            }
            // The inner null check stops a second thread that waited on the lock from replacing
            // the instance the first thread created.
            return instance;
        }
        return instance;
    }

    /**
     * Returns a new fragment on each call, unlike getInstance, with the list state stored under
     * "state" for onCreate to read.
     */
    public static OrderFragment getIntance(int orderState) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt("state", orderState);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads page 1 under the given action id. The receiver passes 4, so onActionSuccess case 4
     * replaces the rows rather than appending them.
     */
    private void reFreshByState(int actionId) {
        Log.d("Debug:", "state------------------刷新------:" + state);
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("state", "" + state);
        paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        // The reset keeps the field in step with the page just requested, so the next load-more
        // asks for page 2.
        pageIndex = 1;
        paramz.put("currentPage", "" + pageIndex);
        paramz.put("pageSize", "" + PAGESIXE);
        // The action id travels with the request and comes back in onActionSuccess, onActionFailed
        // or onActionException to tell the replies apart.
        ActionHelper.request(0, actionId, ParamsUtils.orderList, paramz, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt falls back to -1 only when a bundle is present but lacks the key; with no
            // bundle the field keeps 0.
            state = arguments.getInt("state", -1);
        }
        // Registering in onCreate and unregistering in onDestroy ties the receiver to the
        // fragment's lifetime, so it still reloads data while the view is torn down.
        registerMessageReceiver();  // used for receive msg
    }


    public void registerMessageReceiver() {
        orderRecycler = new OrderChangeRecycler();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(OrderTag);
        // The receiver is registered on the host activity, so the fragment must already be
        // attached when onCreate runs.
        this.getActivity().registerReceiver(orderRecycler, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the activity is still reachable; unregistering
        // an object that was never registered would throw.
        this.getActivity().unregisterReceiver(orderRecycler);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent sets the adapter and listeners on
        // the views that initView looks up.
        LinearLayout view = requestView(inflater, R.layout.zhang_fragment_order);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Requests the current pageIndex under action id 1; the case 1 reply replaces the rows, sets
     * the load-more flags and stops the swipe spinner.
     */
    private void firstRequest() {
        HashMap<String, String> paramz = new HashMap<>();
        paramz.put("state", "" + state);
        paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
        paramz.put("currentPage", "" + pageIndex);
        paramz.put("pageSize", "" + PAGESIXE);
        ActionHelper.request(0, 1, ParamsUtils.orderList, paramz, this);
    }

    private void initEvent() {
        // When offline, or when the state argument is -1, no first request is sent and the list
        // stays empty until a refresh.
        if (ZhUtils.isNetworkConnected(getActivity())) {
            if (state != -1) {
                firstRequest();
            }
        }
        // Starts with no data; the replies to actions 1 and 4 supply the rows, and the reply to
        // action 7 appends to them.
        mAdapter = new CommonAdapter<OrderList>(getActivity(), null, R.layout.zhang_item_order) {
            @Override
            public void convert(ViewHolder helper, final OrderList item) {
                helper.setText(R.id.tv_order_number, item.getNumber());
                // Type selects the pricing and the detail screen: 1 shows prices as whole points
                // with the "积分" suffix (150.0 becomes "150积分"), 2 recomputes the total from the
                // first commodity, and any other type shows the stored total in yuan.
                final int type = item.getType();
                if (type == 1) {
                    helper.setText(R.id.tv_order_total_money, ((int) item.getTotalPrice()) + "积分");
                } else {
                    helper.setText(R.id.tv_order_total_money, " ￥" + item.getTotalPrice());
                    if (type == 2) {
                        // Overwrites the text set just above with first commodity price times
                        // count, for example 10.0 × 3 gives " ￥30.0". It needs a non-empty
                        // commodity list.
                        helper.setText(R.id.tv_order_total_money, " ￥" + item.getOgls().get(0).getCurrentPrice() * item.getOgls().get(0).getCount());
                    }
                }
                final List<OrderCommodityVo> list = item.getOgls();
                //全部商品点击按钮
                helper.getConvertView().findViewById(R.id.tv_order_all_goods_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Debug", "类型：" + type);
                        // Opens a detail screen chosen by type (0 normal, 2 group, 1 points) with
                        // the int orderId; any other type does nothing on tap.
                        if (type == 0) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("orderId", item.getOrderId());
                            startActivity(intent);
                        } else if (type == 2) {
                            Intent intent = new Intent(getActivity(), OrderDetailGroupActivity.class);
                            intent.putExtra("orderId", item.getOrderId());
                            startActivity(intent);
                        } else if (type == 1) {
                            Intent intent = new Intent(getActivity(), OrderDetailGradeActivity.class);
                            intent.putExtra("orderId", item.getOrderId());
                            startActivity(intent);
                        }
                    }
                });
                // A row has two commodity slots. The second block and its divider show only when
                // the list holds more than one item, and items past index 1 are never drawn.
                if (list != null && list.size() > 0) {
                    if (list.size() <= 1) {
                        helper.getConvertView().findViewById(R.id.rl_order_commodity_layout).setVisibility(View.GONE);
                        helper.getView(R.id.view_1).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.view_1).setVisibility(View.VISIBLE);
                        helper.getConvertView().findViewById(R.id.rl_order_commodity_layout).setVisibility(View.VISIBLE);
                    }
                    // Only indices 0 and 1 bind views; each image tap opens that commodity's
                    // detail screen by goodId.
                    for (int i = 0; i < list.size(); i++) {
                        final OrderCommodityVo orderCommodityVo = list.get(i);
                        if (i == 0) {
                            helper.setImageByUrl(R.id.iv_order_goods_image, orderCommodityVo.getImgUrl(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                                    intent.putExtra("goodId", orderCommodityVo.getGoodId());
                                    startActivity(intent);
                                }
                            });
                            helper.setText(R.id.tv_order_commodity_name, orderCommodityVo.getName());
                            // Points orders hide the currency mark and show the whole order total
                            // in points rather than the item price. The second slot does the same,
                            // so both slots show the same total.
                            if (type == 1) {
                                helper.getView(R.id.tv_order_yang2).setVisibility(View.GONE);
                                helper.setText(R.id.tv_order_commodity_price, ((int) item.getTotalPrice()) + "积分");
                            } else {
                                helper.getView(R.id.tv_order_yang2).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_order_commodity_price, orderCommodityVo.getCurrentPrice() + "");
                            }
                            helper.setText(R.id.tv_order_goods_num, orderCommodityVo.getCount() + "");
                        } else if (i == 1) {
                            helper.setImageByUrl(R.id.iv_order_goods_image2, orderCommodityVo.getImgUrl(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                                    intent.putExtra("goodId", orderCommodityVo.getGoodId());
                                    startActivity(intent);
                                }
                            });
                            helper.setText(R.id.tv_order_commodity_name2, orderCommodityVo.getName());
                            if (type == 1) {
                                helper.getView(R.id.tv_order_yang22).setVisibility(View.GONE);
                                helper.setText(R.id.tv_order_commodity_price2, ((int) item.getTotalPrice()) + "积分");
                            } else {
                                helper.setText(R.id.tv_order_commodity_price2, orderCommodityVo.getCurrentPrice() + "");
                                helper.getView(R.id.tv_order_yang22).setVisibility(View.VISIBLE);
                            }
                            helper.setText(R.id.tv_order_goods_num2, orderCommodityVo.getCount() + "");
                        }
                    }
                }

                // The order's own server state drives the buttons, while OrderFragment.this.state
                // is the list filter; adapterOrderId is copied into a final for the cancel
                // listener.
                final int states = item.getState();
                final int adapterOrderId = item.getOrderId();
                // On the list with state 5, orders in states 3, 4, 5 or 6 get a grey refund button
                // that opens RefundActivity; for any other state that button is hidden and the
                // cancel button is left as it is.
                if (OrderFragment.this.state == 5) {
                    if (states == 5 || states == 3 || states == 4 || states == 6) {
                        final TextView view = helper.getView(R.id.tv_order_confirm_button);
                        view.setText("申请退款");
                        view.setTextColor(ContextCompat.getColor(getActivity(), R.color._999999));
                        view.setBackgroundResource(R.drawable.zhang_order_cancel_button_border);
                        view.setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_order_confirm_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), RefundActivity.class);
                                intent.putExtra("orderId", item.getOrderId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        helper.getView(R.id.tv_order_confirm_button).setVisibility(View.GONE);
                    }
                } else {
                    // Per-state buttons: 1, 11 and 12 are payable, 2 is awaiting shipment, 3 is
                    // awaiting receipt and 4 is awaiting review. No other state matches a case.
                    switch (item.getState()) {
                        case 1:
                        case 11:
                        case 12:
                            //待付款
                            final TextView pay = helper.getView(R.id.tv_order_confirm_button); //付款
                            pay.setVisibility(View.VISIBLE);
                            Log.d("Debug", "订单状态：" + OrderFragment.this.state);
                            // The label follows the order state: 1 is an immediate payment, 11 a
                            // balance payment and 12 a deposit payment.
                            if (item.getState() == 1) {       //待付款
                                pay.setText("立即付款");
                            } else if (item.getState() == 11) {   //付尾款
                                pay.setText("付尾款");
                            } else if (item.getState() == 12) {    //订金支付
                                pay.setText("付定金");
                            }
                            pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ZhUtils.isNetworkConnected(getActivity().getBaseContext())) {
                                        // The payment screen follows the order state, and orderId
                                        // is sent as a String here but as an int to the detail
                                        // screens. For 11 the amount is total minus discount, for
                                        // example 100.0 − 20.0 = 80.0, with type 1; 12 goes to the
                                        // group payment screen with type 2.
                                        if (item.getState() == 1) {   //正常下单支付
                                            Intent intent = new Intent(getActivity(), AccountActivity.class);
                                            intent.putExtra("orderId", item.getOrderId() + "");
                                            startActivity(intent);
                                        } else if (item.getState() == 11) {  //尾款
                                            Intent intent = new Intent(getActivity(), YuePayActivity.class);
                                            intent.putExtra("orderId", item.getOrderId() + "");
                                            intent.putExtra("payMoney", item.getTotalPrice() - item.getDiscountMoney());
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                        } else if (item.getState() == 12) {  //定金支付
                                            Intent intent = new Intent(getActivity(), GroupAccountActivity.class);
                                            intent.putExtra("orderId", item.getOrderId() + "");
                                            intent.putExtra("type", 2);
                                            startActivity(intent);
                                        }
                                    } else {
                                        ToastUtils.MyToast(getActivity(), "网络不给力哦~");
                                    }
                                }
                            });

                            //取消订单
                            TextView cancel = helper.getView(R.id.tv_order_cancel_button);
                            // The cancel button is shown only for payable states; its confirm
                            // dialog sends the cancel request.
                            cancel.setVisibility(View.VISIBLE);
                            cancel.setText("取消订单");

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("debug", "订单不要变：" + adapterOrderId);
                                    // Confirming sends state "7" for this order under action 101;
                                    // a successful reply reloads page 1 through refreshOrderList.
                                    cancelOrderDiaolog = DialogUtils.SimpleDialog.SimpleDialog22(v, getActivity(), "温馨提示", "是否要取消订单？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("state", "7");
                                            param.put("orderId", adapterOrderId + "");
                                            ActionHelper.request(0, 101, ParamsUtils.cuicu, param, OrderFragment.this);
                                            cancelOrderDiaolog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancelOrderDiaolog.dismiss();
                                        }
                                    }, "确定", "取消", 0, 0);
                                }
                            });
                            break;
                        case 2:
                            //待发货
                            //提醒卖家
                            final TextView mCuiCu = helper.getView(R.id.tv_order_confirm_button);
                            // The same confirm-button view is reused for every state, so each case
                            // sets its own text, visibility and listener.
                            mCuiCu.setVisibility(View.VISIBLE);
                            mCuiCu.setText("提醒卖家");

                            // Expediting 0 means the seller has not been reminded yet. Any other
                            // value shows the greyed style with no listener.
                            if (item.getExpediting() == 0) {
                                mCuiCu.setBackgroundResource(R.drawable.zhang_order_confirm_button_border);
                                mCuiCu.setTextColor(getResources().getColor(R.color._ffb319));
                                mCuiCu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Marks the button grey, removes its listener and sets
                                        // expediting to 1 before the reply arrives, so the seller
                                        // can be reminded only once. A rebind of this row then
                                        // takes the grey branch.
                                        if (ZhUtils.isNetworkConnected(getActivity().getBaseContext())) {
                                            mCuiCu.setBackgroundResource(R.drawable.zhang_order_cancel_button_border);
                                            mCuiCu.setTextColor(ContextCompat.getColor(getActivity(), R.color._999999));
                                            HashMap<String, String> paramz = new HashMap<String, String>();
                                            paramz.put("orderId", item.getOrderId() + "");
                                            paramz.put("expediting", "1");
                                            // Sends expediting "1" under action 3; case 3 only
                                            // toasts and redraws, because the item was already
                                            // updated locally.
                                            ActionHelper.request(0, 3, ParamsUtils.cuicu, paramz, OrderFragment.this);
                                            item.setExpediting(1);
                                            mCuiCu.setOnClickListener(null);
                                        } else {
                                            ToastUtils.MyToast(getActivity(), "网络不给力哦~");
                                        }
                                    }
                                });
                            } else {
                                mCuiCu.setBackgroundResource(R.drawable.zhang_order_cancel_button_border);
                                mCuiCu.setTextColor(ContextCompat.getColor(getActivity(), R.color._999999));
                                mCuiCu.setOnClickListener(null);
                            }
                            break;
                        case 3:
                            //待收货
                            //确认收货
                            TextView mConfirm = helper.getView(R.id.tv_order_confirm_button);
                            mConfirm.setVisibility(View.VISIBLE);
                            mConfirm.setText("确认收货");
                            mConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ZhUtils.isNetworkConnected(getActivity().getBaseContext())) {
                                        // Confirming sends state "4" under action 6 and records
                                        // orderId2Comment. Case 6 then broadcasts with no flag, so
                                        // lists with state 3 or 4 reload under action 4, and that
                                        // reply opens the comment screen for the recorded order.
                                        dialog = DialogUtils.SimpleDialog.SimpleDialog22(new View(getActivity()), getActivity(), "温馨提示", "确定收货？", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                HashMap<String, String> paramz = new HashMap<>();
                                                paramz.put("orderId", item.getOrderId() + "");
                                                paramz.put("state", "4");
                                                ActionHelper.request(0, 6, ParamsUtils.cuicu, paramz, OrderFragment.this);
                                                //确认收货后立刻评价
                                                orderId2Comment = item.getOrderId();
                                                // The field is cleared after dismissing so no stale
                                                // dialog is kept between taps.
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }, "确认", "取消", 0, 0);
                                    } else {
                                        ToastUtils.MyToast(getActivity(), "网络不给力哦~");
                                    }
                                }
                            });
                            //查看物流
                            TextView express = helper.getView(R.id.tv_order_cancel_button);
                            express.setVisibility(View.VISIBLE);
                            express.setText("查看物流");

                            express.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A missing or empty tracking number only shows a toast;
                                    // otherwise WebActivity opens a tracking page whose address
                                    // ends with the number.
                                    String expressNum = item.getExpressNum();
                                    if (expressNum == null || expressNum.equals("") || expressNum.length() == 0) {
                                        ToastUtils.MyToast(getActivity(), "您还没有快递单号！");
                                    } else {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("title", "查看物流");
                                        intent.putExtra("url", "http://m.kuaidi100.com/index_all.html?postid=" + expressNum);
                                        startActivity(intent);
                                    }
                                }
                            });
                            break;
                        case 4:
                            //待评价
                            //评价
                            TextView comment = helper.getView(R.id.tv_order_confirm_button);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("评价");

                            comment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Request code 1 is passed, but onActivityResult looks only at
                                    // the result code.
                                    if (ZhUtils.isNetworkConnected(getActivity().getBaseContext())) {
                                        Intent intent = new Intent(getActivity(), CommontActivity.class);
                                        intent.putExtra("orderId", item.getOrderId());
                                        startActivityForResult(intent, 1);
                                    } else {
                                        ToastUtils.MyToast(getActivity(), "网络不给力哦~");
                                    }
                                }
                            });

                            //删除订单
                            final ViewHolder deleteHelper = helper;
                            // The second button becomes delete for reviewable orders; deleteHelper
                            // is read when the delete is confirmed, so the position is the one the
                            // holder has at that moment.
                            TextView delete = helper.getView(R.id.tv_order_cancel_button);
                            delete.setVisibility(View.VISIBLE);
                            delete.setText("删除订单");
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //每次按当前订单新建对话框
                                    deleteOrderDialog = DialogUtils.SimpleDialog.SimpleDialog22(v, getActivity(), "温馨提示", "确定要删除该订单？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends state "10" under DELETE_ORDER and stores the
                                            // row position. The reply removes that row locally and
                                            // shows the placeholder when none remain.
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("orderId", item.getOrderId() + "");
                                            param.put("state", "10");
                                            ActionHelper.request(0, DELETE_ORDER, ParamsUtils.cuicu, param, OrderFragment.this);
                                            curentDeletePos = deleteHelper.getPosition();
                                            deleteOrderDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteOrderDialog.dismiss();
                                        }
                                    }, "确定", "取消", 0, 0);
                                }
                            });
                            break;
                    }
                }
            }
        };
        // The adapter must be set before the scroll listener can fire, because the listener reads
        // totalItemCount from the list.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, the previous page was full and no load-more
                // is pending. Starting from page 1, pageIndex becomes 2 before it is sent under
                // action 7.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFirst && hasData) {
                    isFirst = false;
                    HashMap<String, String> paramz = new HashMap<String, String>();
                    paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                    paramz.put("state", "" + state);
                    paramz.put("currentPage", "" + ++pageIndex);
                    paramz.put("pageSize", "" + PAGESIXE);
                    ActionHelper.request(0, 7, ParamsUtils.orderList, paramz, OrderFragment.this);
                }
            }
        });
        // Colours for the swipe spinner, taken from a shared helper array.
        mSwipeRefreshLayout.setColorSchemeResources(ToolUtils2.getColors());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 through action 1, whose reply replaces the
                // rows and stops the spinner.
                pageIndex = 1;
                firstRequest();
            }
        });
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_order);
        // Footer inflated with no parent and given 44dp list-item layout params; action 7 replies
        // attach it as a non-selectable footer with text that tells whether more orders remain.
        mLoading = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.zhang_footer_pull, null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(getActivity(), 44.0F)));
        mListView = (ListView) view.findViewById(R.id.lv_order_list);
    }


    @Override
    public void onActionSuccess(int actionId, String ret) {
        // The shared progress dialog is dismissed on each successful reply, before parsing. A null
        // body does nothing else.
        recyclerProgressDialog(progress);
        if (ret != null) {
            JSONObject jsonObject = JSONObject.parseObject(ret);
            // A status of 1 means success for every action id handled below; any other value is
            // treated as failure.
            int status = jsonObject.getIntValue("status");
            switch (actionId) {
                case 1:
                    //首次请求订单列表
                    if (status == 1) {
                        isFirst = true;
                        JSONArray array = jsonObject.getJSONArray("result");
                        if (array != null && array.size() > 0) {
                            // The JSON array is serialised back to text and parsed into OrderList
                            // beans with fastjson.
                            List<OrderList> parseArray = JSON.parseArray(array.toJSONString(), OrderList.class);
                            mAdapter.setmDatas(parseArray);
                            mAdapter.notifyDataSetChanged();
                            changeSimpleLayout(1);
                            if (parseArray.size() == PAGESIXE) {
                                hasData = true;
                                Log.d("Debug", "第一次请求：hashData:" + hasData);
                            } else {
                                hasData = false;
                            }
                        } else {
                            hasData = false;
                            occupying.img.setImageResource(R.drawable.icon_dingdan);
                            occupying.text.setText("暂时没有订单哦~");
                            occupying.commit.setVisibility(View.GONE);
                            // Throughout the file changeSimpleLayout(0) brings up the empty
                            // placeholder and changeSimpleLayout(1) the list.
                            if (pageIndex == 1) {
                                changeSimpleLayout(0);
                            } else {
                                changeSimpleLayout(1);
                            }
                        }
                        if (array != null && array.size() < PAGESIXE) {
                        }
                    } else {
                        fuwuqi();
                    }
                    // The spinner is stopped on both success and error status, so a pull refresh
                    // does not keep spinning after a reply.
                    if (mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case 2:
                    //发送广播，操作列表请求
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction(OrderFragment.OrderTag);
                        intent.putExtra("flag", 2);
                        getActivity().sendBroadcast(intent);
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 3:
                    //提醒卖家
                    if (status == 1) {
                        ToastUtils.MyToast(getActivity(), "已提醒卖家！");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 4:
                    //订单列表刷新
                    if (status == 1) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        List<OrderList> parseArray = JSON.parseArray(array.toJSONString(), OrderList.class);
                        mAdapter.setmDatas(parseArray);
                        mAdapter.notifyDataSetChanged();
                        // Page 1 again: a full page lets load-more ask page 2.
                        hasData = parseArray.size() == PAGESIXE;
                        if (mAdapter.getCount() <= 0) {
                            occupying.img.setImageResource(R.drawable.icon_dingdan);
                            occupying.text.setText("暂时没有订单哦~");
                            occupying.commit.setVisibility(View.GONE);
                            changeSimpleLayout(0);
                        } else {
                            changeSimpleLayout(1);
                        }
                        //立刻进入评论模块
                        if (orderId2Comment != 0) {
                            // The pending id is cleared once the screen is launched, so a later
                            // reload does not reopen it; that screen's result code 3 is handled in
                            // onActivityResult.
                            Intent intent = new Intent(getActivity(), CommontActivity.class);
                            intent.putExtra("orderId", orderId2Comment);
                            startActivityForResult(intent, 1);
                            orderId2Comment = 0;
                        }
                    } else {
                        fuwuqi();
                    }
                    break;
                case 5:
                    // A successful comment reloads this list's first page through
                    // refreshOrderList.
                    if (status == 1) {
                        // 发表评论成功
                        ToastUtils.MyToast(getActivity(), "评价成功");
                        // 刷新订单列表
                        refreshOrderList();
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 6:
                    //确认收货,发广播，待评价列表刷新
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction(OrderFragment.OrderTag);
                        getActivity().sendBroadcast(intent);
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 7:
                    //上拉加载更多订单列表
                    if (status == 1) {
                        isFirst = true;
                        JSONArray array = jsonObject.getJSONArray("result");
                        if (array.size() > 0) {
                            List<OrderList> parseArray = JSON.parseArray(array.toJSONString(), OrderList.class);
                            mAdapter.addmDatas(parseArray);
                            mAdapter.notifyDataSetChanged();
                            changeSimpleLayout(1);
                            if (parseArray.size() == PAGESIXE) {
                                hasData = true;
                                // The footer is removed before being added again so the list never
                                // holds two copies; false makes it non-selectable.
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("上拉加载更多订单");
                                mListView.addFooterView(mLoading, null, false);
                                Log.d("Debug", "上拉加载更多记录");
                            } else {
                                hasData = false;
                                mListView.removeFooterView(mLoading);
                                mLoading.setText("没有更多订单");
                                Log.d("Debug", "没有更多记录");
                                mListView.addFooterView(mLoading, null, false);
                            }
                        } else {
                            Log.d("Debug", "没有更多记录");
                            hasData = false;
                            mListView.removeFooterView(mLoading);
                            mLoading.setText("没有更多订单");
                            mListView.addFooterView(mLoading, null, false);
                        }
                    } else {
                        hasData = false;
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 8:
                    //发送广播，刷新列表
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction(OrderFragment.OrderTag);
                        intent.putExtra("flag", 5);
                        getActivity().sendBroadcast(intent);
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
                case 101:
                    //取消订单,请求订单列表
                    if (status == 1) {
                        refreshOrderList();
                    }
                    break;
                case OrderFragment.DELETE_ORDER:
                    //删除订单,移除列表项
                    if (status == 1) {
                        mAdapter.removeData(curentDeletePos);
                        if (mAdapter.getmDatas().size() == 0) {//当前列表没有数据了，就显示当前没数据
                            occupying.img.setImageResource(R.drawable.icon_dingdan);
                            occupying.text.setText("暂时没有订单哦~");
                            occupying.commit.setVisibility(View.GONE);
                            changeSimpleLayout(0);
                        }
                    } else {
                        ToastUtils.MyToast(getActivity(), jsonObject.getString("msg"));
                    }
                    break;
            }
        }
    }

    /**
     * Reloads page 1 under action 4, skipping the request when offline or when the state is -1,
     * and resets pageIndex so load-more continues from page 2.
     */
    private void refreshOrderList() {
        if (ZhUtils.isNetworkConnected(getActivity())) {
            if (state != -1) {
                HashMap<String, String> paramz = new HashMap<String, String>();
                paramz.put("state", "" + state);
                paramz.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
                pageIndex = 1;
                paramz.put("currentPage", "" + 1);
                paramz.put("pageSize", "" + PAGESIXE);
                ActionHelper.request(0, 4, ParamsUtils.orderList, paramz, this);
            }
        }
    }

    /**
     * A failed HTTP call only dismisses the progress dialog and gives no message or spinner reset.
     */
    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // The progress dialog is dismissed ten seconds later on a Handler bound to the calling
        // thread's looper, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        }, 10 * 1000);
        // A failed load-more leaves isFirst false, so scrolling will not retry until a page-1
        // reply sets it again.
        if (actionId == 7) {
            ToastUtils.MyToast(getActivity(), "网络不给力哦~");
        }
        // A failed first request shows the base fragment's network-timeout view.
        if (actionId == 1) {
            wangluochaoshi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code rather than the request code; 3 broadcasts flag 3 so the
        // lists with state 4 reload.
        switch (resultCode) {
            case 3:
                //评论成功，发送广播刷新待评价列表
                Intent intent = new Intent();
                intent.setAction(OrderFragment.OrderTag);
                intent.putExtra("flag", 3);
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void requestInit() {
        progress.show();
        Intent intent = new Intent();
        intent.setAction(OrderFragment.OrderTag);
        intent.putExtra("flag", 1);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Maps flags to list states that reload page 1: 1 reloads all, 2 reloads 3 and 5, 3 reloads 4,
     * 4 reloads 1 and 2, 5 reloads 4 and 5, and a missing or other flag (-1) reloads 3 and 4.
     */
    class OrderChangeRecycler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already admits only OrderTag; the check matches on the exact action
            // string.
            if (intent.getAction().equals(OrderTag)) {
                int flag = intent.getIntExtra("flag", -1);
                switch (flag) {
                    case 1:
                        //立即刷新
                        reFreshByState(4);
                        break;
                    case 2:
                        if (state == 3) {
                            reFreshByState(4);
                        } else if (state == 5) {
                            reFreshByState(4);
                        }
                        break;
                    case 3:
                        //评论成功,刷新待评论
                        if (state == 4) {
                            reFreshByState(4);
                        }
                        break;
                    case 4:
                        if (state == 1) {
                            reFreshByState(4);
                        } else if (state == 2) {
                            reFreshByState(4);
                        }
                        break;
                    case 5:
                        if (state == 4) {
                            reFreshByState(4);
                        } else if (state == 5) {
                            reFreshByState(4);
                        }
                        break;
                    default:
                        // Prints this instance's list state to standard output before choosing
                        // whether to reload.
                        System.out.println("第" + state + "个");
                        if (state == 3) {
                            reFreshByState(4);
                        } else if (state == 4) {
                            reFreshByState(4);
                        }
                        break;
                }
            }
        }
    }
}
