// Stand-in for the shop's server (part 2): the catalog paths (shop/*, web/*, h5/*), collections and
// browsing history, answered from and into the tables shops, categories, goods, activities, groupActs,
// banners, articles, hotWords, collects, shopCollects and history (seeded from catalog.json), reading
// users and the reviews in communities.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CatalogRoutes {
    /**
     * The text of the app's string native_replace, which HomeFragment removes from a pane link to leave a
     * good id or a brand (it removes it as a regular expression, so the resource escapes the '?').
     */
    static final String NATIVE_REPLACE = "http://jiatinggou/goodsDetail?goodId=";
    // Goods types: 0 normal, 1 flash sale, 2 pre-sale. Collect types: 0 collected, 1 wants a pre-sale good.
    static final int FLASH = 1, PRE_SALE = 2, WANT = 1;
    // Order states that release a group-buy reservation (as part 3 keeps them).
    static final int CANCELLED = 7, DELETED = 10;
    static final String[] PATHS = {
            "shop/getIndex", "shop/getAllSearchWord", "shop/getClassify", "shop/getListByLikeName", "shop/getGoodLs",
            "shop/getGoodLsByDiscount", "shop/getGoodById", "shop/getComBygoodId", "shop/findShopLs",
            "shop/findShopByShopId", "shop/findGoodByGroupActivity", "shop/findGoodByType", "shop/findGoodGroupDe",
            "shop/findGoodByScore", "shop/findGoodByScoreId", "web/findArticleByType", "web/findArticleById",
            "h5/Download.jsp", "h5/category", "h5/goods",
            "user/addCollect", "user/addShopCollect", "user/getCollectListBypage", "user/findUserCollectShops",
            "user/delCollect", "user/delShopCollect", "user/getHistoryListBypage", "user/delBrowhistory"};

    public static void register(ShopServer s) {
        for (String p : PATHS) {
            s.route(p, ROUTE);
        }
    }

    /** The goods row (live: orders move its stock), or null. */
    public static JSONObject good(ShopServer s, int goodId) {
        return s.find("goods", "goodId", goodId);
    }

    /** The priced spec goodSkuId of a good, or null. */
    public static JSONObject sku(ShopServer s, int goodId, int skuId) {
        JSONObject good = good(s, goodId);
        if (good == null) return null;
        for (JSONObject k : rows(good.getJSONArray("skuList"))) {
            if (k.getIntValue("goodSkuId") == skuId) return k;
        }
        return null;
    }

    private static final ShopServer.Route ROUTE = new ShopServer.Route() {
        @Override
        public Object answer(ShopServer s, String path, ShopServer.Request q) throws Exception {
            switch (path) {
                case "shop/getIndex": return index(s, q);
                case "shop/getAllSearchWord": return hotWords(s);
                case "shop/getClassify": return classify(s, q);
                case "shop/getListByLikeName": return byName(s, q);
                case "shop/getGoodLs": return goodList(s, q);
                case "shop/getGoodLsByDiscount": return discount(s, q);
                case "shop/getGoodById": return detail(s, q);
                case "shop/getComBygoodId": return reviews(s, q);
                case "shop/findShopLs": return shops(s, q);
                case "shop/findShopByShopId": return shop(s, q);
                case "shop/findGoodByGroupActivity": return groupActs(s);
                case "shop/findGoodByType": return byType(s, q);
                case "shop/findGoodGroupDe": return groupAct(s, q);
                case "shop/findGoodByScore": return pointsGoods(s);
                case "shop/findGoodByScoreId": return pointsGood(s, q);
                case "web/findArticleByType": return articles(s, q);
                case "web/findArticleById": return article(s, q);
                case "h5/Download.jsp": return download(s);
                case "h5/category": return categoryPane(s);
                case "h5/goods": return goodsPane(s, q);
                case "user/addCollect": return addCollect(s, q);
                case "user/addShopCollect": return addShopCollect(s, q);
                case "user/getCollectListBypage": return collects(s, q);
                case "user/findUserCollectShops": return collectedShops(s, q);
                case "user/delCollect": return delCollect(s, q);
                case "user/delShopCollect": return delShopCollect(s, q);
                case "user/getHistoryListBypage": return history(s, q);
                default: return delHistory(s, q);
            }
        }
    };

    // ---------------------------------------------------------------- home, search, lists

    static Object index(ShopServer s, ShopServer.Request q) {
        JSONObject result = new JSONObject(true);
        result.put("banner", banners(s, "home"));
        result.put("functionWeb", s.baseUrl() + "h5/category");
        result.put("clothesWeb", s.baseUrl() + "h5/goods?categoryId=1");
        result.put("liveWeb", s.baseUrl() + "h5/goods?categoryId=2");
        JSONArray food = new JSONArray();
        for (JSONObject g : first(sorted(inGroup(s, listed(s), 0), 2, 2), 8)) {
            JSONObject f = new JSONObject(true);
            f.put("goodId", g.getIntValue("goodId"));
            f.put("name", g.getString("name"));
            f.put("goodImg", g.getString("goodImg"));
            f.put("currentPrice", g.getDoubleValue("currentPrice"));
            food.add(f);
        }
        result.put("food", food);
        result.put("gussLike", items(first(guessLike(s, s.user(q)), 10)));
        return ShopServer.ok(result);
    }

    /** Goods near what the user browsed come first (same sub category, then same group), then by sales. */
    static List<JSONObject> guessLike(final ShopServer s, JSONObject user) {
        final List<Integer> types = new ArrayList<Integer>();
        final List<Integer> groups = new ArrayList<Integer>();
        if (user != null) {
            for (JSONObject h : s.where("history", "userId", user.get("userId"))) {
                JSONObject g = good(s, h.getIntValue("goodId"));
                if (g == null) continue;
                types.add(g.getIntValue("typeId"));
                groups.add(group(s, g));
            }
        }
        List<JSONObject> goods = sorted(listed(s), 2, 2);
        Collections.sort(goods, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return near(b) - near(a);
            }

            int near(JSONObject g) {
                if (types.contains(g.getIntValue("typeId"))) return 2;
                return groups.contains(group(s, g)) ? 1 : 0;
            }
        });
        return goods;
    }

    static Object hotWords(ShopServer s) {
        List<JSONObject> words = rows(s.table("hotWords"));
        Collections.sort(words, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("times") - a.getIntValue("times");
            }
        });
        JSONArray result = new JSONArray();
        for (JSONObject w : words) {
            result.add(w.getString("word"));
        }
        return ShopServer.ok(result);
    }

    static Object classify(ShopServer s, ShopServer.Request q) {
        int type = q.getInt("type", -1);
        if (type < 0) return ShopServer.fail("参数有误");
        JSONArray result = new JSONArray();
        for (JSONObject c : s.where("categories", "type", type)) {
            if (c.getIntValue("parentId") != 0) continue;
            JSONObject r = new JSONObject(true);
            r.put("categoryId", c.getIntValue("categoryId"));
            r.put("name", c.getString("name"));
            JSONArray subs = new JSONArray();
            for (JSONObject sub : s.where("categories", "parentId", c.get("categoryId"))) {
                JSONObject e = new JSONObject(true);
                e.put("categoryId", sub.getIntValue("categoryId"));
                e.put("name", sub.getString("name"));
                subs.add(e);
            }
            r.put("categoryList", subs);
            result.add(r);
        }
        return ShopServer.ok(result);
    }

    /** A search: goods whose name, brand or origin holds the words; the words count toward the hot words. */
    static Object byName(ShopServer s, ShopServer.Request q) {
        String name = q.text("name");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : listed(s)) {
            if (name.length() == 0 || str(g, "name").contains(name) || str(g, "brand").contains(name)
                    || str(g, "product").contains(name)) {
                found.add(g);
            }
        }
        if (name.length() > 0 && q.getInt("currentPage", 1) == 1) {
            JSONObject w = s.find("hotWords", "word", name);
            if (w == null) {
                w = new JSONObject(true);
                w.put("word", name);
                w.put("times", 0);
                s.table("hotWords").add(w);
            }
            w.put("times", w.getIntValue("times") + 1);
        }
        return goodsPage(found, q);
    }

    /**
     * By group (categoryId: the classify type, 0 food, 1 clothes, 2 living), sub category or activity
     * (typeId; a brand sub category also takes the goods of that brand) and brand.
     */
    static Object goodList(ShopServer s, ShopServer.Request q) {
        int group = q.getInt("categoryId", -1);
        int typeId = q.getInt("typeId", 0);
        String brand = q.text("brand");
        JSONObject type = typeId == 0 ? null : s.find("categories", "categoryId", typeId);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : listed(s)) {
            if (group != -1 && group(s, g) != group) continue;
            if (brand.length() > 0 && !brand.equals(str(g, "brand"))) continue;
            if (typeId != 0 && g.getIntValue("typeId") != typeId && !has(g.getJSONArray("activityIds"), typeId)
                    && (type == null || !str(type, "name").equals(str(g, "brand")))) continue;
            found.add(g);
        }
        return goodsPage(found, q);
    }

    static Object discount(ShopServer s, ShopServer.Request q) {
        int type = q.getInt("type", 0);
        if (type != 1 && type != 2) return ShopServer.fail("参数有误");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : listed(s)) {
            double d = g.getDoubleValue("discount");
            if (type == 2 ? d > 0 && d < 1 : g.getIntValue("type") == FLASH) found.add(g);
        }
        JSONObject answer = (JSONObject) goodsPage(found, q);
        answer.put("banner", banners(s, "discount"));
        return answer;
    }

    static Object goodsPage(List<JSONObject> found, ShopServer.Request q) {
        List<JSONObject> rows = sorted(found, q.getInt("orderType", 1), q.getInt("orderSc", 1));
        JSONObject answer = ShopServer.ok(items(ShopServer.page(rows, q)));
        answer.put("count", rows.size());
        return answer;
    }

    // ---------------------------------------------------------------- goods detail and reviews

    static Object detail(ShopServer s, ShopServer.Request q) {
        JSONObject g = good(s, q.getInt("goodId", 0));
        if (g == null) return ShopServer.fail("商品不存在");
        JSONObject user = s.user(q);
        JSONObject result = new JSONObject(true);
        result.put("good", goodFields(g));
        result.put("sku", g.getJSONArray("sku"));
        result.put("skuList", g.getJSONArray("skuList"));
        result.put("goodShowImg", g.getJSONArray("goodShowImg"));
        result.put("tips", str(g, "tips"));
        List<JSONObject> reviews = reviewsOf(s, g.getIntValue("goodId"));
        result.put("valuation", reviews.isEmpty() ? null : review(s, reviews.get(0)));
        result.put("valuationSize", reviews.size());
        JSONArray acts = new JSONArray();
        for (Object id : list(g.getJSONArray("activityIds"))) {
            JSONObject a = s.find("activities", "activityId", id);
            if (a != null) acts.add(a);
        }
        result.put("activityList", acts);
        result.put("collect", user != null && collect(s, user, g.getIntValue("goodId"), 0) != null);
        result.put("goodDetail", str(g, "goodDetail"));
        if (user != null) {
            for (JSONObject h : s.where("history", "userId", user.get("userId"))) {
                if (h.getIntValue("goodId") == g.getIntValue("goodId")) s.table("history").remove(h);
            }
            JSONObject h = new JSONObject(true);
            h.put("browhistoryId", s.nextId("history", "browhistoryId"));
            h.put("userId", user.getIntValue("userId"));
            h.put("goodId", g.getIntValue("goodId"));
            h.put("time", ShopServer.now());
            s.table("history").add(h);
        }
        return ShopServer.ok(result);
    }

    static Object reviews(ShopServer s, ShopServer.Request q) {
        JSONObject g = good(s, q.getInt("goodId", 0));
        if (g == null) return ShopServer.fail("商品不存在");
        List<JSONObject> all = reviewsOf(s, g.getIntValue("goodId"));
        JSONArray result = new JSONArray();
        for (JSONObject c : ShopServer.page(all, q)) {
            result.add(review(s, c));
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("count", all.size());
        return answer;
    }

    /** The reviews of a good, newest first. */
    static List<JSONObject> reviewsOf(ShopServer s, int goodId) {
        return newestFirst(s.where("communities", "goodId", goodId), "communityId");
    }

    static JSONObject review(ShopServer s, JSONObject c) {
        JSONObject user = s.find("users", "userId", c.get("userId"));
        JSONObject r = new JSONObject(true);
        r.put("code", user != null ? user.getString("code") : str(c, "code"));
        r.put("headImg", user != null ? str(user, "headImg") : str(c, "headImg"));
        r.put("time", str(c, "time"));
        r.put("content", str(c, "content"));
        r.put("sku", str(c, "sku"));
        r.put("goodValuationImgList", c.getJSONArray("goodValuationImgList") == null ? new JSONArray()
                : c.getJSONArray("goodValuationImgList"));
        return r;
    }

    // ---------------------------------------------------------------- shops

    static Object shops(ShopServer s, ShopServer.Request q) {
        String address = q.text("address");
        String name = q.text("name");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : rows(s.table("shops"))) {
            if (str(shop, "address").contains(address) && str(shop, "name").contains(name)) found.add(shop);
        }
        JSONArray result = new JSONArray();
        for (JSONObject shop : ShopServer.page(found, q)) {
            result.add(shopFields(shop));
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("count", found.size());
        answer.put("banner", banners(s, "shop"));
        return answer;
    }

    static Object shop(ShopServer s, ShopServer.Request q) {
        JSONObject shop = s.find("shops", "shopId", q.getInt("shopId", 0));
        if (shop == null) return ShopServer.fail("店铺不存在");
        JSONObject user = s.user(q);
        JSONObject r = shopFields(shop);
        for (String k : new String[]{"description", "tel", "remark", "qq", "wx"}) {
            r.put(k, str(shop, k));
        }
        r.put("collect", user != null && shopCollect(s, user, shop.getIntValue("shopId")) != null);
        return ShopServer.ok(r);
    }

    // ---------------------------------------------------------------- group buy, tags, points

    static Object groupActs(ShopServer s) {
        JSONArray result = new JSONArray();
        String now = ShopServer.now();
        for (JSONObject act : rows(s.table("groupActs"))) {
            JSONObject g = good(s, act.getIntValue("goodId"));
            if (g == null || now.compareTo(str(act, "startTime")) < 0 || now.compareTo(str(act, "endTime")) > 0) continue;
            JSONObject r = actFields(act, g);
            r.put("sales", booked(s, act.getIntValue("actId")));
            result.add(r);
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("banner", banners(s, "group"));
        return answer;
    }

    /** Goods reserved in an activity: the counts of its orders that are not cancelled or deleted. */
    static int booked(ShopServer s, int actId) {
        int n = 0;
        for (JSONObject o : s.where("orders", "actId", actId)) {
            int state = o.getIntValue("state");
            if (state == CANCELLED || state == DELETED) continue;
            for (JSONObject l : s.where("orderGoods", "orderId", o.get("orderId"))) {
                n += l.getIntValue("count");
            }
        }
        return n;
    }

    /** type with isBest 1: the best goods of that type; pre-sale rows count who wants them and mark the user. */
    static Object byType(ShopServer s, ShopServer.Request q) {
        int type = q.getInt("type", -1);
        boolean best = q.getInt("isBest", 0) == 1;
        JSONObject user = s.user(q);
        JSONArray result = new JSONArray();
        for (JSONObject g : sorted(listed(s), 2, 2)) {
            if (g.getIntValue("type") != type || (best && g.getIntValue("isBest") != 1)) continue;
            JSONObject r = new JSONObject(true);
            r.put("goodId", g.getIntValue("goodId"));
            r.put("actId", 0);
            r.put("goodImg", str(g, "goodImg"));
            r.put("name", str(g, "name"));
            r.put("product", str(g, "product"));
            r.put("currentPrice", g.getDoubleValue("currentPrice"));
            if (type == PRE_SALE) {
                int want = 0;
                for (JSONObject c : s.where("collects", "goodId", g.get("goodId"))) {
                    if (c.getIntValue("type") == WANT) want++;
                }
                r.put("sales", want);
                r.put("isBest", user != null && collect(s, user, g.getIntValue("goodId"), WANT) != null ? 1 : 0);
            } else {
                r.put("sales", g.getIntValue("sales"));
                r.put("isBest", g.getIntValue("isBest"));
            }
            result.add(r);
        }
        JSONObject answer = ShopServer.ok(result);
        answer.put("banner", banners(s, "group"));
        return answer;
    }

    static Object groupAct(ShopServer s, ShopServer.Request q) {
        JSONObject act = s.find("groupActs", "actId", q.getInt("actId", 0));
        JSONObject g = act == null ? null : good(s, act.getIntValue("goodId"));
        if (g == null) return ShopServer.fail("活动不存在");
        JSONObject user = s.user(q);
        JSONObject result = new JSONObject(true);
        result.put("groupGood", actFields(act, g));
        result.put("goodShowImg", g.getJSONArray("goodShowImg"));
        result.put("tips", str(g, "tips"));
        result.put("sku", g.getJSONArray("sku"));
        // The specs are priced at the activity's price, as the order charges.
        JSONArray skuList = new JSONArray();
        for (Object o : g.getJSONArray("skuList")) {
            JSONObject sku = (JSONObject) ((JSONObject) o).clone();
            sku.put("price", act.getDoubleValue("actPrice"));
            skuList.add(sku);
        }
        result.put("skuList", skuList);
        result.put("collect", user != null && collect(s, user, g.getIntValue("goodId"), 0) != null);
        result.put("goodDetail", str(g, "goodDetail"));
        return ShopServer.ok(result);
    }

    static Object pointsGoods(ShopServer s) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : rows(s.table("goods"))) {
            if (g.getIntValue("score") > 0) found.add(g);
        }
        return ShopServer.ok(items(found));
    }

    static Object pointsGood(ShopServer s, ShopServer.Request q) {
        JSONObject g = good(s, q.getInt("goodId", 0));
        if (g == null || g.getIntValue("score") <= 0) return ShopServer.fail("商品不存在");
        JSONObject user = s.user(q);
        JSONObject result = new JSONObject(true);
        result.put("good", goodFields(g));
        result.put("userScore", user == null ? 0 : user.getIntValue("score"));
        result.put("goodShowImg", g.getJSONArray("goodShowImg"));
        result.put("goodDetail", str(g, "goodDetail"));
        return ShopServer.ok(result);
    }

    // ---------------------------------------------------------------- articles and pages

    static Object articles(ShopServer s, ShopServer.Request q) {
        JSONArray result = new JSONArray();
        for (JSONObject a : newestFirst(s.where("articles", "type", q.getInt("type", 0)), "articleId")) {
            JSONObject r = new JSONObject(true);
            r.put("articleId", a.getIntValue("articleId"));
            r.put("title", str(a, "title"));
            r.put("imgUrl", str(a, "imgUrl"));
            r.put("addTime", str(a, "addTime"));
            result.add(r);
        }
        return ShopServer.ok(result);
    }

    static Object article(ShopServer s, ShopServer.Request q) {
        JSONObject a = s.find("articles", "articleId", q.getInt("articleId", 0));
        if (a == null) return page("文章不存在", "<p>文章不存在</p>");
        return page(str(a, "title"), "<h3>" + esc(str(a, "title")) + "</h3><p>" + esc(str(a, "addTime")) + "</p><p>"
                + esc(str(a, "content")) + "</p>");
    }

    static Object download(ShopServer s) {
        JSONObject v = s.find("versions", "type", 1);
        String version = v == null ? "" : " " + str(v, "version");
        return page("CZ家庭购", "<h3>CZ家庭购" + esc(version) + "</h3><p>小伙伴们，cz家庭购热卖中，超多精美商品等你来购。</p>");
    }

    /** The home category pane: links marked &1..&8 for HomeFragment's screens, then the brands. */
    static Object categoryPane(ShopServer s) throws Exception {
        String[] names = {"推荐店铺", "拼团", "折扣仓", "买家社区", "CZ资讯", "CZ理念", "CZ币", "积分排名"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            b.append("<a href=\"").append(s.baseUrl()).append("h5/menu?item=&amp;").append(i + 1).append("\">")
                    .append(names[i]).append("</a><br/>");
        }
        List<String> brands = new ArrayList<String>();
        for (JSONObject g : listed(s)) {
            if (str(g, "brand").length() > 0 && !brands.contains(str(g, "brand"))) brands.add(str(g, "brand"));
        }
        for (String brand : brands) {
            b.append("<a href=\"").append(NATIVE_REPLACE).append(URLEncoder.encode(brand, "UTF-8")).append("\">")
                    .append(esc(brand)).append("</a><br/>");
        }
        return page("分类", b.toString());
    }

    /** A home goods pane: the best sellers of a group, each linked by its id. */
    static Object goodsPane(ShopServer s, ShopServer.Request q) {
        StringBuilder b = new StringBuilder();
        for (JSONObject g : first(sorted(inGroup(s, listed(s), q.getInt("categoryId", 0)), 2, 2), 6)) {
            b.append("<a href=\"").append(NATIVE_REPLACE).append(g.getIntValue("goodId")).append("\">")
                    .append(esc(str(g, "name"))).append(" ￥").append(g.getDoubleValue("currentPrice")).append("</a><br/>");
        }
        return page("商品", b.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    // ---------------------------------------------------------------- collections and history

    static Object addCollect(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject g = good(s, q.getInt("goodId", 0));
        if (g == null) return ShopServer.fail("商品不存在");
        int type = q.getInt("type", 0) == WANT ? WANT : 0;
        if (type == WANT && g.getIntValue("type") != PRE_SALE) return ShopServer.fail("该商品不在预热中");
        JSONObject row = collect(s, user, g.getIntValue("goodId"), type);
        if (q.getInt("adordel", 0) == 2) {
            if (row == null) return ShopServer.fail("还没有收藏该商品");
            s.table("collects").remove(row);
            return message(ShopServer.ok(null), "已取消收藏");
        }
        if (q.getInt("adordel", 0) != 1) return ShopServer.fail("参数有误");
        if (row != null) return ShopServer.fail(type == WANT ? "您已经预约过了" : "已经收藏过了");
        row = new JSONObject(true);
        row.put("collectId", s.nextId("collects", "collectId"));
        row.put("userId", user.getIntValue("userId"));
        row.put("goodId", g.getIntValue("goodId"));
        row.put("type", type);
        row.put("time", ShopServer.now());
        s.table("collects").add(row);
        return message(ShopServer.ok(row.getIntValue("collectId")), type == WANT ? "预约成功" : "收藏成功");
    }

    static Object addShopCollect(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        JSONObject shop = s.find("shops", "shopId", q.getInt("shopId", 0));
        if (shop == null) return ShopServer.fail("店铺不存在");
        JSONObject row = shopCollect(s, user, shop.getIntValue("shopId"));
        if (q.getInt("type", -1) == 1) {
            if (row == null) return ShopServer.fail("还没有收藏该店铺");
            s.table("shopCollects").remove(row);
            return message(ShopServer.ok(null), "已取消收藏");
        }
        if (q.getInt("type", -1) != 0) return ShopServer.fail("参数有误");
        if (row != null) return ShopServer.fail("已经收藏过了");
        row = new JSONObject(true);
        row.put("shopCollectId", s.nextId("shopCollects", "shopCollectId"));
        row.put("userId", user.getIntValue("userId"));
        row.put("shopId", shop.getIntValue("shopId"));
        row.put("time", ShopServer.now());
        s.table("shopCollects").add(row);
        return message(ShopServer.ok(row.getIntValue("shopCollectId")), "收藏成功");
    }

    static Object collects(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(s.where("collects", "userId", user.get("userId")), "collectId")) {
            if (c.getIntValue("type") == 0 && good(s, c.getIntValue("goodId")) != null) found.add(c);
        }
        return goodsPage(s, q, found, "collectId", "共收藏");
    }

    static Object collectedShops(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(s.where("shopCollects", "userId", user.get("userId")), "shopCollectId")) {
            JSONObject shop = s.find("shops", "shopId", c.get("shopId"));
            if (shop != null) found.add(shop);
        }
        JSONArray result = new JSONArray();
        for (JSONObject shop : ShopServer.page(found, q)) {
            JSONObject r = shopFields(shop);
            r.put("state", shop.getIntValue("state"));
            result.add(r);
        }
        return listAnswer(s, result, found.size(), "共收藏" + found.size() + "家店铺");
    }

    static Object delCollect(ShopServer s, ShopServer.Request q) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Integer id : ints(q.get("id"))) {
            JSONObject c = s.find("collects", "collectId", id);
            if (c == null || c.getIntValue("type") != 0) return ShopServer.fail("收藏不存在");
            rows.add(c);
        }
        if (rows.isEmpty()) return ShopServer.fail("还没选择要删除的商品");
        s.table("collects").removeAll(rows);
        return message(ShopServer.ok(rows.size()), "删除成功");
    }

    static Object delShopCollect(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Integer id : ints(q.get("shopId"))) {
            JSONObject c = shopCollect(s, user, id);
            if (c == null) return ShopServer.fail("收藏不存在");
            rows.add(c);
        }
        if (rows.isEmpty()) return ShopServer.fail("还没选择要删除的店铺");
        s.table("shopCollects").removeAll(rows);
        return message(ShopServer.ok(rows.size()), "删除成功");
    }

    /** The user's history, newest first; keyWords is the top hot word for the empty page's button. */
    static Object history(ShopServer s, ShopServer.Request q) {
        JSONObject user = s.user(q);
        if (user == null) return ShopServer.fail("请先登录");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : newestFirst(s.where("history", "userId", user.get("userId")), "browhistoryId")) {
            if (good(s, h.getIntValue("goodId")) != null) found.add(h);
        }
        return goodsPage(s, q, found, "browhistoryId", "共浏览");
    }

    /** The page of the found collection or history rows as goods rows, with the row's id under idKey. */
    static JSONObject goodsPage(ShopServer s, ShopServer.Request q, List<JSONObject> found, String idKey, String tips) {
        JSONArray result = new JSONArray();
        for (JSONObject r : ShopServer.page(found, q)) {
            result.add(goodRow(good(s, r.getIntValue("goodId")), r.getIntValue(idKey)));
        }
        return listAnswer(s, result, found.size(), tips + found.size() + "件商品");
    }

    /** A collection or history list answer: its rows, their count, the tips and the top hot word as keyWords. */
    static JSONObject listAnswer(ShopServer s, JSONArray result, int count, String tips) {
        JSONObject answer = ShopServer.ok(result);
        answer.put("count", count);
        answer.put("tips", tips);
        JSONArray words = (JSONArray) ((JSONObject) hotWords(s)).get("result");
        answer.put("keyWords", words.isEmpty() ? "" : words.getString(0));
        return answer;
    }

    static Object delHistory(ShopServer s, ShopServer.Request q) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Integer id : ints(q.get("id"))) {
            JSONObject h = s.find("history", "browhistoryId", id);
            if (h == null) return ShopServer.fail("记录不存在");
            rows.add(h);
        }
        if (rows.isEmpty()) return ShopServer.fail("还没选择要删除的商品");
        s.table("history").removeAll(rows);
        return message(ShopServer.ok(rows.size()), "删除成功");
    }

    static JSONObject collect(ShopServer s, JSONObject user, int goodId, int type) {
        for (JSONObject c : s.where("collects", "userId", user.get("userId"))) {
            if (c.getIntValue("goodId") == goodId && c.getIntValue("type") == type) return c;
        }
        return null;
    }

    static JSONObject shopCollect(ShopServer s, JSONObject user, int shopId) {
        for (JSONObject c : s.where("shopCollects", "userId", user.get("userId"))) {
            if (c.getIntValue("shopId") == shopId) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- rows as the screens read them

    /** A good of the lists (CommodityListBeans). */
    static JSONArray items(List<JSONObject> goods) {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) {
            JSONObject r = new JSONObject(true);
            for (String k : new String[]{"goodId", "name", "product", "currentPrice", "sales", "goodImg", "discount",
                    "inventory", "score"}) {
                r.put(k, g.get(k));
            }
            out.add(r);
        }
        return out;
    }

    /** The good of a detail (DetailItem good). */
    static JSONObject goodFields(JSONObject g) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"goodId", "name", "currentPrice", "originalPrice", "inventory", "goodImg", "product",
                "shopId", "score", "size"}) {
            r.put(k, g.get(k));
        }
        return r;
    }

    /** A collected or browsed good: browhistoryId is the id its delete path takes. */
    static JSONObject goodRow(JSONObject g, int id) {
        JSONObject r = new JSONObject(true);
        r.put("browhistoryId", id);
        r.put("goodId", g.getIntValue("goodId"));
        r.put("shopId", g.getIntValue("shopId"));
        r.put("name", str(g, "name"));
        r.put("goodImg", str(g, "goodImg"));
        r.put("currentPrice", g.getDoubleValue("currentPrice"));
        return r;
    }

    static JSONObject shopFields(JSONObject shop) {
        JSONObject r = new JSONObject(true);
        r.put("shopId", shop.getIntValue("shopId"));
        r.put("name", str(shop, "name"));
        r.put("address", str(shop, "address"));
        r.put("imgUrl", str(shop, "imgUrl"));
        return r;
    }

    static JSONObject actFields(JSONObject act, JSONObject g) {
        JSONObject r = new JSONObject(true);
        r.put("actId", act.getIntValue("actId"));
        r.put("goodId", g.getIntValue("goodId"));
        r.put("name", str(g, "name"));
        r.put("goodImg", str(g, "goodImg"));
        r.put("currentPrice", g.getDoubleValue("currentPrice"));
        for (String k : new String[]{"actPrice", "deposit", "restrictAmount"}) {
            r.put(k, act.getIntValue(k));
        }
        for (String k : new String[]{"startTime", "endTime", "endTime2"}) {
            r.put(k, str(act, k));
        }
        return r;
    }

    static JSONArray banners(ShopServer s, String place) {
        JSONArray out = new JSONArray();
        for (JSONObject b : s.where("banners", "place", place)) {
            JSONObject r = new JSONObject(true);
            for (String k : new String[]{"imgUrl", "serial", "goodShopBrandId", "name"}) {
                r.put(k, b.get(k));
            }
            out.add(r);
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    /** Goods sold for money (points goods are only in the points mall). */
    static List<JSONObject> listed(ShopServer s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : rows(s.table("goods"))) {
            if (g.getIntValue("score") <= 0) out.add(g);
        }
        return out;
    }

    /** The classify type of a good's sub category: 0 food, 1 clothes, 2 living (-1 when none). */
    static int group(ShopServer s, JSONObject g) {
        JSONObject c = s.find("categories", "categoryId", g.get("typeId"));
        return c == null ? -1 : c.getIntValue("type");
    }

    static List<JSONObject> inGroup(ShopServer s, List<JSONObject> goods, int group) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            if (group(s, g) == group) out.add(g);
        }
        return out;
    }

    /** orderType 1 default (id), 2 sales, 3 price; orderSc 1 ascending, 2 descending. */
    static List<JSONObject> sorted(List<JSONObject> goods, int orderType, final int orderSc) {
        final String key = orderType == 2 ? "sales" : orderType == 3 ? "currentPrice" : "goodId";
        List<JSONObject> out = new ArrayList<JSONObject>(goods);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
                if (c == 0) c = a.getIntValue("goodId") - b.getIntValue("goodId");
                return orderSc == 2 ? -c : c;
            }
        });
        return out;
    }

    static List<JSONObject> first(List<JSONObject> rows, int n) {
        return rows.size() <= n ? rows : new ArrayList<JSONObject>(rows.subList(0, n));
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, final String key) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(key) - a.getIntValue(key);
            }
        });
        return out;
    }

    static List<JSONObject> rows(JSONArray t) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; t != null && i < t.size(); i++) {
            out.add(t.getJSONObject(i));
        }
        return out;
    }

    static List<Object> list(JSONArray a) {
        return a == null ? new ArrayList<Object>() : a;
    }

    static boolean has(JSONArray ids, int id) {
        for (Object o : list(ids)) {
            if (o != null && String.valueOf(id).equals(String.valueOf(o))) return true;
        }
        return false;
    }

    /** "12,15," as 12 and 15 (-1 for a part that is not a number). */
    static List<Integer> ints(String csv) {
        List<Integer> out = new ArrayList<Integer>();
        if (csv == null) return out;
        for (String p : csv.split(",")) {
            p = p.trim();
            if (p.length() == 0) continue;
            try {
                out.add(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                out.add(-1);
            }
        }
        return out;
    }

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static JSONObject message(JSONObject answer, String msg) {
        answer.put("msg", msg);
        return answer;
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
