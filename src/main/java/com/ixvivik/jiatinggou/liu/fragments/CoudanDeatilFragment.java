/*
 * Shows the detail of one group-buy deposit item, lets the user pick a spec and quantity in a
 * dialog, and places a deposit order. onCreate reads the id from the arguments; onCreateView binds
 * the views, and initView sends the detail request (action 100) and builds the spec adapter.
 * onActionSuccess parses the reply into result, and setData fills the labels, the image carousel,
 * the pick text and the host activity's button. The collect toggle (action 1) and the order
 * submission (action 1000) report back through the same callbacks, which branch on the action id.
 * Spec choices live in currentCategory and the quantity in currentCount; getValues,
 * changeDialogState and the dialog listeners read and update both.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.ixvivik.jiatinggou.common.CommonAdapter;
import com.ixvivik.jiatinggou.common.ViewHolder;
import com.ixvivik.jiatinggou.library.FlowTagLayout;
import com.ixvivik.jiatinggou.liu.activitys.CoudanDeatilActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupAccountActivity;
import com.ixvivik.jiatinggou.liu.beans.CoudanResult;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * Passing this to ActionHelper.request routes each reply to the callbacks below. The second
 * request argument is the action id they switch on: 100 for detail, 1000 for order, 1 for collect.
 */
public class CoudanDeatilFragment extends BaseFragment implements OnActionListener {
    /**
     * Arguments key under which getInstance stores the id that is later sent as actId.
     */
    public static final String EXTRAS_SHOPID = "shopId";

    /**
     * Nothing in this class changes it, so the default pick text always reports one item.
     */
    private int noTipscount = 1;

    @InjectView(R.id.detailTopImage)
    CycleViewPager detailTopImage;

    /**
     * Carousel image views. initialize appends to this list and nothing here clears it.
     */
    private ArrayList<ImageView> views = new ArrayList<ImageView>();
    /**
     * Rebuilt by setData with one ADInfo per image URL in the reply.
     */
    private ArrayList<ADInfo> infos;

    @InjectView(R.id.mPick)
    TextView mPick;
    /**
     * Zero means no id. initDatas then skips the request, and addBuy sends the value as actId.
     */
    private int actId;


    /**
     * Adapter for the spec-group rows of the pick dialog. It is created with no data in initView
     * and filled by setData from result.getSku().
     */
    public CommonAdapter<CoudanResult.SkuEntity> dialogAdapter;

    /**
     * Detail reply parsed in onActionSuccess. It is null until that reply arrives; getDialog and
     * the collect click check for null first.
     */
    public CoudanResult result;
    /**
     * Host activity. setData writes the deposit text onto its mDuihuan view.
     */
    public CoudanDeatilActivity activity;

    @InjectView(R.id.storeShoucangImg)
    ImageView mShoucangImg;
    @InjectView(R.id.shoucangText)
    TextView mShoucangText;
    @InjectView(R.id.storeShoucangLayout)
    LinearLayout mShoucangLayout;

    @InjectView(R.id.detailScrollView)
    CustScrollView detailScrollView;

    @InjectView(R.id.coudanYudingPrice)
    TextView mYudingPrice;
    @InjectView(R.id.coudanChangePrice)
    TextView mChangePrice;
    @InjectView(R.id.coudanName)
    TextView mName;
    @InjectView(R.id.coudanWeikuan)
    TextView mWeikuan;
    @InjectView(R.id.coudanShijian)
    TextView mShijian;

    @InjectView(R.id.coudanDingjian)
    TextView mDingjian;
    @InjectView(R.id.coudanDingjinTime)
    TextView mDingjinTime;
    @InjectView(R.id.coudanWeikuanTime)
    TextView mWeikuanTime;

    /**
     * 当前选择的数量
     */
    public int currentCount = 1;
    /**
     * 当前选择的商品规格ID
     */
    private int curretnSkuId = 0;
    /**
     * Maps a spec group name to the chosen option name. A group is present only while one of its
     * options is checked, so a size equal to the number of groups means every group has a choice.
     */
    public HashMap<String, String> currentCategory = new HashMap<String, String>();

    /**
     * The id is stored under EXTRAS_SHOPID and later sent as "actId". The activity reference is
     * kept in a field, not in the arguments, and setData writes to its mDuihuan; onCreate sets it
     * again from the host, so a fragment the system rebuilds has it too.
     */
    public static CoudanDeatilFragment getInstance(int actId, CoudanDeatilActivity activity) {
        CoudanDeatilFragment fragment = new CoudanDeatilFragment();
        fragment.activity = activity;
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_SHOPID, actId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // actId stays 0 when there are no arguments, and initDatas then sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            actId = bundle.getInt(EXTRAS_SHOPID, 0);
        }
        activity = (CoudanDeatilActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = requestView(inflater, R.layout.liu_fragment_coudan_detail, 0);
        // Views must be bound here, since setData and changeDialogState write into the injected
        // fields.
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        initDatas();
        // Each row is one spec group: its name plus a single-choice tag layout listing that
        // group's options.
        dialogAdapter = new CommonAdapter<CoudanResult.SkuEntity>(getActivity(), null, R.layout.liu_detail_pick_item) {
            @Override
            public void convert(ViewHolder helper, final CoudanResult.SkuEntity item) {
                helper.setText(R.id.dialogListItemtText, item.getFirstSkuName());
                final CommonAdapter<CoudanResult.SkuEntity.GoodSkuLsEntity> flowAdapter = new CommonAdapter<CoudanResult.SkuEntity.GoodSkuLsEntity>(getActivity(), item.getGoodSkuLs(), R.layout.liu_dialog_item_tag_text) {
                    @Override
                    public void convert(ViewHolder helper, CoudanResult.SkuEntity.GoodSkuLsEntity item) {
                        helper.setText(R.id.tv_tag, item.getFirstSkuName());
                    }
                };

                FlowTagLayout flowTagLayout = (FlowTagLayout) helper.getView(R.id.dialogListItemtFlowTagLayout);
                flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                flowTagLayout.setAdapter(flowAdapter);
                flowAdapter.notifyDataSetChanged();
                // Checking an option stores group to option in currentCategory, and unchecking
                // removes the group. An open dialog is then redrawn so price, stock and selection
                // text follow the choice.
                flowTagLayout.setmOnTagSelectListener2(new FlowTagLayout.onTagSelectListener2() {
                    @Override
                    public void onItemSelect2(FlowTagLayout parent, int position, boolean isChecked) {
                        if (isChecked) {
                            currentCategory.put(item.getFirstSkuName(), flowAdapter.getmDatas().get(position).getFirstSkuName());
                        } else {
                            currentCategory.remove(item.getFirstSkuName());
                        }
                        if (dialog != null) {
                            changeDialogState(dialog);
                        }
                    }
                });
                // Restores the earlier choice when a row is rebuilt. The option whose name equals
                // the stored one is marked checked and selected, and the method returns at the
                // first match. For example, with {color: red} stored and options blue, red, index
                // 1 is checked.
                for (int i = 0; i < item.getGoodSkuLs().size(); i++) {
                    String s = currentCategory.get(item.getFirstSkuName());
                    if (s != null) {
                        if (item.getGoodSkuLs().get(i).getFirstSkuName().equals(s)) {
                            flowTagLayout.mCheckedTagArray.put(i, true);
                            flowTagLayout.getChildAt(i).setSelected(true);
                            return;
                        }
                    }
                }
            }
        };
    }

    private void initDatas() {
        if (actId != 0) {
            // The progress dialog shows only when a request actually goes out; the callbacks close
            // it through recyclerProgressDialog.
            progress.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("actId", actId + "");
            params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
            // Action id 100 routes the reply to the detail branch of onActionSuccess.
            ActionHelper.request(1, 100, ParamsUtils.findGoodGroupDe, params, this);
        }


    }

    @Override
    public void requestInit() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the view is gone. The callbacks check getView() before
        // using them.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.storeShoucangLayout, R.id.mPick})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storeShoucangLayout:
                if (!ZhUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.MyToast(getActivity(), R.string.net_error);
                } else {
                    // Nothing happens when the user is not logged in or before the detail has
                    // loaded.
                    if (ToolUtils2.isLogin(getActivity()) && result != null) {
                        // The state and icon flip before the request is sent, so the button reacts
                        // at once; onActionFailed and onActionException flip them back.
                        result.setCollect(!result.isCollect());
                        changeCollect();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                        params.put("goodId", result.getGroupGood().getGoodId() + "");
                        // adordel is 2 to remove and 1 to add, based on the state after the flip.
                        if (!result.isCollect()) {
                            params.put("adordel", "2");
                        } else {
                            params.put("adordel", "1");
                        }
                        ActionHelper.request(1, 1, ParamsUtils.addShouCang, params, this);
                        // The layout stays disabled until a callback re-enables it, which blocks
                        // repeat taps while the request is pending.
                        mShoucangLayout.setEnabled(false);
                    }
                }

                break;
            case R.id.mPick:
                // Kept in the field that the count listeners, changeDialogState and addBuy read.
                // It is null when result has not loaded.
                dialog = getDialog(mPick);
                break;
        }
    }

    /**
     * Returns null before the detail loads. Otherwise getValues supplies the price, stock text and
     * selection text for the dialog's first state, and also sets curretnSkuId. The first click
     * listener has an empty body; the second places the order.
     */
    public AlertDialog getDialog(View view) {
        if (result == null) {
            return null;
        } else {
            final ArrayList<String> values = getValues();

            return DialogUtils.getDetailDialog(view, getActivity(), 1, dialogAdapter, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBuy();
                }
            }, result.getGroupGood().getGoodImg(), "" + values.get(0), "" + values.get(1), values.get(2), currentCount, getDelListener(), getAddListener());
        }


    }

    /**
     * Places the deposit order from what the open dialog shows. When offline, it shows a toast and
     * closes the dialog. When logged in, it requires every spec group to be chosen; otherwise it
     * shows the getCategory prompt naming the groups still missing. The count must be at least 1
     * and not above the number parsed from the stock text: count 3 with stock 5 goes through,
     * while count 6 shows the out-of-stock toast.
     */
    public void addBuy() {
        if (!ZhUtils.isNetworkConnected(getActivity())) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            if (ToolUtils2.isLogin(getActivity())) {
                // With no spec groups both sizes are 0, so an item without specs passes this
                // check.
                if (currentCategory.size() == result.getSku().size()) {
                    TextView count = (TextView) dialog.findViewById(R.id.dilogYifuNum);
                    TextView money = (TextView) dialog.findViewById(R.id.dilogYifuMoney);
                    TextView kucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
                    TextView category= (TextView) dialog.findViewById(R.id.dilogYifuCategory);
                    if (Integer.parseInt(count.getText().toString().trim()) < 1) {
                        ToastUtils.MyToast(getActivity(), "请输入正确购买数量");
                    } else {
                        // The stock number comes from the dialog's text with its stock prefix
                        // removed, the same format getValues produces.
                        if (Integer.parseInt(count.getText().toString().trim()) > 0 && Integer.parseInt(count.getText().toString().trim()) <= Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", ""))) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // userId,goodId,count,actId,discountMoney,totalPrice
                            params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                            params.put("goodId", result.getGroupGood().getGoodId() + "");
                            params.put("count", count.getText().toString().trim());
                            params.put("actId", actId + "");
                            params.put("discountMoney", result.getGroupGood().getDeposit() + "");
                            // totalPrice is the price text in the dialog, which getValues took
                            // from the matched spec or from the item's activity price.
                            params.put("totalPrice", money.getText().toString().trim() + "");
                            // With no spec groups, sku is sent empty. Otherwise it is the
                            // selection text with all spaces removed, the same group:option form
                            // getValues matches against skuList.
                            if(result.getSku().size()<=0){
                                params.put("sku", "");
                            }else{
                                params.put("sku", category.getText().toString().trim().replaceAll(" ", ""));
                            }
                            progress.show();
                            // Action id 1000; a successful reply with a non-empty order id opens
                            // GroupAccountActivity.
                            ActionHelper.request(1, 1000, ParamsUtils.payGoodGroupFir, params, this);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            ToastUtils.MyToast(getActivity(), "库存不足");
                        }
                    }
                } else {
                    ToastUtils.MyToast(getActivity(), getCategory().toString());
                }

            }

        }


    }

    @NonNull
    public View.OnClickListener getDelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView num = (TextView) dialog.findViewById(R.id.dilogYifuNum);

                if (currentCount > 1) {
                    currentCount--;
                    num.setText("" + currentCount);
                    changeDialogState(dialog);
                }
            }
        };
    }

    /**
     * Redraws the dialog and the page from getValues after clamping the quantity to the stock.
     * Above the stock, the count drops to the stock; at 0 with positive stock, it becomes 1. For
     * example, count 4 with stock 2 becomes 2, and count 0 with stock 3 becomes 1. With stock 0,
     * the count ends at 0.
     */
    public void changeDialogState(AlertDialog dialog) {
        TextView categoryText = (TextView) dialog.findViewById(R.id.dilogYifuCategory);
        TextView priceText = (TextView) dialog.findViewById(R.id.dilogYifuMoney);
        TextView stockText = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
        TextView numText = (TextView) dialog.findViewById(R.id.dilogYifuNum);

        final ArrayList<String> values = getValues();

        if (Integer.parseInt(values.get(1).replaceAll("库存:", "")) < currentCount) {// 库存小于已选则数量
            currentCount = Integer.parseInt(values.get(1).replaceAll("库存:", ""));
        }
        if (Integer.parseInt(values.get(1).replaceAll("库存:", "")) > currentCount && currentCount == 0) {
            currentCount = 1;
        }
        numText.setText("" + currentCount);
        priceText.setText("" + values.get(0));
        stockText.setText("" + values.get(1));
        categoryText.setText(values.get(2));

        // The page price and pick text follow the dialog, so the chosen spec still shows after the
        // dialog closes.
        mYudingPrice.setText("￥" + values.get(0));
        mPick.setText(values.get(2));
    }

    /**
     * While some groups are unchosen, returns the prompt prefix followed by each missing group
     * name in sku order. Once all are chosen, returns each group:option pair followed by two
     * spaces. For example, groups color and size with only color chosen give the prefix plus size.
     */
    public StringBuffer getCategory() {

        StringBuffer sb = new StringBuffer();
        if (currentCategory.size() < result.getSku().size()) {
            sb.append("请选择");
            for (int i = 0; i < result.getSku().size(); i++) {
                if (currentCategory.get(result.getSku().get(i).getFirstSkuName()) == null) {
                    sb.append(result.getSku().get(i).getFirstSkuName());
                }
            }
        } else {
            for (int i = 0; i < result.getSku().size(); i++) {
                if (currentCategory.get(result.getSku().get(i).getFirstSkuName()) != null) {
                    sb.append(result.getSku().get(i).getFirstSkuName() + ":" + currentCategory.get(result.getSku().get(i).getFirstSkuName()) + "  ");
                }
            }
        }
        return sb;
    }

    /**
     * Returns [price, stock text, selection text] and sets curretnSkuId. Without spec groups, it
     * uses the activity price and restrictAmount as stock. With every group chosen, a match in
     * skuList supplies that spec's price, count and id; no match gives the activity price, stock 0
     * and id 0. An incomplete choice gives the activity price, restrictAmount and the getCategory
     * prompt.
     */
    public ArrayList<String> getValues() {
        ArrayList<String> strings = new ArrayList<String>();
        if (result.getSku().size() <= 0) {
            curretnSkuId = 0;
            strings.add("" + result.getGroupGood().getActPrice());
            strings.add("库存:" + result.getGroupGood().getRestrictAmount());
            strings.add("已选择" + currentCount + "件");
        } else {

            StringBuffer sb = getCategory();

            if (currentCategory.size() == result.getSku().size()) {
                StringBuffer selection = new StringBuffer();
                for (int i = 0; i < result.getSku().size(); i++) {
                    selection.append(result.getSku().get(i).getFirstSkuName() + ":" + currentCategory.get(result.getSku().get(i).getFirstSkuName()) + "  ");
                }
                // For example, color:red and size:L give color:redsize:L, which must exactly equal
                // the name of a skuList entry.
                String key = selection.toString().replaceAll(" ", "");
                for (int i = 0; i < result.getSkuList().size(); i++) {
                    if (TextUtils.equals(key, result.getSkuList().get(i).getFirstSkuName())) {
                        strings.add("" + result.getSkuList().get(i).getPrice());
                        strings.add("库存:" + result.getSkuList().get(i).getCount());
                        strings.add(selection.toString());

                        curretnSkuId = result.getSkuList().get(i).getGoodSkuId();
                        return strings;
                    }
                }
                curretnSkuId = 0;
                strings.add("" + result.getGroupGood().getActPrice());
                strings.add("库存:0");
                strings.add(sb.toString());

            } else {
                curretnSkuId = 0;
                strings.add("" + result.getGroupGood().getActPrice());
                strings.add("库存:" + result.getGroupGood().getRestrictAmount());
                strings.add(sb.toString());

            }


        }
        return strings;
    }

    @NonNull
    public View.OnClickListener getAddListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView num = (TextView) dialog.findViewById(R.id.dilogYifuNum);
                TextView kucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);

                if (Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", "")) <= currentCount) {
                    currentCount = Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", ""));
                    num.setText("" + currentCount);
                    changeDialogState(dialog);
                }

                // The stock text is read again here because changeDialogState may just have
                // rewritten it.
                if (currentCount < Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", ""))) {
                    currentCount++;
                    num.setText("" + currentCount);
                    changeDialogState(dialog);

                }


            }
        };
    }

    /**
     * Opens the zoom screen only when the carousel cycles. The index sent is position minus one,
     * which offsets the copy of the last image that initialize puts first.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (detailTopImage.isCycle()) {
                Intent intent = new Intent(getActivity(), ZoomImgActivity.class);
                intent.putExtra("pageIndex", position - 1);
                intent.putStringArrayListExtra("url", (ArrayList<String>) result.getGoodShowImg());
                startActivity(intent);
            }

        }

    };

    /**
     * Collected shows the highlight text colour and selected icon; otherwise black text and the
     * normal icon. Before result loads, nothing changes.
     */
    private void changeCollect() {

        if (result != null) {
            if (result.isCollect()) {
                mShoucangText.setTextColor(Color.parseColor("#fdb319"));
                mShoucangImg.setImageResource(R.drawable.liu_icon_shoucang_selected);
            } else {
                mShoucangText.setTextColor(Color.parseColor("#000000"));
                mShoucangImg.setImageResource(R.drawable.liu_icon_shoucang_normal);
            }
        }
    }

    /**
     * Fills the page from the detail reply. The price-change line, deposit line and two time
     * ranges are built from the reply's start, end and second end times. It also broadcasts the
     * commodityTag action, rebuilds the carousel, sets the pick text, hands the spec groups to
     * dialogAdapter and writes the deposit onto the host's button.
     */
    private void setData(CoudanResult result) {
        if (result != null) {
            mName.setText(result.getGroupGood().getName());
            mYudingPrice.setText("￥" + result.getGroupGood().getActPrice());
            mChangePrice.setText(result.getGroupGood().getEndTime() + "商品恢复价为￥" + result.getGroupGood().getCurrentPrice());
            mWeikuan.setText("付尾款时间" + result.getGroupGood().getEndTime());
            mDingjian.setText("支付定金￥" + result.getGroupGood().getDeposit());
            mDingjinTime.setText(result.getGroupGood().getStartTime() + "至" + result.getGroupGood().getEndTime());
            mWeikuanTime.setText(result.getGroupGood().getEndTime() + "至" + result.getGroupGood().getEndTime2());

            List<String> goodShowImg = result.getGoodShowImg();
            //发送commodityTag广播
            Intent intent = new Intent();
            intent.setAction("commodityTag");
            getActivity().sendBroadcast(intent);

            //设置ImageView
            infos = new ArrayList<ADInfo>();
            for (String str : goodShowImg) {
                infos.add(new ADInfo(str));
            }
            initialize();

            // Tips count only when they are not blank after trimming; otherwise the default
            // one-item text is shown.
            if (result.getTips() != null && !result.getTips().trim().equals("") && result.getTips().trim().length() > 0) {
                mPick.setText(result.getTips());

            } else {
                mPick.setVisibility(View.VISIBLE);
                mPick.setText("已选择" + noTipscount + "件");
            }
            dialogAdapter.setmDatas(result.getSku());

            activity.mDuihuan.setText("立即预定(定金￥"+ZhUtils.keep2Double(result.getGroupGood().getDeposit())+")");
            changeCollect();
        }
    }

    private void initialize() {
        // Pads the list as [last, all images, first] so cycling wraps smoothly. For example,
        // images a,b,c become c,a,b,c,a. An empty image list leaves the carousel empty. Each call
        // appends to views.
        if (infos.isEmpty()) return;
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getImgUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getImgUrl()));
        }
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getImgUrl()));
        // 设置循环，在调用setData方法前调用
        detailTopImage.setCycle(true);
        detailTopImage.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        detailTopImage.setWheel(true);

        // 设置轮播时间
        detailTopImage.setTime(5000);
        //设置圆点指示图标组居中显示
        detailTopImage.setIndicatorCenter();
    }

    @Override
    public void onActionSuccess(int actionId, String ret) {
        // Each callback returns early once the view is gone, so no cleared field is used after
        // onDestroyView.
        if (getView() == null) return;
        recyclerProgressDialog(progress);
        JSONObject jsonObject = JSON.parseObject(ret);
        // fastjson's getIntValue reads a missing status as 0, which takes the failure branch.
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("msg");

        switch (actionId) {
            case 100:
                if (status == 1) {
                    // The result object is mapped onto CoudanResult and kept for the dialog and
                    // collect logic.
                    result = jsonObject.getObject("result", CoudanResult.class);
                    setData(result);
                } else {
                    ToastUtils.MyToast(getActivity(), msg);
                }
                break;
            case 1000:
                if (status == 1) {
                    // For the order action, the result field holds the order id; nothing opens
                    // when it is missing or empty.
                    String orderId=jsonObject.getString("result");
                    if(orderId!=null&&!orderId.equals("")){
                        Intent intent = new Intent(getActivity(), GroupAccountActivity.class);
                        intent.putExtra(GroupAccountActivity.EXTRA_ORDERID,""+orderId);
                        startActivity(intent);
                    }

                } else {
                    ToastUtils.MyToast(getActivity(), msg);
                }
                break;
            case 1:
                // The collect request has finished, so the layout is enabled again for the next
                // tap.
                mShoucangLayout.setEnabled(true);
                if (status == 1) {
                    ToastUtils.MyToast(getActivity(),msg);
                }
                ToastUtils.MyToast(getActivity(), msg);
                break;
        }

    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        if (getView() == null) return;
        recyclerProgressDialog(progress);
        // Runs for every failed action, not only the collect request.
        mShoucangLayout.setEnabled(true);
        if (actionId == 1) {
            // The collect was not saved: the state and icon flipped in onClick go back.
            result.setCollect(!result.isCollect());
            changeCollect();
        }
    }

    /**
     * Runs the same recovery as onActionFailed, delayed 1000 ms through a Handler on the calling
     * thread's looper. getView is checked when the runnable runs, so a view destroyed during the
     * delay is left alone.
     */
    @Override
    public void onActionException(final int actionId, String exception) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                recyclerProgressDialog(progress);
                mShoucangLayout.setEnabled(true);
                if (actionId == 1) {
                    result.setCollect(!result.isCollect());
                    changeCollect();
                }
            }
        }, 1000);


    }
}
