/*
 * Holds the relative request paths the app sends to its server, each a public static String such
 * as shop/getGoodById. Callers read a field and pass its value on, so the class has no behavior of
 * its own. The fields are not final, so any code can reassign one at run time and every later
 * reader then sees the new value. Some entries hold the same path under two names, and reassigning
 * one of them leaves the other unchanged.
 */
package com.ixvivik.jiatinggou.liu.tools;

/**
 * 
 * 获取服务器数据的方法名称
 * 
 * 
 */

public class ParamsUtils {
	/**
	 * Most entries are two segments with no leading slash, a first part such as user, shop, order,
	 * mess or pay followed by a method name.
	 */
	public static String czrecord = "user/findRecordByUserId";
	public static String getComBygoodId = "shop/getComBygoodId"; // 商品评论列表
	/**
	 * Holds the same path as shoplist below, so changing either one leaves the other as it was.
	 */
	public static String findUserCollectShops = "user/findUserCollectShops"; // 收藏的店铺

	public static String deleteInfo = "mess/getDelMessByUserId"; // 删除消息
	public static String community = "order/findBuyersCommunity"; // 社区列表
	public static String getMessByUserId = "mess/getMessByUserId";// 信息列表
	public static String shopList = "shop/findShopLs"; // 推荐店铺

	public static String newInfo = "mess/selectNewsCount"; // 消息本数
	public static String shengqingtuik = "user/findRefuGoodLs"; // 申请退款

	public static String findOrderGoodByOrderId = "order/findOrderGoodByOrderId"; // 商品详情

	public static String integralDui = "shop/findGoodByScore"; // 有积分商城
	public static String refundApply = "user/addRefu"; // 退款申请
	public static String discount = "shop/getGoodLsByDiscount"; // 限时折扣

	public static String integralRanking = "user/findUserLsByScore"; // 积分排行
	/**
	 * Holds the same value as getOrderById further down, order/getOrderById.
	 */
	public static String orderDetail = "order/getOrderById"; // 订单详情

	public static String yijianhaoping = "order/updateOrderGood";

	public static String cuicu = "order/updateOrderDe"; // 订单催促
	public static String orderList = "order/getOrderByUserId"; // 订单商品

	public static String deletefootprint = "user/delBrowhistory";
	public static String footprint = "user/getHistoryListBypage";
	public static String collectionDelete = "user/delCollect";
	public static String collectionShopDelete = "user/delShopCollect";
	public static String collectionList = "user/getCollectListBypage";
	/**
	 * Same path as findUserCollectShops above.
	 */
	public static String shoplist = "user/findUserCollectShops";

	/**
	 * 首页接口
	 */
	public static String HOME = "shop/getIndex";
	/**
	 * 搜索关键字
	 */
	public static String KEYWORD = "shop/getAllSearchWord";

	public static String isVersion = "user/isVersion"; // 检测版本更新
	public static String findPayPwd = "user/findPayPwd"; // 判断是否存在支付密码
	public static String updatePayPwd = "user/updatePayPwd"; // 修改支付密码

	public static String getClassify = "shop/getClassify";

	/**
	 * Starts with a slash, unlike most entries here; commodityList is the other one. Code that
	 * joins these paths to a base therefore receives both forms.
	 */
	public static String getShippingAddress = "/user/getShippingAddress"; // 我的地址
	public static String deleteaddress = "user/delShippingAddress"; // 删除地址
	public static String address = "user/updateShippingAddress"; // 修改地址
	public static String addaddress = "user/addShippingAddress"; // 增加地址

	public static String commodityList = "/shop/getListByLikeName"; // 商品列表
	public static String getGoodById = "shop/getGoodById";

	public static String findGoodShopCartByUserId = "shop/findGoodShopCartByUserId";
	public static String addGoodShopCart = "shop/addGoodShopCart";
	public static String updateGoodShopCartByCartId = "shop/updateGoodShopCartByCartId";

	public static String addShouCang = "user/addCollect"; // 添加收藏
	public static String commodityListBrand = "shop/getGoodLs"; // 商品列表的接口

	public static String findArticleByType = "web/findArticleByType"; // 文章列表
	public static String createOrder = "order/createOrder";// 创建订单
	/**
	 * Same path as orderDetail.
	 */
	public static String getOrderById = "order/getOrderById";// 订单详情
	public static String payByBalance = "pay/payByBalance";// 余额支付
	public static String createOrderByCartId = "order/createOrderByCartId";// 购物车下单接口
	public static String billList = "user/findBillLsByUserId"; // 上/下架余额列表
	public static String findBillById = "user/findBillById"; // 上/下架余额详情
	public static String findGoodByScoreId = "shop/findGoodByScoreId"; // 积分兑换
	public static String register = "user/register";//注册
	public static String login = "user/login";//登录
	/**
	 * The capital P is part of the path as written, as it is in payGoodGroupFir; matching code
	 * must keep it.
	 */
	public static String payGoodByScoreId = "order/PayGoodByScoreId";//积分商品兑换
	public static String findShopByShopId = "shop/findShopByShopId";//根据店铺id得到店铺的所有信息
	public static String findGoodByGroupActivity = "shop/findGoodByGroupActivity";//拼团商品列表
	public static String findGoodByType = "shop/findGoodByType";//商品标签列表
	public static String findTaskByUserId = "user/findTaskByUserId";//根据用户id查看任务
	public static String findGoodGroupDe = "shop/findGoodGroupDe";//查询商品拼团信息
	public static String payGoodGroupFir = "order/PayGoodGroupFir";//商品团购发起
	public static String addShopCollect = "user/addShopCollect";//添加店铺收藏
	/**
	 * Together with payByBalance, these three are the entries under pay/.
	 */
	public static String chargeRequest = "pay/reload"; // 充值请求接口
	public static String getPayConfirm = "pay/getPayconfirm";
	public static String getPayCharge = "pay/getPayCharge";
}
