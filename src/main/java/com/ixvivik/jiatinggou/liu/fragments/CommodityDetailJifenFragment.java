/*
 * Shows one item that is paid for with points and places the order. Each onResume sends request
 * 100 for the item by goodId; the reply fills the name, prices, image carousel, points cost and
 * the user's points, and leaves the agreement box checked. Tapping jifenDizhi opens
 * AddressActivity for a result, and onActivityResult stores the chosen address. addDuihuan then
 * sends request 200, but only when the user is logged in, the agreement box is checked, an address
 * is set and the item has loaded. Replies to both requests come back through onActionSuccess,
 * which routes them by action id.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.activitys.KefuActivity;
import com.ixvivik.jiatinggou.liu.beans.DetailItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.verticalslide.CustScrollView;
import com.ixvivik.jiatinggou.zhang.activitys.AddressActivity;
import com.ixvivik.jiatinggou.zhang.activitys.OrderDetailGradeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;
import com.ixvivik.jiatinggou.zhang.beans.ADInfo;
import com.ixvivik.jiatinggou.zhang.beans.Address;
import com.ixvivik.jiatinggou.zhang.utils.ViewFactory;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

public class CommodityDetailJifenFragment extends BaseFragment implements
		OnActionListener {

	@InjectView(R.id.detailScrollView)
	CustScrollView mScrollView;
	@InjectView(R.id.detailName)
	TextView mGoodName;
	@InjectView(R.id.detailNewPrice)
	TextView mNewPrice;
	@InjectView(R.id.detailOldPrice)
	TextView mOldPrice;
	@InjectView(R.id.detailAddress)
	TextView mAddress;
	@InjectView(R.id.detailPick)
	TextView mPick;
	@InjectView(R.id.detailTopImage)
	CycleViewPager mCycleViewPager;
	@InjectView(R.id.detailKefu)
	LinearLayout detailKefu;
	@InjectView(R.id.jifenShangpin)
	TextView jifenShangpin;
	@InjectView(R.id.jifenxieyiText)
	TextView jifenxieyiText;
	@InjectView(R.id.jifenxieyiIcon)
	ImageView jifenxieyiIcon;
	@InjectView(R.id.jifenxieyiImg)
	LinearLayout jifenxieyiImg;
	@InjectView(R.id.jifenBeizu)
	EditText jifenBeizu;
	@InjectView(R.id.jifenDizhi)
	EditText jifenDizhi;
	@InjectView(R.id.jifenWode)
	TextView jifenWode;

	/**
	 * This argument key is written by getInstance and read in onCreate, so both sides must use the
	 * same constant.
	 */
	public static final String EXTRAS_GOODID = "goodId";
	public int goodId;// 商品iD
	public double currentPrice;
	public int currentCount;// 当前数量
	public HashMap<String, String> currentCategory;

	/**
	 * Carousel pages that wrap around: one copy of the last image, then every image in order, then
	 * one copy of the first.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = null;
	/**
	 * Stays null until a load succeeds. addDuihuan and the detailKefu branch of onClick do nothing
	 * while it is null.
	 */
	public DetailItem.ResultEntity.GoodEntity good;
	/**
	 * Taken from the load reply and lowered locally by the item's score after an order succeeds,
	 * until the next load replaces it.
	 */
	public int userScore;
	/**
	 * Must be true for addDuihuan to send an order. changeXieyi flips it, and setDatas sets it
	 * back to true on every successful load.
	 */
	public boolean xieyiFlag;
	/**
	 * Set only by onActivityResult. While it is null, addDuihuan asks the user to choose an
	 * address and the picker is opened with addressId 0.
	 */
	Address address;
	private int addressRequestCode = 1;

	/**
	 * Wraps goodId in the arguments Bundle so that onCreate can read it again when the fragment is
	 * recreated.
	 */
	public static CommodityDetailJifenFragment getInstance(int goodId) {
		CommodityDetailJifenFragment fragment = new CommodityDetailJifenFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRAS_GOODID, goodId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the key is missing, goodId stays 0 and initDatas sends no request.
			goodId = bundle.getInt(EXTRAS_GOODID, 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = requestView(inflater,
				R.layout.liu_fragment_jifen_commodity_detail, 0);
		// Views must be bound before initView, because initView writes to jifenDizhi.
		ButterKnife.inject(this, root);
		initView();
		currentCategory = new HashMap<String, String>();
		return root;
	}

	/**
	 * 初始化View
	 */
	private void initialize() {
		// Needs a non-empty infos list, or infos.get fails. For three images A, B, C the list
		// becomes C, A, B, C, A, which is five pages. Clearing first keeps a reload from adding
		// pages a second time.
		views.clear();
		views.add(ViewFactory.getImageView(getActivity(),
				infos.get(infos.size() - 1).getImgUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(getActivity(),
					infos.get(i).getImgUrl()));
		}
		views.add(ViewFactory.getImageView(getActivity(), infos.get(0)
				.getImgUrl()));

		// Cycle mode must be on, because onImageClick opens the zoom viewer only when isCycle() is
		// true.
		mCycleViewPager.setCycle(true);
		mCycleViewPager.setData(views, infos, mAdCycleViewListener);
		mCycleViewPager.setWheel(true);
		// 设置轮播
		mCycleViewPager.setTime(5000);
		// 设置圆点指示图标组居中显示，默认靠右
		mCycleViewPager.setIndicatorCenter();
	}

	/**
	 * 广告点击事件
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// The viewer gets imageUrls, the plain URL list without the wrap-around copies, and position
			// - 1 as its start index.
			if (mCycleViewPager.isCycle()) {
				Intent i = new Intent(getActivity(), ZoomImgActivity.class);
				i.putExtra("pageIndex", position - 1);
				i.putStringArrayListExtra("url", imageUrls);
				startActivity(i);
			}
		}

	};

	/**
	 * Flips the flag and sets the check icon to match, so the icon always shows the current state.
	 */
	public void changeXieyi() {
		xieyiFlag = !xieyiFlag;
		if (xieyiFlag) {
			jifenxieyiIcon.setImageResource(R.drawable.liu_shopcar_selected_gou);
		} else {
			jifenxieyiIcon.setImageResource(R.drawable.liu_shopcar_unselected_gou);
		}
	}

	@Override
	public void onResume() {
		// Reloads the item every time the fragment resumes, including on return from the address
		// picker or the order screen.
		initDatas();
		super.onResume();
	}

	/**
	 * On the first creation address is null, so the field starts empty. A recreated view shows the
	 * address kept on the fragment.
	 */
	private void initView() {
		if (address == null) {
			jifenDizhi.setText("");
		} else
			jifenDizhi.setText(address.getAddress());
	}

	/**
	 * 购买
	 */
	public void addDuihuan() {
		// When ToolUtils2.isLogin returns false, the method returns without a message. The checks
		// run in order: agreement, then address, then item, and each stops the order.
		if (ToolUtils2.isLogin(getActivity())) {
			if (!xieyiFlag) {
				ToastUtils.MyToast(getActivity(), "请先同意《积分协议》");
				return;
			}
			if (address == null) {
				ToastUtils.MyToast(getActivity(), "请选择地址");
				return;
			}
			if (good == null) {
				return;
			}
			// The progress dialog is shown only after every check has passed, so an early return
			// never leaves it open.
			progress.show();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("goodId", good.getGoodId() + "");
			hashMap.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
			hashMap.put("score", good.getScore() + "");
			// The remark is trimmed; an empty field sends an empty string.
			hashMap.put("remark", jifenBeizu.getText().toString().trim() + "");
			hashMap.put("addressId", address.getAddressId() + "");
			// Action id 200 sends the reply to the order branch of onActionSuccess.
			ActionHelper.request(1, 200, ParamsUtils.payGoodByScoreId, hashMap,
					this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initDatas() {
		// No request is sent for goodId 0 or below, which is the value when no argument was given.
		if (goodId > 0) {
			progress.show();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("goodId", "" + goodId);
			hashMap.put("userId", "" + ToolUtils2.SimpleUserInfo.userId);
			ActionHelper.request(1, 100, ParamsUtils.findGoodByScoreId,
					hashMap, this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields after the view is destroyed. The getView() check in
		// onActionSuccess stops a late reply from reaching these nulled fields.
		ButterKnife.reset(this);
	}

	@Override
	public void requestInit() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The address is taken only for this fragment's request code and only when the result code
		// is 10. Other results leave the current address in place.
		if (requestCode == addressRequestCode && resultCode == 10) {
			address = (Address) data.getExtras().getSerializable("address");
			jifenDizhi.setText(address.getAddress());
		}
	}

	@OnClick({ R.id.detailKefu, R.id.jifenxieyiText, R.id.jifenxieyiImg,
			R.id.jifenDizhi })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.detailKefu:
			// Without a network connection the user sees a toast and the support screen is not
			// opened.
			if (!ZhUtils.isNetworkConnected(getActivity())) {
				ToastUtils.MyToast(getActivity(), R.string.net_error);
				break;
			}
			if (good == null) {
				break;
			}
			intent = new Intent(getActivity(), KefuActivity.class);
			intent.putExtra(KefuActivity.EXTRAS_SHOPID, good.getShopId());
			startActivity(intent);
			break;
		case R.id.jifenxieyiText:
			intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra(WebActivity.TITLE, "积分协议");
			intent.putExtra(WebActivity.URL, ActionBase.BASE_URL
					+ "web/findArticleById?articleId=2");
			startActivity(intent);
			break;
		case R.id.jifenxieyiImg:
			changeXieyi();
			break;
		case R.id.jifenDizhi:
			// addressId 0 is sent when no address is chosen yet. Otherwise the current id is
			// passed to the picker.
			if (address == null) {
				intent = new Intent(getActivity(), AddressActivity.class);
				intent.putExtra("addressId", 0);
				startActivityForResult(intent, addressRequestCode);
			} else {
				intent = new Intent(getActivity(), AddressActivity.class);
				intent.putExtra("addressId", address.getAddressId());
				startActivityForResult(intent, addressRequestCode);

			}
			break;
		}
	}

	@Override
	public void onActionSuccess(int actionId, String responseJsonString) {
		// Closes the progress dialog before the early return, so a reply after the view is gone
		// still dismisses it.
		recyclerProgressDialog(progress);
		// A reply after the page was left finds the views reset and no activity.
		if (getView() == null) return;
		JSONObject jsonObject = JSON.parseObject(responseJsonString);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("msg");
		recyclerProgressDialog(progress);
		// Only status 1 counts as success; any other status shows the server's msg as a toast.
		if (status == 1) {
			switch (actionId) {
			case 100:
				JSONObject re = jsonObject.getJSONObject("result");
				setDatas(re);
				break;
			case 200:
				// The displayed points drop by the item's cost at once. For example, 500 points
				// and a cost of 120 show 380 until the next load.
				userScore -= good.getScore();
				jifenWode.setText(userScore + "");
				// For the order request, result holds the new order id that is passed to the order
				// detail screen.
				int orderId = jsonObject.getIntValue("result");
				Intent intent = new Intent(getActivity(),
						OrderDetailGradeActivity.class);
				intent.putExtra(OrderDetailGradeActivity.EXTRA_ORDERID, orderId);
				startActivity(intent);
				Intent broadcast = new Intent();
				broadcast.setAction("commodityJifenTag");
				getActivity().sendBroadcast(broadcast);
				break;
			default:
				break;
			}
		} else {
			ToastUtils.MyToast(getActivity(), msg);
		}
	}

	private void setDatas(JSONObject re) {
		// good becomes null if re is null or has no "good" entry. In that case nothing on screen
		// changes and ordering stays blocked.
		good = re == null ? null : re.getObject("good", DetailItem.ResultEntity.GoodEntity.class);
		if (re != null && good != null) {
			userScore = re.getIntValue("userScore");
			jifenWode.setText(userScore + "");
			JSONArray array = re.getJSONArray("goodShowImg");
			infos = new ArrayList<ADInfo>();
			// imageUrls is refilled in the same order as infos, so the viewer's URL list lines up
			// with the carousel images.
			imageUrls.clear();
			for (int i = 0; i < array.size(); i++) {
				String string = (String) array.get(i);
				imageUrls.add(string);
				ADInfo info = new ADInfo(string);
				infos.add(info);
			}
			// initialize runs only when there is at least one image, because it reads the first
			// and last entries.
			if (!infos.isEmpty()) initialize();
			mGoodName.setText(good.getName());
			mNewPrice.setText(good.getCurrentPrice() + "");
			mOldPrice.setText("￥" + good.getOriginalPrice());
			// The original price is shown struck through. This replaces the paint's other flags.
			mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mAddress.setText(good.getProduct());
			// The count is reset to 1 and the price to the item's current price on each load.
			currentCount = 1;
			currentPrice = good.getCurrentPrice();
			jifenShangpin.setText(good.getScore() + "");
			mPick.setText(good.getSize());
			goodDetail = re.getString("goodDetail");
			Intent i = new Intent();
			i.setAction("commodityJifenTag");
			// The same action is broadcast after every successful load and after every successful
			// order.
			getActivity().sendBroadcast(i);
			// The agreement box is checked again on each load, even if the user had unchecked it.
			xieyiFlag = true;
			jifenxieyiIcon.setImageResource(R.drawable.liu_shopcar_selected_gou);
		}
	}

	public String goodDetail = "";

	@Override
	public void onActionFailed(int actionId, int responseCode) {
		recyclerProgressDialog(progress);
	}

	@Override
	public void onActionException(int actionId, String reason) {
		// On an exception the progress dialog stays up for ten more seconds before it is closed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerProgressDialog(progress);
			}
		}, 1000 * 10);
	}
}
