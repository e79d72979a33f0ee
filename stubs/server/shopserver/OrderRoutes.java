// Stand-in for the shop's server (part 3): the cart, order, payment, review and refund paths,
// answered from and into the tables carts, orders, orderGoods, charges, refunds and communities.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrderRoutes {
    // Order states, as OrderFragment and the detail screens read them.
    static final int UNPAID = 1, PAID = 2, SHIPPED = 3, RECEIVED = 4, AFTER_SALE = 5, DONE = 6,
            CANCELLED = 7, HISTORY = 8, DELETED = 10, TAIL_DUE = 11, DEPOSIT_DUE = 12;
    // Order types: 0 goods, 1 points exchange, 2 group buy with deposit.
    static final int GOODS = 0, POINTS = 1, GROUP = 2;
    /** Points that pay one yuan when points take part of a price. */
    static final int SCORE_RATE = 100;

    static final String[] PATHS = {
            "shop/findGoodShopCartByUserId", "shop/addGoodShopCart", "shop/updateGoodShopCartByCartId",
            "order/createOrder", "order/createOrderByCartId", "order/PayGoodGroupFir", "order/PayGoodByScoreId",
            "order/getOrderById", "order/getOrderByUserId", "order/updateOrderDe", "order/findOrderGoodByOrderId",
            "order/addCommunity", "order/findBuyersCommunity",
            "pay/payByBalance", "pay/getPayCharge", "pay/reload", "pay/getPayconfirm",
            "user/findRefuGoodLs", "user/addRefu"};

    public static void register(ShopServer s) {
        for (String p : PATHS) {
            s.route(p, ROUTE);
        }
    }

    private static final ShopServer.Route ROUTE = new ShopServer.Route() {
        @Override
        public Object answer(ShopServer s, String path, ShopServer.Request q) throws Exception {
            switch (path) {
                case "shop/findGoodShopCartByUserId": return findCart(s, q);
                case "shop/addGoodShopCart": return addCart(s, q);
                case "shop/updateGoodShopCartByCartId": return updateCart(s, q);
                case "order/createOrder": return createOrder(s, q);
                case "order/createOrderByCartId": return createOrderByCart(s, q);
                case "order/PayGoodGroupFir": return groupOrder(s, q);
                case "order/PayGoodByScoreId": return pointsOrder(s, q);
                case "order/getOrderById": return getOrder(s, q);
                case "order/getOrderByUserId": return listOrders(s, q);
                case "order/updateOrderDe": return updateOrder(s, q);
                case "order/findOrderGoodByOrderId": return orderGoodsToReview(s, q);
                case "order/addCommunity": return addCommunity(s, q);
                case "order/findBuyersCommunity": return community(s, q);
                case "pay/payByBalance": return payByBalance(s, q);
                case "pay/getPayCharge": return payCharge(s, q);
                case "pay/reload": return reload(s, q);
                case "pay/getPayconfirm": return payConfirm(s, q);
                case "user/findRefuGoodLs": return refundGoods(s, q);
                default: return addRefund(s, q);
            }
        }
    };

    // ---------------------------------------------------------------- cart

    static Object findCart(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> rows = newestFirst(s.where("carts", "userId", user.get("userId")), "cartId");
        JSONArray result = new JSONArray();
        for (JSONObject c : rows) {
            JSONObject good = CatalogRoutes.good(s, c.getIntValue("goodId"));
            JSONObject sku = skuOf(s, good, c.getIntValue("goodSkuId"));
            JSONObject o = new JSONObject(true);
            o.put("cartId", c.getIntValue("cartId"));
            o.put("goodsId", c.getIntValue("goodId"));
            o.put("goodImg", good == null ? c.getString("goodImg") : goodImg(good));
            o.put("name", good == null ? c.getString("name") : goodName(good));
            o.put("sku", c.getString("sku"));
            o.put("price", good == null ? c.getDoubleValue("price") : unitPrice(good, sku));
            o.put("oldPrice", good == null ? c.getDoubleValue("oldPrice") : oldPrice(good));
            o.put("count", c.getIntValue("count"));
            o.put("storeCount", good == null ? 0 : stock(good, sku));
            o.put("lost", good == null || (c.getIntValue("goodSkuId") != 0 && sku == null));
            result.add(o);
        }
        return ShopServer.ok(result);
    }

    static Object addCart(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject good = CatalogRoutes.good(s, q.getInt("goodId", 0));
        if (good == null) return ShopServer.fail("商品不存在");
        int skuId = q.getInt("goodSkuId", 0);
        JSONObject sku = skuOf(s, good, skuId);
        if (skuId != 0 && sku == null) return ShopServer.fail("请选择规格");
        int count = q.getInt("count", 0);
        if (count < 1) return ShopServer.fail("请输入正确购买数量");
        JSONObject row = null;
        for (JSONObject c : s.where("carts", "userId", user.get("userId"))) {
            if (c.getIntValue("goodId") == goodId(good) && c.getIntValue("goodSkuId") == skuId) row = c;
        }
        int total = count + (row == null ? 0 : row.getIntValue("count"));
        if (total > stock(good, sku)) return ShopServer.fail("库存不足");
        if (row == null) {
            row = new JSONObject(true);
            row.put("cartId", s.nextId("carts", "cartId"));
            row.put("userId", user.getIntValue("userId"));
            row.put("goodId", goodId(good));
            row.put("goodSkuId", skuId);
            row.put("sku", q.get("sku") == null ? "" : q.get("sku"));
            row.put("name", goodName(good));
            row.put("goodImg", goodImg(good));
            row.put("time", ShopServer.now());
            s.table("carts").add(row);
        }
        row.put("count", total);
        row.put("price", unitPrice(good, sku));
        row.put("oldPrice", oldPrice(good));
        return CatalogRoutes.message(ShopServer.ok(row.getIntValue("cartId")), "已加入购物车");
    }

    static Object updateCart(ShopServer s, ShopServer.Request q) {
        List<Integer> ids = CatalogRoutes.ints(q.get("cartId"));
        if (ids.isEmpty()) return ShopServer.fail("至少要选择一个商品哦");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Integer id : ids) {
            JSONObject c = s.find("carts", "cartId", id);
            if (c == null) return ShopServer.fail("购物车里没有这件商品");
            rows.add(c);
        }
        if (q.getInt("type", 0) == 1) {
            s.table("carts").removeAll(rows);
            return CatalogRoutes.message(ShopServer.ok(rows.size()), "删除成功");
        }
        List<Integer> counts = CatalogRoutes.ints(q.get("count"));
        if (counts.size() != rows.size()) return ShopServer.fail("数量有误");
        for (int i = 0; i < rows.size(); i++) {
            if (counts.get(i) < 1) return ShopServer.fail("请输入正确购买数量");
            JSONObject good = CatalogRoutes.good(s, rows.get(i).getIntValue("goodId"));
            if (good != null && counts.get(i) > rows.get(i).getIntValue("count") && counts.get(i) > stock(good, skuOf(s, good, rows.get(i).getIntValue("goodSkuId")))) {
                return ShopServer.fail(goodName(good) + "库存不足");
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("count", counts.get(i));
        }
        return CatalogRoutes.message(ShopServer.ok(rows.size()), "修改成功");
    }

    // ---------------------------------------------------------------- placing orders

    static Object createOrder(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject good = CatalogRoutes.good(s, q.getInt("goodId", 0));
        if (good == null) return ShopServer.fail("商品不存在");
        String skuText = q.text("sku");
        JSONObject sku = null;
        if (skuText.length() > 0) {
            sku = skuByName(good, skuText);
            if (sku == null) return ShopServer.fail("请选择规格");
        }
        int count = q.getInt("count", 0);
        if (count < 1) return ShopServer.fail("请输入正确购买数量");
        if (count > stock(good, sku)) return ShopServer.fail("库存不足");
        JSONObject order = newOrder(s, user, GOODS, UNPAID);
        List<JSONObject> lines = new ArrayList<JSONObject>();
        lines.add(addLine(s, order, good, sku, skuText, count, unitPrice(good, sku)));
        priceOrder(s, order, lines);
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "下单成功");
    }

    static Object createOrderByCart(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<Integer> ids = CatalogRoutes.ints(q.get("cartId"));
        if (ids.isEmpty()) return ShopServer.fail("至少要选择一个商品哦");
        List<JSONObject> carts = new ArrayList<JSONObject>();
        for (Integer id : ids) {
            JSONObject c = s.find("carts", "cartId", id);
            if (c == null || c.getIntValue("userId") != user.getIntValue("userId")) {
                return ShopServer.fail("购物车里没有这件商品");
            }
            JSONObject good = CatalogRoutes.good(s, c.getIntValue("goodId"));
            JSONObject sku = good == null ? null : skuOf(s, good, c.getIntValue("goodSkuId"));
            if (good == null || (c.getIntValue("goodSkuId") != 0 && sku == null)) {
                return ShopServer.fail("商品已失效");
            }
            if (c.getIntValue("count") > stock(good, sku)) return ShopServer.fail(goodName(good) + "库存不足");
            carts.add(c);
        }
        JSONObject order = newOrder(s, user, GOODS, UNPAID);
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (JSONObject c : carts) {
            JSONObject good = CatalogRoutes.good(s, c.getIntValue("goodId"));
            JSONObject sku = skuOf(s, good, c.getIntValue("goodSkuId"));
            lines.add(addLine(s, order, good, sku, c.getString("sku"), c.getIntValue("count"), unitPrice(good, sku)));
        }
        s.table("carts").removeAll(carts);
        priceOrder(s, order, lines);
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "下单成功");
    }

    static Object groupOrder(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject act = s.find("groupActs", "actId", q.getInt("actId", 0));
        if (act == null) return ShopServer.fail("活动不存在");
        if (ShopServer.now().compareTo(act.getString("endTime")) > 0) return ShopServer.fail("活动已结束");
        JSONObject good = CatalogRoutes.good(s, act.getIntValue("goodId"));
        if (good == null) return ShopServer.fail("商品不存在");
        String skuText = q.text("sku");
        JSONObject sku = skuText.length() == 0 ? null : skuByName(good, skuText);
        if (skuText.length() > 0 && sku == null) return ShopServer.fail("请选择规格");
        int count = q.getInt("count", 0);
        if (count < 1) return ShopServer.fail("请输入正确购买数量");
        if (count > stock(good, sku)) return ShopServer.fail("库存不足");
        if (CatalogRoutes.booked(s, act.getIntValue("actId")) + count > act.getIntValue("restrictAmount")) {
            return ShopServer.fail("已超过限量");
        }
        double price = act.getDoubleValue("actPrice");
        JSONObject order = newOrder(s, user, GROUP, DEPOSIT_DUE);
        order.put("actId", act.getIntValue("actId"));
        addLine(s, order, good, sku, skuText, count, price);
        order.put("postPrice", 0.0);
        order.put("discount", 0.0);
        order.put("discountMoney", money(act.getDoubleValue("deposit") * count));
        order.put("totalPrice", money(price * count));
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "预定成功");
    }

    static Object pointsOrder(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject good = CatalogRoutes.good(s, q.getInt("goodId", 0));
        if (good == null || goodScore(good) <= 0) return ShopServer.fail("商品不存在");
        JSONObject address = s.find("addresses", "addressId", q.getInt("addressId", 0));
        if (address == null) return ShopServer.fail("请选择地址");
        int score = goodScore(good);
        if (user.getIntValue("score") < score) return ShopServer.fail("积分不足");
        if (stock(good, null) < 1) return ShopServer.fail("库存不足");
        JSONObject order = newOrder(s, user, POINTS, PAID);
        AccountRoutes.addRecord(s, user.getIntValue("userId"), 0, -score, "积分兑换");
        addLine(s, order, good, null, "", 1, score);
        order.put("postPrice", 0.0);
        order.put("discount", 0.0);
        order.put("discountMoney", 0.0);
        order.put("totalPrice", (double) score);
        order.put("score", (double) score);
        order.put("addressId", address.getIntValue("addressId"));
        order.put("remark", q.get("remark") == null ? "" : q.get("remark"));
        order.put("payTime", ShopServer.now());
        AccountRoutes.addMessage(s, user.getIntValue("userId"), 3, "兑换成功",
                "您已用" + score + "积分兑换" + goodName(good) + "，订单号" + order.getString("number"),
                order.getIntValue("orderId"));
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "兑换成功");
    }

    static JSONObject newOrder(ShopServer s, JSONObject user, int type, int state) {
        int id = s.nextId("orders", "orderId");
        JSONObject o = new JSONObject(true);
        o.put("orderId", id);
        o.put("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        o.put("userId", user.getIntValue("userId"));
        o.put("type", type);
        o.put("state", state);
        o.put("totalPrice", 0.0);
        o.put("postPrice", 0.0);
        o.put("discountMoney", 0.0);
        o.put("discount", 0.0);
        o.put("score", 0.0);
        o.put("remark", "");
        o.put("addressId", 0);
        o.put("expediting", 0);
        o.put("expressNum", "");
        o.put("time", ShopServer.now());
        s.table("orders").add(o);
        return o;
    }

    /** One good of an order; the good's stock goes down by the count. */
    static JSONObject addLine(ShopServer s, JSONObject order, JSONObject good, JSONObject sku, String skuText,
                              int count, double price) {
        JSONObject l = new JSONObject(true);
        l.put("orderGoodId", s.nextId("orderGoods", "orderGoodId"));
        l.put("orderId", order.getIntValue("orderId"));
        l.put("goodId", goodId(good));
        l.put("goodSkuId", sku == null ? 0 : skuId(sku));
        l.put("shopId", good.getIntValue("shopId"));
        l.put("name", goodName(good));
        l.put("goodImg", goodImg(good));
        l.put("sku", skuText == null ? "" : skuText);
        l.put("count", count);
        l.put("price", price);
        l.put("oldPrice", oldPrice(good));
        l.put("refundState", 0);
        l.put("commented", 0);
        s.table("orderGoods").add(l);
        moveStock(good, sku, -count);
        return l;
    }

    /**
     * Totals of a goods order: discount is what the goods save against their old prices, discountMoney
     * the full-reduction of the rule met, postPrice the postage below the free-postage sum.
     */
    static void priceOrder(ShopServer s, JSONObject order, List<JSONObject> lines) {
        double goods = 0, list = 0;
        for (JSONObject l : lines) {
            goods += l.getDoubleValue("price") * l.getIntValue("count");
            list += Math.max(l.getDoubleValue("price"), l.getDoubleValue("oldPrice")) * l.getIntValue("count");
        }
        JSONObject rule = s.table("orderRules").isEmpty() ? new JSONObject() : s.table("orderRules").getJSONObject(0);
        double cut = 0;
        if (rule.getDoubleValue("full") > 0 && goods >= rule.getDoubleValue("full")) cut = rule.getDoubleValue("minus");
        double post = goods >= rule.getDoubleValue("freePost") ? 0 : rule.getDoubleValue("postPrice");
        order.put("discount", money(list - goods));
        order.put("discountMoney", money(cut));
        order.put("postPrice", money(post));
        order.put("totalPrice", money(goods - cut + post));
    }

    // ---------------------------------------------------------------- reading orders

    static Object getOrder(ShopServer s, ShopServer.Request q) {
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("state") == DELETED) return ShopServer.fail("订单不存在");
        JSONObject o = new JSONObject(true);
        o.putAll(order);
        JSONObject user = s.find("users", "userId", order.get("userId"));
        double points = user == null ? 0 : user.getIntValue("score") / (double) SCORE_RATE;
        o.put("userScore", order.getIntValue("type") == GOODS ? money(Math.min(points, order.getDoubleValue("totalPrice"))) : 0.0);
        JSONArray goods = new JSONArray();
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            JSONObject g = new JSONObject(true);
            g.put("goodId", l.getIntValue("goodId"));
            g.put("goodsId", l.getIntValue("goodId"));
            g.put("shopId", l.getIntValue("shopId"));
            g.put("name", l.getString("name"));
            g.put("goodImg", l.getString("goodImg"));
            g.put("sku", l.getString("sku"));
            g.put("count", l.getIntValue("count"));
            g.put("price", l.getDoubleValue("oldPrice"));
            g.put("currentPrice", l.getDoubleValue("price"));
            goods.add(g);
        }
        JSONObject result = new JSONObject(true);
        JSONObject address = s.find("addresses", "addressId", order.getIntValue("addressId"));
        if (address != null) {
            address = (JSONObject) address.clone();
            address.put("address", str(address, "province") + str(address, "detailAddress"));
        }
        result.put("address", address);
        result.put("goods", goods);
        result.put("order", o);
        return ShopServer.ok(result);
    }

    static Object listOrders(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        int state = q.getInt("state", 0);
        int[] states;
        if (state == UNPAID) states = new int[]{UNPAID, TAIL_DUE, DEPOSIT_DUE};
        else if (state == AFTER_SALE) states = new int[]{SHIPPED, RECEIVED, AFTER_SALE, DONE};
        else if (state == HISTORY) states = new int[]{DONE, CANCELLED};
        else states = new int[]{state};
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : newestFirst(s.where("orders", "userId", user.get("userId")), "orderId")) {
            for (int st : states) {
                if (o.getIntValue("state") == st && st != DELETED) rows.add(o);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject o : ShopServer.page(rows, q)) {
            JSONObject r = new JSONObject(true);
            for (String k : new String[]{"orderId", "number", "totalPrice", "type", "state", "expediting", "expressNum",
                    "discountMoney"}) {
                r.put(k, o.get(k));
            }
            JSONArray ogls = new JSONArray();
            for (JSONObject l : s.where("orderGoods", "orderId", o.get("orderId"))) {
                JSONObject g = new JSONObject(true);
                g.put("goodId", l.getIntValue("goodId"));
                g.put("imgUrl", l.getString("goodImg"));
                g.put("name", l.getString("name"));
                g.put("currentPrice", l.getDoubleValue("price"));
                g.put("count", l.getIntValue("count"));
                ogls.add(g);
            }
            r.put("ogls", ogls);
            result.add(r);
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("count", rows.size());
        return answer;
    }

    static Object updateOrder(ShopServer s, ShopServer.Request q) {
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("state") == DELETED) return ShopServer.fail("订单不存在");
        int now = order.getIntValue("state");
        if (q.get("state") == null || q.get("state").length() == 0) {
            if (q.getInt("expediting", 0) != 1) return ShopServer.fail("参数有误");
            if (now != PAID) return ShopServer.fail("订单不是待发货状态");
            if (order.getIntValue("expediting") == 1) return ShopServer.fail("已经提醒过卖家了");
            order.put("expediting", 1);
            return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "已提醒卖家");
        }
        int to = q.getInt("state", 0);
        if (to == CANCELLED) {
            if (now != UNPAID && now != TAIL_DUE && now != DEPOSIT_DUE) return ShopServer.fail("该订单不能取消");
            for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
                JSONObject good = CatalogRoutes.good(s, l.getIntValue("goodId"));
                if (good != null) moveStock(good, skuOf(s, good, l.getIntValue("goodSkuId")), l.getIntValue("count"));
            }
            order.put("state", CANCELLED);
            return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "订单已取消");
        }
        if (to == RECEIVED) {
            if (now != SHIPPED) return ShopServer.fail("订单不是待收货状态");
            order.put("state", RECEIVED);
            return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "已确认收货");
        }
        if (to == DELETED) {
            if (now != RECEIVED && now != DONE && now != CANCELLED) return ShopServer.fail("该订单不能删除");
            order.put("state", DELETED);
            return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "订单已删除");
        }
        return ShopServer.fail("该订单不能改为此状态");
    }

    // ---------------------------------------------------------------- reviews and buyers' show

    static Object orderGoodsToReview(ShopServer s, ShopServer.Request q) {
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("state") == DELETED) return ShopServer.fail("订单不存在");
        JSONArray result = new JSONArray();
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            if (l.getIntValue("commented") != 0) continue;
            JSONObject g = new JSONObject(true);
            g.put("goodId", l.getIntValue("goodId"));
            g.put("imgUrl", l.getString("goodImg"));
            g.put("name", l.getString("name"));
            result.add(g);
        }
        return ShopServer.ok(result);
    }

    static Object addCommunity(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("userId") != user.getIntValue("userId")) return ShopServer.fail("订单不存在");
        if (order.getIntValue("state") != RECEIVED) return ShopServer.fail("订单不是待评价状态");
        String content = q.text("content");
        if (content.length() == 0) return ShopServer.fail("请填写评价！");
        JSONObject line = null;
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            if (line == null && l.getIntValue("goodId") == q.getInt("goodId", 0) && l.getIntValue("commented") == 0) line = l;
        }
        if (line == null) return ShopServer.fail("该商品已评价");
        JSONArray imgs = new JSONArray();
        for (byte[] data : q.files.values()) {
            JSONObject img = new JSONObject(true);
            img.put("imgUrl", s.saveFile(data, ".jpg"));
            imgs.add(img);
        }
        JSONObject good = CatalogRoutes.good(s, line.getIntValue("goodId"));
        JSONObject c = new JSONObject(true);
        c.put("communityId", s.nextId("communities", "communityId"));
        c.put("userId", user.getIntValue("userId"));
        c.put("code", user.getString("code"));
        c.put("headImg", user.getString("headImg"));
        c.put("goodId", line.getIntValue("goodId"));
        c.put("orderId", order.getIntValue("orderId"));
        c.put("shopId", line.getIntValue("shopId"));
        c.put("name", line.getString("name"));
        c.put("brand", good == null ? "" : str(good, "brand"));
        c.put("sku", line.getString("sku"));
        c.put("content", content);
        c.put("comment", q.getInt("type", 1));
        c.put("time", ShopServer.now());
        c.put("goodValuationImgList", imgs);
        s.table("communities").add(c);
        line.put("commented", 1);
        boolean all = true;
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            if (l.getIntValue("commented") == 0) all = false;
        }
        if (all) order.put("state", DONE);
        return CatalogRoutes.message(ShopServer.ok(c.getIntValue("communityId")), "评价成功");
    }

    static Object community(ShopServer s, ShopServer.Request q) {
        List<JSONObject> rows = newestFirst(new ArrayList<JSONObject>(rowsOf(s.table("communities"))), "communityId");
        JSONArray result = new JSONArray();
        for (JSONObject c : ShopServer.page(rows, q)) {
            JSONObject r = new JSONObject(true);
            r.putAll(c);
            JSONObject user = s.find("users", "userId", c.get("userId"));
            if (user != null) {
                r.put("code", user.getString("code"));
                r.put("headImg", user.getString("headImg"));
            }
            r.put("score", user == null ? 0 : user.getIntValue("score"));
            result.add(r);
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("banner", CatalogRoutes.banners(s, "community"));
        return answer;
    }

    // ---------------------------------------------------------------- paying

    static Object payByBalance(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("userId") != user.getIntValue("userId")) return ShopServer.fail("订单不存在");
        int state = order.getIntValue("state");
        if (state != UNPAID && state != DEPOSIT_DUE && state != TAIL_DUE) return ShopServer.fail("订单不是待付款状态");
        double pay = q.getDouble("amount", 0) / 100;
        double score = q.getDouble("score", 0);
        if (pay < 0 || score < 0) return ShopServer.fail("支付金额有误");
        if (Math.abs(pay + score - due(order)) > 0.011) return ShopServer.fail("支付金额与订单不符");
        if (user.getDoubleValue("balance") < pay - 0.001) return ShopServer.fail("余额不足");
        int points = (int) Math.round(score * SCORE_RATE);
        if (user.getIntValue("score") < points) return ShopServer.fail("积分不足");
        user.put("balance", money(user.getDoubleValue("balance") - pay));
        if (points > 0) AccountRoutes.addRecord(s, user.getIntValue("userId"), 0, -points, "积分抵扣");
        AccountRoutes.addBill(s, user.getIntValue("userId"), 0, money(pay), "余额支付", order.getIntValue("orderId"));
        paid(s, order, q, score);
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "支付成功");
    }

    /** What is left to pay now: the deposit, the rest after the deposit, or the whole. */
    static double due(JSONObject order) {
        int state = order.getIntValue("state");
        if (state == DEPOSIT_DUE) return order.getDoubleValue("discountMoney");
        if (state == TAIL_DUE) return money(order.getDoubleValue("totalPrice") - order.getDoubleValue("discountMoney"));
        return order.getDoubleValue("totalPrice");
    }

    /** Moves a paid order on, keeps the address and remark sent and the points used, and tells the buyer. */
    static void paid(ShopServer s, JSONObject order, ShopServer.Request q, double score) {
        int state = order.getIntValue("state");
        order.put("state", state == DEPOSIT_DUE ? TAIL_DUE : PAID);
        order.put("score", money(order.getDoubleValue("score") + score));
        if (q.getInt("addressId", 0) > 0) order.put("addressId", q.getInt("addressId", 0));
        if (q.get("remark") != null && q.get("remark").length() > 0) order.put("remark", q.get("remark"));
        order.put("payTime", ShopServer.now());
        String what = state == DEPOSIT_DUE ? "的定金" : state == TAIL_DUE ? "的尾款" : "";
        AccountRoutes.addMessage(s, order.getIntValue("userId"), 3, "支付成功",
                "您的订单" + order.getString("number") + what + "已支付成功", order.getIntValue("orderId"));
    }

    static Object payCharge(ShopServer s, ShopServer.Request q) {
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null) return ShopServer.fail("订单不存在");
        int state = order.getIntValue("state");
        if (state != UNPAID && state != DEPOSIT_DUE && state != TAIL_DUE) return ShopServer.fail("订单不是待付款状态");
        if (channel(q) == null) return ShopServer.fail("请选择支付方式");
        if (q.getInt("addressId", 0) > 0) order.put("addressId", q.getInt("addressId", 0));
        if (q.get("remark") != null) order.put("remark", q.get("remark"));
        JSONObject charge = newCharge(s, order.getIntValue("userId"), "order", order.getIntValue("orderId"),
                (long) Math.round(due(order) * 100), channel(q));
        return ShopServer.ok(charge.getString("charge"));
    }

    static Object reload(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        if (channel(q) == null) return ShopServer.fail("请选择支付方式");
        long amount = (long) q.getDouble("amount", 0);
        if (amount <= 0) return ShopServer.fail("充值金额有误");
        JSONObject charge = newCharge(s, user.getIntValue("userId"), "recharge", 0, amount, channel(q));
        JSONObject answer = ShopServer.ok(charge.getString("charge"));
        answer.put("orderId", charge.getIntValue("orderId"));
        return answer;
    }

    static String channel(ShopServer.Request q) {
        int c = q.getInt("channel", 0);
        return c == 1 ? "wx" : c == 2 ? "alipay" : null;
    }

    /** A charge row; a recharge takes its own id as its orderId. The charge text is what the payment screen reads. */
    static JSONObject newCharge(ShopServer s, int userId, String kind, int orderId, long amount, String channel) {
        int id = s.nextId("charges", "chargeId");
        JSONObject c = new JSONObject(true);
        c.put("chargeId", id);
        c.put("userId", userId);
        c.put("kind", kind);
        c.put("orderId", orderId == 0 ? id : orderId);
        c.put("amount", amount);
        c.put("channel", channel);
        c.put("paid", false);
        c.put("time", ShopServer.now());
        JSONObject ch = new JSONObject(true);
        ch.put("id", "ch_" + id);
        ch.put("object", "charge");
        ch.put("channel", channel);
        ch.put("order_no", kind + "_" + c.getIntValue("orderId"));
        ch.put("amount", amount);
        ch.put("currency", "cny");
        ch.put("subject", "recharge".equals(kind) ? "充值" : "订单支付");
        ch.put("paid", false);
        c.put("charge", ch.toJSONString());
        s.table("charges").add(c);
        return c;
    }

    static Object payConfirm(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        boolean recharge = q.get("type") != null;
        JSONObject charge = null;
        for (JSONObject c : s.where("charges", "orderId", q.getInt("orderId", 0))) {
            if (c.getString("kind").equals(recharge ? "recharge" : "order") && c.getIntValue("userId") == user.getIntValue("userId")) {
                if (charge == null || !c.getBooleanValue("paid")) charge = c;
            }
        }
        if (charge == null) return ShopServer.fail("没有支付记录");
        if (charge.getBooleanValue("paid")) return CatalogRoutes.message(ShopServer.ok(charge.getIntValue("orderId")), "已支付");
        double money = charge.getLongValue("amount") / 100.0;
        if (recharge) {
            charge.put("paid", true);
            user.put("balance", money(user.getDoubleValue("balance") + money));
            AccountRoutes.addBill(s, user.getIntValue("userId"), 1, money, "余额充值", null)
                    .put("payStyle", "wx".equals(charge.getString("channel")) ? 1 : 2);
            AccountRoutes.addMessage(s, user.getIntValue("userId"), 1, "充值成功", "您已成功充值" + money + "元", null);
            return CatalogRoutes.message(ShopServer.ok(charge.getIntValue("orderId")), "充值成功");
        }
        JSONObject order = s.find("orders", "orderId", charge.getIntValue("orderId"));
        int state = order.getIntValue("state");
        if (state != UNPAID && state != DEPOSIT_DUE && state != TAIL_DUE) return ShopServer.fail("订单不是待付款状态");
        double score = q.getDouble("score", 0);
        int points = (int) Math.round(score * SCORE_RATE);
        if (score < 0 || user.getIntValue("score") < points) return ShopServer.fail("积分不足");
        if (points > 0) AccountRoutes.addRecord(s, user.getIntValue("userId"), 0, -points, "积分抵扣");
        charge.put("paid", true);
        boolean wx = "wx".equals(charge.getString("channel"));
        AccountRoutes.addBill(s, user.getIntValue("userId"), 0, money, wx ? "微信支付" : "支付宝支付",
                order.getIntValue("orderId")).put("payStyle", wx ? 1 : 2);
        paid(s, order, q, score);
        return CatalogRoutes.message(ShopServer.ok(order.getIntValue("orderId")), "支付成功");
    }

    // ---------------------------------------------------------------- refunds

    static Object refundGoods(ShopServer s, ShopServer.Request q) {
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("state") == DELETED) return ShopServer.fail("订单不存在");
        JSONArray result = new JSONArray();
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            JSONObject g = new JSONObject(true);
            g.put("goodId", l.getIntValue("goodId"));
            g.put("name", l.getString("name"));
            g.put("imgUrl", l.getString("goodImg"));
            g.put("count", l.getIntValue("count"));
            g.put("currentPrice", l.getDoubleValue("price"));
            g.put("state", l.getIntValue("refundState"));
            result.add(g);
        }
        return ShopServer.ok(result);
    }

    static Object addRefund(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject order = s.find("orders", "orderId", q.getInt("orderId", 0));
        if (order == null || order.getIntValue("userId") != user.getIntValue("userId")) return ShopServer.fail("订单不存在");
        int state = order.getIntValue("state");
        if (state != SHIPPED && state != RECEIVED && state != AFTER_SALE && state != DONE) {
            return ShopServer.fail("该订单不能申请售后");
        }
        String why = q.text("why");
        if (why.length() == 0) return ShopServer.fail("请输入问题描述");
        JSONObject line = null;
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            if (line == null && l.getIntValue("goodId") == q.getInt("goodId", 0) && l.getIntValue("refundState") == 0) line = l;
        }
        if (line == null) return ShopServer.fail("该商品已申请售后");
        int count = q.getInt("count", line.getIntValue("count"));
        if (count < 1 || count > line.getIntValue("count")) return ShopServer.fail("数量有误");
        JSONArray imgs = new JSONArray();
        for (byte[] data : q.files.values()) {
            JSONObject img = new JSONObject(true);
            img.put("imgUrl", s.saveFile(data, ".jpg"));
            imgs.add(img);
        }
        JSONObject r = new JSONObject(true);
        r.put("refundId", s.nextId("refunds", "refundId"));
        r.put("userId", user.getIntValue("userId"));
        r.put("orderId", order.getIntValue("orderId"));
        r.put("goodId", line.getIntValue("goodId"));
        r.put("count", count);
        r.put("type", q.getInt("type", 0));
        r.put("amount", money(line.getDoubleValue("price") * count));
        r.put("why", why);
        r.put("imgs", imgs);
        r.put("state", 1);
        r.put("time", ShopServer.now());
        s.table("refunds").add(r);
        line.put("refundState", 1);
        boolean all = true;
        for (JSONObject l : s.where("orderGoods", "orderId", order.get("orderId"))) {
            if (l.getIntValue("refundState") == 0) all = false;
        }
        if (all) order.put("state", AFTER_SALE);
        return CatalogRoutes.message(ShopServer.ok(r.getIntValue("refundId")), "已提交");
    }

    // ---------------------------------------------------------------- catalog keys

    static int goodId(JSONObject good) {
        return good.getIntValue("goodId");
    }

    static String goodName(JSONObject good) {
        return str(good, "name");
    }

    static String goodImg(JSONObject good) {
        return str(good, "goodImg");
    }

    static double oldPrice(JSONObject good) {
        return good.getDoubleValue("originalPrice");
    }

    static int goodScore(JSONObject good) {
        return good.getIntValue("score");
    }

    static double unitPrice(JSONObject good, JSONObject sku) {
        return sku != null ? sku.getDoubleValue("price") : good.getDoubleValue("currentPrice");
    }

    static int stock(JSONObject good, JSONObject sku) {
        return sku != null ? sku.getIntValue("count") : good.getIntValue("inventory");
    }

    static void moveStock(JSONObject good, JSONObject sku, int by) {
        if (sku != null) sku.put("count", sku.getIntValue("count") + by);
        good.put("inventory", good.getIntValue("inventory") + by);
    }

    static int skuId(JSONObject sku) {
        return sku.getIntValue("goodSkuId");
    }

    static JSONObject skuOf(ShopServer s, JSONObject good, int skuId) {
        if (good == null || skuId == 0) return null;
        return CatalogRoutes.sku(s, goodId(good), skuId);
    }

    /** The spec whose name holds the text the spec dialog shows, spaces aside. */
    static JSONObject skuByName(JSONObject good, String text) {
        String want = text.replaceAll(" ", "");
        JSONArray list = good.getJSONArray("skuList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject k = list.getJSONObject(i);
            String name = str(k, "firstSkuName").replaceAll(" ", "");
            if (want.length() > 0 && name.contains(want)) return k;
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static List<JSONObject> rowsOf(JSONArray t) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < t.size(); i++) {
            out.add(t.getJSONObject(i));
        }
        return out;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(key) - a.getIntValue(key);
            }
        });
        return rows;
    }
}
