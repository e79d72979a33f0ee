/*
 * Beans for the goods detail answer, with accessors only. ResultEntity gathers everything the
 * detail screen reads. The spec data comes twice: sku lists each spec group with its option names,
 * and skuList lists each full combination with its own price, count and goodSkuId. The two meet
 * only through the text in firstSkuName, so any change to how that text is built on one side must
 * be matched on the other.
 */
package com.ixvivik.jiatinggou.liu.beans;

import java.util.List;

/**
 * The whole answer of shop/getGoodById. GoodEntity is also read alone from shop/findGoodByScoreId.
 */
public class DetailItem {
    /**
     * Stays null if the answer carries no result.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * The good, its spec groups (sku), its priced specs (skuList), images, tips, latest review,
     * review count, promotions, the user's collect flag and the detail page.
     */
    public static class ResultEntity {
        private GoodEntity good;
        /**
         * The spec groups, in the same order in which SkuListEntity joins their pairs.
         */
        private List<Sku> sku;
        /**
         * One entry per combination of options; its firstSkuName is the key that a choice made
         * from sku has to be turned into.
         */
        private List<SkuListEntity> skuList;
        /**
         * Image paths of the good, in the order given.
         */
        private List<String> goodShowImg;
        private String tips;
        private ValuationEntity valuation;
        /**
         * The total number of reviews; valuation carries a single review, so the count cannot come
         * from it.
         */
        private int valuationSize;
        private List<ActivityListEntity> activityList;
        /**
         * False unless it is set, which cannot be told apart from not being collected.
         */
        private boolean collect;
        /**
         * The detail page content as one string; nothing here parses it.
         */
        private String goodDetail;

        public GoodEntity getGood() {
            return good;
        }

        public void setGood(GoodEntity good) {
            this.good = good;
        }

        public List<Sku> getSku() {
            return sku;
        }

        public void setSku(List<Sku> sku) {
            this.sku = sku;
        }

        public List<SkuListEntity> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<SkuListEntity> skuList) {
            this.skuList = skuList;
        }

        public List<String> getGoodShowImg() {
            return goodShowImg;
        }

        public void setGoodShowImg(List<String> goodShowImg) {
            this.goodShowImg = goodShowImg;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public ValuationEntity getValuation() {
            return valuation;
        }

        public void setValuation(ValuationEntity valuation) {
            this.valuation = valuation;
        }

        public int getValuationSize() {
            return valuationSize;
        }

        public void setValuationSize(int valuationSize) {
            this.valuationSize = valuationSize;
        }

        public List<ActivityListEntity> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<ActivityListEntity> activityList) {
            this.activityList = activityList;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public String getGoodDetail() {
            return goodDetail;
        }

        public void setGoodDetail(String goodDetail) {
            this.goodDetail = goodDetail;
        }

        /**
         * inventory is the stock; score is the points price of a points good.
         */
        public static class GoodEntity {
            private int goodId;
            private String name;
            /**
             * A double price: arithmetic on it carries binary rounding, e.g. 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double currentPrice;
            private double originalPrice;
            /**
             * Zero unless it is set, the same value as no stock.
             */
            private int inventory;
            private String goodImg;
            private String product;
            private int shopId;
            /**
             * Zero unless it is set.
             */
            private int score;
            /**
             * Free text as given.
             */
            private String size;

            public int getGoodId() {
                return goodId;
            }

            public void setGoodId(int goodId) {
                this.goodId = goodId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getInventory() {
                return inventory;
            }

            public void setInventory(int inventory) {
                this.inventory = inventory;
            }

            public String getGoodImg() {
                return goodImg;
            }

            public void setGoodImg(String goodImg) {
                this.goodImg = goodImg;
            }

            public String getProduct() {
                return product;
            }

            public void setProduct(String product) {
                this.product = product;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }

        /**
         * A spec group (firstSkuName, e.g. "颜色") with its options in goodSkuLs.
         */
        public static class Sku {
            /**
             * The group name; it is also the left part of each group:option pair in
             * SkuListEntity.firstSkuName.
             */
            private String firstSkuName;
            /**
             * The options of this group, each holding its own text under the same key,
             * firstSkuName.
             */
            private List<SkuList> goodSkuLs;

            public String getFirstSkuName() {
                return firstSkuName;
            }

            public void setFirstSkuName(String firstSkuName) {
                this.firstSkuName = firstSkuName;
            }

            public List<SkuList> getGoodSkuLs() {
                return goodSkuLs;
            }

            public void setGoodSkuLs(List<SkuList> goodSkuLs) {
                this.goodSkuLs = goodSkuLs;
            }

            /**
             * One option of a spec group.
             */
            public static class SkuList {
                /**
                 * The option text: with group 颜色 and option 红, its pair in a priced spec reads
                 * 颜色:红.
                 */
                private String firstSkuName;

                public String getFirstSkuName() {
                    return firstSkuName;
                }

                public void setFirstSkuName(String firstSkuName) {
                    this.firstSkuName = firstSkuName;
                }
            }
        }

        /**
         * A priced spec: firstSkuName joins "group:option" of every group in sku order, with no spaces.
         */
        public static class SkuListEntity {
            /**
             * With a single group 颜色 and option 红 the key is 颜色:红; with more groups the pairs
             * follow sku order, so a lookup must build them in that order.
             */
            private String firstSkuName;
            /**
             * The price of this combination, held apart from the good's own currentPrice.
             */
            private double price;
            private int count;
            /**
             * The id of this combination.
             */
            private int goodSkuId;

            public String getFirstSkuName() {
                return firstSkuName;
            }

            public void setFirstSkuName(String firstSkuName) {
                this.firstSkuName = firstSkuName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getGoodSkuId() {
                return goodSkuId;
            }

            public void setGoodSkuId(int goodSkuId) {
                this.goodSkuId = goodSkuId;
            }
        }

        /**
         * The latest review: code is the reviewer's phone.
         */
        public static class ValuationEntity {
            /**
             * Kept as a string, so the phone number stays exactly as given.
             */
            private String code;
            private String headImg;
            private String time;
            private String content;
            /**
             * The spec text of the reviewed purchase, as one string.
             */
            private String sku;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }
        }

        /**
         * A promotion tag: rgb is "#RRGGBB".
         */
        public static class ActivityListEntity {
            /**
             * In that form it can be handed to android.graphics.Color.parseColor.
             */
            private String rgb;
            private String name;
            /**
             * Further text of the tag, as given.
             */
            private String tagExp;

            public String getRgb() {
                return rgb;
            }

            public void setRgb(String rgb) {
                this.rgb = rgb;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTagExp() {
                return tagExp;
            }

            public void setTagExp(String tagExp) {
                this.tagExp = tagExp;
            }
        }
    }
}
