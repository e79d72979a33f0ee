/*
 * Shows one product's detail page and lets the user pick specifications, then add the product to
 * the cart or order it. The product id arrives in the fragment arguments. onCreateView binds the
 * views, and initView sends request 100 and builds the two adapters. onActionSuccess routes
 * replies by action id: 100 fills the page through setDatas, 200 confirms a cart addition and 1000
 * opens the new order. While the spec dialog is open, the selection map currentCategory, the
 * quantity currentCount and curretnSkuId are kept in step by getValues and changeDialogState.
 * addBuy and addShopCar read their final values back out of the dialog's text views.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixvivik.jiatinggou.liu.activitys.AccountActivity;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.beans.DetailItem;
import com.ixvivik.jiatinggou.liu.beans.DetailItem.ResultEntity;
import com.ixvivik.jiatinggou.liu.beans.DetailItem.ResultEntity.ActivityListEntity;
import com.ixvivik.jiatinggou.liu.beans.DetailItem.ResultEntity.Sku;
import com.ixvivik.jiatinggou.liu.beans.DetailItem.ResultEntity.Sku.SkuList;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.liu.views.RoundImageViewByXfermode;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;
import com.ixvivik.jiatinggou.zhang.activitys.TotalCommentActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class CommodityDetailFragment extends BaseFragment implements OnActionListener {
    @InjectView(R.id.detailCategoryList)
    SpreadListView mList;
    /**
     * Argument key shared by getInstance and onCreate.
     */
    public static final String EXTRAS_GOODID = "goodId";
    CommonAdapter<ActivityListEntity> adapter;
    @InjectView(R.id.detailName)
    TextView mGoodName;
    @InjectView(R.id.detailNewPrice)
    TextView mNewPrice;
    @InjectView(R.id.detailOldPrice)
    TextView mOldPrice;
    @InjectView(R.id.detailAddress)
    TextView mAddress;
    @InjectView(R.id.detailMorePinglun)
    TextView mMorePinglun;
    @InjectView(R.id.detailPick)
    TextView mPick;
    @InjectView(R.id.detailPingjiaImg)
    RoundImageViewByXfermode mPingjiaImg;
    @InjectView(R.id.detailPingjiaUserName)
    TextView mPingjiaUserName;
    @InjectView(R.id.detailPingjiaContent)
    TextView mPingjiaContent;
    @InjectView(R.id.detailPingjiaTime)
    TextView mPingjiaTime;
    @InjectView(R.id.detailPingjiaSku)
    TextView mPingjiaSku;
    @InjectView(R.id.pingjiaLayout)
    LinearLayout mPingjiaLayout;
    @InjectView(R.id.detailTopImage)
    CycleViewPager mCycleViewPager;
    @InjectView(R.id.detailCategoryTopLine)
    View mCategoryTopLine;
    @InjectView(R.id.detailCategoryBottomLine)
    View mCategoryBottomLine;
    @InjectView(R.id.pingjiaLine)
    View pingjiaLine;
    @InjectView(R.id.pingjiaTopLine)
    View pingjiaTopLine;
    @InjectView(R.id.detailScrollView)
    CustScrollView mScrollView;
    @InjectView(R.id.detailKefu)
    LinearLayout detailKefu;
    /**
     * Lists spec groups (Sku) in the pick dialog. Each row holds a single-choice tag layout of
     * that group's options.
     */
    public CommonAdapter<Sku> dialogAdapter = null;
    public int goodId;
    public DetailItem detailItem = null;
    public double currentPrice;
    /**
     * Purchase quantity. setDatas sets it to 1, the plus and minus buttons change it, and
     * changeDialogState clamps it to the current stock.
     */
    public int currentCount;
    /**
     * Maps a spec group's name to the option chosen in that group. getValues treats the selection
     * as complete only when its size equals the number of groups.
     */
    public HashMap<String, String> currentCategory;
    /**
     * Image views handed to the cycling pager, padded at both ends by initialize.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = null;
    /**
     * Id of the matched SKU; 0 when none is matched. addShopCar sends it as goodSkuId.
     */
    public int curretnSkuId = 0;
    /**
     * Quantity shown in the pick row when the reply has no tips text.
     */
    public int noTipscount = 1;
    @InjectView(R.id.zanwupingjia)
    TextView zanwupingjia;
    @InjectView(R.id.baobeipingjia)
    TextView baobeipingjia;

    /**
     * Putting the id in the arguments Bundle keeps it available if the system recreates the
     * fragment.
     */
    public static CommodityDetailFragment getInstance(int goodId) {
        CommodityDetailFragment fragment = new CommodityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_GOODID, goodId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no key the id stays 0, and initDatas then sends no request, so the page stays
            // empty.
            goodId = bundle.getInt(EXTRAS_GOODID, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = requestView(inflater, R.layout.liu_fragment_commodity_detail, 0);
        ButterKnife.inject(this, view);
        // initView only starts the request. currentCategory is created on the next line, before
        // any reply can arrive and before the dialog adapter reads it.
        initView();
        currentCategory = new HashMap<String, String>();
        return view;
    }

    /**
     * 填充图片并添加事件
     */
    private void initialize() {
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getImgUrl()));
        // The list is padded with the last image in front and the first image behind, so the cycle
        // can wrap around. For images A, B, C the views become C, A, B, C, A. infos must not be
        // empty, which setDatas checks before calling this method.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getImgUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getImgUrl()));

        // 设置循环，在调用setData方法前调用
        mCycleViewPager.setCycle(true);

        // setCycle(true) must come before setData, as the comment above says.
        mCycleViewPager.setData(views, infos, mAdCycleViewListener);
        mCycleViewPager.setWheel(true);

        // 设置轮播时间
        mCycleViewPager.setTime(5000);
        // 设置圆点指示图标组居中显示
        mCycleViewPager.setIndicatorCenter();
    }

    /**
     * 初始化页面组件
     */
    private void initView() {
        // Sends request 100 first. The adapters below start with no data and are filled by
        // setDatas once the reply arrives.
        initDatas();
        // 规格选择适配器
        dialogAdapter = new CommonAdapter<Sku>(getActivity(), null, R.layout.liu_detail_pick_item) {
            @Override
            public void convert(ViewHolder helper, final Sku item) {
                // Each row is one spec group, for example a colour, and its name labels the row.
                helper.setText(R.id.dialogListItemtText, item.getFirstSkuName());
                final CommonAdapter<Sku.SkuList> flowAdapter = new CommonAdapter<Sku.SkuList>(getActivity(),
                        item.getGoodSkuLs(), R.layout.liu_dialog_item_tag_text) {
                    @Override
                    public void convert(ViewHolder helper, SkuList skuItem) {
                        helper.setText(R.id.tv_tag, skuItem.getFirstSkuName());
                    }
                };
                FlowTagLayout flowTagLayout = (FlowTagLayout) helper.getView(R.id.dialogListItemtFlowTagLayout);
                // 单选模式
                flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                flowTagLayout.setAdapter(flowAdapter);
                flowAdapter.notifyDataSetChanged();
                // 添加监听器
                flowTagLayout.setmOnTagSelectListener2(new FlowTagLayout.onTagSelectListener2() {

                    @Override
                    public void onItemSelect2(FlowTagLayout parent, int position, boolean status) {
                        // Checking a tag records the group-to-option pair and unchecking removes
                        // it. In single mode a new pick in the same group overwrites that group's
                        // entry.
                        if (status) {
                            currentCategory.put(item.getFirstSkuName(),
                                    flowAdapter.getmDatas().get(position).getFirstSkuName());
                        } else {
                            currentCategory.remove(item.getFirstSkuName());
                        }
                        if (dialog != null) {
                            // Recomputes price, stock and quantity in the open dialog after every
                            // tag change.
                            changeDialogState(dialog);
                        }
                    }
                });
                // When the row is bound again, the option previously chosen for this group is
                // marked checked and selected, so the dialog shows the earlier choice. The loop
                // stops at the first option name that matches.
                for (int i = 0; i < item.getGoodSkuLs().size(); i++) {
                    String temps = currentCategory.get(item.getFirstSkuName());
                    if (temps != null) {
                        if (item.getGoodSkuLs().get(i).getFirstSkuName().equals(temps)) {
                            flowTagLayout.mCheckedTagArray.put(i, true);
                            flowTagLayout.getChildAt(i).setSelected(true);
                            break;
                        }
                    }
                }
            }
        };
        adapter = new CommonAdapter<ActivityListEntity>(getActivity(), null, R.layout.liu_detail_category_item) {
            @Override
            public void convert(ViewHolder helper, ActivityListEntity item) {
                // item1 is visible only on the first activity row.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.item1).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item1).setVisibility(View.GONE);
                }
                TextView textType1 = (TextView) helper.getView(R.id.detailCategoryItemText1);
                GradientDrawable myGrad = (GradientDrawable) textType1.getBackground();
                // Tints the label's shape background with the item's colour. Color.parseColor
                // throws IllegalArgumentException on a string it cannot parse.
                myGrad.setColor(Color.parseColor(item.getRgb()));
                textType1.setText(item.getName());
                helper.setText(R.id.detailCategoryItemText2, item.getTagExp());
            }
        };
        mList.setDividerHeight(0);
        mList.setAdapter(adapter);
    }

    /**
     * 获得价格信息和所选的信息
     * 
     * @return size==0 无规格，1、现价 2、库存 3、已选 <br>
     *         size>0 含规格，1、价格 2、库存 3、已选
     */
    public ArrayList<String> getValues() {
        // The result always has three entries: price, "库存:" followed by the stock, and the
        // selection text. changeDialogState, getDialog and the add-button listener all rely on
        // that stock prefix.
        ArrayList<String> datas = new ArrayList<String>();
        // Without spec groups, the price and stock come from the product itself and no SKU is
        // matched.
        if (detailItem.getResult().getSku().size() <= 0) {
            curretnSkuId = 0;
            datas.add(detailItem.getResult().getGood().getCurrentPrice() + "");
            datas.add("库存:" + detailItem.getResult().getGood().getInventory());
            datas.add("已选择" + currentCount + "件");
        } else {
            StringBuffer stringBuffer = getCategory();
            // Every group has a choice, so the method looks for a matching SKU.
            if (currentCategory.size() == detailItem.getResult().getSku().size()) {
                StringBuffer selection = new StringBuffer();
                for (int i = 0; i < detailItem.getResult().getSku().size(); i++) {
                    selection.append(detailItem.getResult().getSku().get(i).getFirstSkuName() + ":"
                            + currentCategory.get(detailItem.getResult().getSku().get(i).getFirstSkuName()) + "  ");
                }
                // The key is the selection text with all spaces removed. For example, "Colour:Red
                // Size:L  " becomes "Colour:RedSize:L", and the first skuList entry whose name
                // contains that key is taken.
                String key = selection.toString().replaceAll(" ", "");
                for (int i = 0; i < detailItem.getResult().getSkuList().size(); i++) {
                    boolean isHave = detailItem.getResult().getSkuList().get(i).getFirstSkuName().contains(key);
                    Log.e("Debug", "String1:" + detailItem.getResult().getSkuList().get(i).getFirstSkuName()
                            + "      String2:" + key + "         Contains:" + isHave);
                    if (isHave) {
                        datas.add(detailItem.getResult().getSkuList().get(i).getPrice() + "");
                        datas.add("库存:" + detailItem.getResult().getSkuList().get(i).getCount());
    
                        datas.add(selection.toString());
                        curretnSkuId = detailItem.getResult().getSkuList().get(i).getGoodSkuId();
                        return datas;
                    }
                }
                // The full combination matches no SKU, so the product price is shown with stock 0.
                // changeDialogState then drops the quantity to 0.
                datas.add(detailItem.getResult().getGood().getCurrentPrice() + "");
                datas.add("库存:0");
                datas.add(selection.toString());
                curretnSkuId = 0;
                return datas;
            } else {
                // The selection is incomplete, so the third entry is the prompt from getCategory
                // instead of the selection text.
                curretnSkuId = 0;
                datas.add(detailItem.getResult().getGood().getCurrentPrice() + "");
                datas.add("库存:" + detailItem.getResult().getGood().getInventory());
                datas.add(stringBuffer.toString());
            }
        }
        return datas;
    }

    /**
     * 更新规格信息
     * 
     * @param dialog
     */
    public void changeDialogState(AlertDialog dialog) {
        TextView dilogYifuCategory = (TextView) dialog.findViewById(R.id.dilogYifuCategory);
        TextView dilogYifuMoney = (TextView) dialog.findViewById(R.id.dilogYifuMoney);
        TextView dilogYifuKucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
        TextView dilogYifuNum = (TextView) dialog.findViewById(R.id.dilogYifuNum);
        ArrayList<String> datas = getValues();
        // Stock is parsed from the second entry. A quantity above the stock is cut down to it:
        // stock 3 and quantity 5 give 3.
        if (Integer.parseInt(datas.get(1).replaceAll("库存:", "")) < currentCount) {
            currentCount = Integer.parseInt(datas.get(1).replaceAll("库存:", ""));
        }
        // A quantity left at 0 by an earlier empty stock returns to 1 once stock is available
        // again.
        if (Integer.parseInt(datas.get(1).replaceAll("库存:", "")) > currentCount && currentCount == 0) {
            currentCount = 1;
        }
        dilogYifuNum.setText(currentCount + "");
        dilogYifuMoney.setText(datas.get(0));
        dilogYifuKucun.setText(datas.get(1));
        dilogYifuCategory.setText(datas.get(2));
        // The price and selection are also copied to the page behind the dialog.
        mNewPrice.setText(datas.get(0));
        mPick.setText(datas.get(2));
    }

    /**
     * 获得规格类型
     */
    @NonNull
    public StringBuffer getCategory() {
        StringBuffer stringBuffer = new StringBuffer();
        // With groups still missing, the text is "请选择" followed by the names of the unchosen
        // groups, joined with no separator. Otherwise it lists each "name:value" with two trailing
        // spaces, the same format that getValues builds.
        if (currentCategory.size() < detailItem.getResult().getSku().size()) {
            stringBuffer.append("请选择");
            for (int i = 0; i < detailItem.getResult().getSku().size(); i++) {
                if (currentCategory.get(detailItem.getResult().getSku().get(i).getFirstSkuName()) == null) {
                    stringBuffer.append(detailItem.getResult().getSku().get(i).getFirstSkuName());
                }
            }
        } else {
            for (int i = 0; i < detailItem.getResult().getSku().size(); i++) {
                if (currentCategory.get(detailItem.getResult().getSku().get(i).getFirstSkuName()) != null) {
                    stringBuffer.append(detailItem.getResult().getSku().get(i).getFirstSkuName() + ":"
                            + currentCategory.get(detailItem.getResult().getSku().get(i).getFirstSkuName()) + "  ");
                }
            }
        }
        return stringBuffer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取页面信息
     */
    private void initDatas() {
        // The action id 100 ties this request to the detail branch of onActionSuccess.
        if (goodId > 0) {
            progress.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("goodId", "" + goodId);
            params.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
            ActionHelper.request(1, 100, ParamsUtils.getGoodById, params, this);
        }
    }

    @Override
    public void requestInit() {
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks open the zoom viewer only when cycling is on. The reported position is
            // lowered by one before it is passed as pageIndex.
            if (mCycleViewPager.isCycle()) {
                Intent intent = new Intent(getActivity(), ZoomImgActivity.class);
                intent.putExtra("pageIndex", position - 1);
                intent.putStringArrayListExtra("url", (ArrayList<String>) detailItem.getResult().getGoodShowImg());
                startActivity(intent);
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick({ R.id.detailPick, R.id.detailMorePinglun })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailPick:
                // dialog is null when the details have not loaded yet, because getDialog returns
                // null then. Later code checks dialog for null before using it.
                dialog = getDialog(mPick);
                break;
            case R.id.detailMorePinglun:
                Intent totalIntent = new Intent(getActivity(), TotalCommentActivity.class);
                totalIntent.putExtra(TotalCommentActivity.EXTRA_GOODID, goodId);
                startActivity(totalIntent);
                break;
            default:
                break;
        }
    }

    private AlertDialog getDialog(View view) {
        if (detailItem == null) {
            return null;
        }
        // The dialog opens with the current price, stock and selection, plus the current quantity.
        ArrayList<String> datas = getValues();
        return DialogUtils.getDetailDialog(view, getActivity(), 0, dialogAdapter, new OnClickListener() {

            @Override
            public void onClick(View v) {
                addShopCar();
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                addBuy();
            }
        }, detailItem.getResult().getGood().getGoodImg(), "" + datas.get(0), "" + datas.get(1), datas.get(2),
                currentCount, getDelListener(), getAddListener());
    }

    /**
     * 规格处理减号监听器
     */
    @NonNull
    public OnClickListener getDelListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView shulian = (TextView) dialog.findViewById(R.id.dilogYifuNum);
                // Lowers the quantity but never below 1, then refreshes the dialog.
                if (currentCount > 1) {
                    currentCount--;
                    shulian.setText(currentCount + "");
                    changeDialogState(dialog);
                }
            }
        };
    }

    /**
     * 规格处理加号监听器
     */
    @NonNull
    public OnClickListener getAddListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView shulian = (TextView) dialog.findViewById(R.id.dilogYifuNum);
                TextView kucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
                // The stock is read back from the dialog's stock text. A quantity at or above the
                // stock is first clamped to it, and the quantity is raised only while it is below
                // the stock. With stock 5, quantity 2 becomes 3 and quantity 5 stays 5. With stock
                // 0, the quantity becomes 0.
                if (Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", "")) <= currentCount) {
                    currentCount = Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", ""));
                    shulian.setText(currentCount + "");
                    changeDialogState(dialog);
                }
                if (currentCount < Integer.parseInt(kucun.getText().toString().trim().replaceAll("库存:", ""))) {
                    currentCount++;
                    shulian.setText(currentCount + "");
                    changeDialogState(dialog);
                }
            }
        };
    }

    /**
     * 开始购买
     */
    public void addBuy() {
        // With no network, the method shows a toast, closes the dialog and stops.
        if (!ZhUtils.isNetworkConnected(getActivity())) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Without a login the method just returns.
        if (!ToolUtils2.isLogin(getActivity())) {
            return;
        }
        // An order needs a choice in every spec group. Otherwise the toast shows the prompt naming
        // the missing groups.
        if (currentCategory.size() == detailItem.getResult().getSku().size()) {
            TextView shuliang = (TextView) dialog.findViewById(R.id.dilogYifuNum);
            TextView shopMoney = (TextView) dialog.findViewById(R.id.dilogYifuMoney);
            TextView kucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
            TextView cate = (TextView) dialog.findViewById(R.id.dilogYifuCategory);
            // Quantity, price, stock and spec text are read from the dialog's views, so they
            // reflect the last changeDialogState.
            if (Integer.parseInt(shuliang.getText().toString().trim()) < 1) {
                ToastUtils.MyToast(getActivity(), "请输入正确购买数量");
                return;
            }
            if (Integer.parseInt(shuliang.getText().toString().trim()) > 0
                    && Integer.parseInt(shuliang.getText().toString().trim()) <= Integer.parseInt(kucun.getText()
                            .toString().trim().replaceAll("库存:", ""))) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                params.put("goodId", goodId + "");
                params.put("count", shuliang.getText().toString().trim());
                params.put("price", shopMoney.getText().toString().trim());
                // A product without spec groups is sent an empty sku.
                if (detailItem.getResult().getSku().size() <= 0) {
                    params.put("sku", "");
                } else {
                    params.put("sku", cate.getText().toString().trim());
                }
                progress.show();
                // Action 1000 leads to the order branch of onActionSuccess.
                ActionHelper.request(1, 1000, ParamsUtils.createOrder, params, this);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ToastUtils.MyToast(getActivity(), "库存不足");
            }
        } else {
            ToastUtils.MyToast(getActivity(), getCategory().toString());
        }
    }

    /**
     * 添加到购物车
     */
    public void addShopCar() {
        if (!ZhUtils.isNetworkConnected(getActivity())) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        if (!ToolUtils2.isLogin(getActivity())) {
            return;
        }
        // This follows the same checks as addBuy: network, login, complete selection, then a
        // quantity between 1 and the stock.
        if (currentCategory.size() == detailItem.getResult().getSku().size()) {
            HashMap<String, String> params = new HashMap<String, String>();
            TextView shuliang = (TextView) dialog.findViewById(R.id.dilogYifuNum);
            TextView kucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
            if (Integer.parseInt(shuliang.getText().toString().trim()) < 1) {
                ToastUtils.MyToast(getActivity(), "请输入正确购买数量");
                return;
            }
            if (Integer.parseInt(shuliang.getText().toString().trim()) <= Integer.parseInt(kucun.getText().toString()
                    .trim().replaceAll("库存:", ""))) {
                params.put("goodId", detailItem.getResult().getGood().getGoodId() + "");
                params.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
                // Here the empty-sku case is decided by the skuList size, and the spec text has
                // its spaces removed, the same form getValues uses as its match key.
                if (detailItem.getResult().getSkuList().size() <= 0) {
                    params.put("sku", "");
                } else {
                    params.put("sku", ((TextView) dialog.findViewById(R.id.dilogYifuCategory)).getText().toString()
                            .trim().replaceAll(" ", ""));
                }
                params.put("price", ((TextView) dialog.findViewById(R.id.dilogYifuMoney)).getText().toString().trim());
                params.put("oldPrice", detailItem.getResult().getGood().getOriginalPrice() + "");
                params.put("count", shuliang.getText().toString().trim());
                // curretnSkuId holds whatever the last getValues call matched, and 0 if nothing
                // matched.
                params.put("goodSkuId", curretnSkuId + "");
                // Action 200 leads to the cart branch of onActionSuccess. Unlike addBuy, this
                // method shows no progress dialog first.
                ActionHelper.request(1, 200, ParamsUtils.addGoodShopCart, params, this);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ToastUtils.MyToast(getActivity(), "库存不足");
            }
        } else {
            ToastUtils.MyToast(getActivity(), getCategory().toString());
        }
    }

    @Override
    public void onActionSuccess(int actionId, String string) {
        recyclerProgressDialog(progress);
        // A reply after the page was left finds the views reset and no activity.
        if (getView() == null) return;
        JSONObject objs = JSON.parseObject(string);
        // Every reply is JSON with a status and a msg. A status other than 1 only shows msg.
        int status = objs.getIntValue("status");
        String msg = objs.getString("msg");
        recyclerProgressDialog(progress);
        if (status == 1) {
            switch (actionId) {
                case 100:
                    detailItem = ZhUtils.string2Object(DetailItem.class, string);
                    // The whole reply is parsed again as a DetailItem. getValues, getDialog and
                    // the customer-service click depend on this being non-null.
                    setDatas(detailItem.getResult());
                    break;
                case 200:
                    ToastUtils.MyToast(getActivity(), msg);
                    Intent intent = new Intent();
                    // Sends a broadcast with ShopCarFragment's action and receiverTag set to 1
                    // after a cart item is added.
                    intent.setAction(ShopCarFragment.shopChangeTag);
                    intent.putExtra(ShopCarFragment.receiverTag, 1);
                    getActivity().sendBroadcast(intent);
                    break;
                case 1000:
                    // result holds the new order's id, and 0 opens nothing.
                    int result = objs.getIntValue("result");
                    if (result != 0) {
                        Intent orderIntent = new Intent(getActivity(), AccountActivity.class);
                        orderIntent.putExtra(AccountActivity.EXTRA_ORDERID, result + "");
                        startActivity(orderIntent);
                    }
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.MyToast(getActivity(), msg);
        }
    }

    private void setDatas(ResultEntity result) {
        mGoodName.setText(result.getGood().getName());
        mNewPrice.setText(result.getGood().getCurrentPrice() + "");
        mOldPrice.setText("￥" + result.getGood().getOriginalPrice());
        mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mAddress.setText(result.getGood().getProduct());
        // Each load resets the quantity to 1 and records the product price.
        currentCount = 1;
        currentPrice = result.getGood().getCurrentPrice();
        List<String> list = result.getGoodShowImg();
        Intent intent = new Intent();
        intent.setAction("commodityTag");
        getActivity().sendBroadcast(intent);
        infos = new ArrayList<ADInfo>();
        for (String url : list) {
            ADInfo adInfo = new ADInfo(url);
            infos.add(adInfo);
        }
        // initialize reads the first and last images, so it runs only when at least one image
        // exists.
        if (!infos.isEmpty()) initialize();
        // Non-blank tips replace the pick row text. Otherwise the row and its two divider lines
        // are shown with the default "已选择1件" text.
        if (result.getTips() != null && !result.getTips().trim().equals("") && result.getTips().trim().length() > 0) {
            mPick.setText(result.getTips());
        } else {
            mPick.setVisibility(View.VISIBLE);
            mCategoryTopLine.setVisibility(View.VISIBLE);
            mCategoryBottomLine.setVisibility(View.VISIBLE);
            mPick.setText("已选择" + noTipscount + "件");
        }
        // A review is shown only when its code is non-empty. Otherwise the no-reviews label
        // appears.
        if (result.getValuation() != null && !TextUtils.isEmpty(result.getValuation().getCode())) {
            mPingjiaLayout.setVisibility(View.VISIBLE);
            DownLoad.downLoadPhoto(getActivity(), result.getValuation().getHeadImg(), mPingjiaImg);
            String code = result.getValuation().getCode();
            // The name is set only for codes longer than one character. Any exception from getCode
            // leaves the name text unchanged.
            if (code.length() > 1) {
                try {
                    mPingjiaUserName.setText(ToolUtils2.getCode(code));
                } catch (Exception e) {
                }
            }
            baobeipingjia.setText("宝贝评价(" + result.getValuationSize() + ")");
            mPingjiaTime.setText(result.getValuation().getTime());
            mPingjiaContent.setText(result.getValuation().getContent());
            mPingjiaSku.setText(result.getValuation().getSku());
        } else {
            zanwupingjia.setVisibility(View.VISIBLE);
        }
        if (result.getActivityList() != null && result.getActivityList().size() > 0) {
            mList.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.GONE);
        }
        // The adapters get their data last, and dialogAdapter receives the spec groups the pick
        // dialog lists.
        adapter.setmDatas(result.getActivityList());
        dialogAdapter.setmDatas(result.getSku());
    }

    @Override
    public void onActionFailed(int actionId, int status) {
        recyclerProgressDialog(progress);
    }

    @Override
    public void onActionException(int actionId, String string) {
        // new Handler() binds to the calling thread's Looper. The progress dialog is closed only
        // after ten seconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                recyclerProgressDialog(progress);
            }
        }, 10000);
    }

    @OnClick(R.id.detailKefu)
    public void onClick() {
        if (!ZhUtils.isNetworkConnected(getActivity())) {
            ToastUtils.MyToast(getActivity(), R.string.net_error);
            return;
        }
        // Ignored until the details have loaded, because the shop id comes from them.
        if (detailItem == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), KefuActivity.class);
        intent.putExtra(KefuActivity.EXTRAS_SHOPID, detailItem.getResult().getGood().getShopId());
        startActivity(intent);
    }
}
