/*
 * Cart beans: ResultEntity holds one goods row as parsed, plus three pieces of local state.
 * Quantity editing works on a copy: reset copies count into editCount, the caller changes
 * editCount, and complete writes it back. Skipping complete leaves count as it was, which acts as
 * a cancel. shopCheck goes through resetShopState so rows that cannot be bought stay unchecked,
 * while editCheck marks rows for deletion on its own.
 */
package com.ixvivik.jiatinggou.liu.beans;

import java.util.List;

/**
 * The whole answer of shop/findGoodShopCartByUserId. ResultEntity is also the goods row of an order,
 * of the collections and of the browsing history.
 */
public class ShopCarItem {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * editCount, editCheck (delete mark) and shopCheck (checkout mark) are the cart's own state.
     */
    public static class ResultEntity {
        /**
         * Zero unless it is set.
         */
        private int cartId;
        /**
         * goodsId and goodId are separate fields; each is filled only under its own name, and
         * neither falls back to the other.
         */
        private int goodsId;
        private int goodId;
        private String goodImg;
        /**
         * imgUrl and goodImg are likewise separate image fields.
         */
        private String imgUrl;
        private String name;
        private String sku;
        private double price;
        private double oldPrice;
        private double currentPrice;
        private int count;
        /**
         * resetShopState treats 0 or less as not buyable.
         */
        private int storeCount;
        /**
         * When true, resetShopState keeps the row out of checkout.
         */
        private boolean lost;
        private int shopId;
        private String address;
        /**
         * Zero unless it is set.
         */
        private int browhistoryId;
        /**
         * The count under edit; setCount, reset and complete keep it equal to count except while
         * an edit is open.
         */
        private int editCount;
        private boolean editCheck;
        private boolean shopCheck;

        /**
         * Entering edit mode: the edited count starts from the count.
         */
        public void reset() {
            // Example: count 2 gives editCount 2; the user adds one, so setEditCount(3); complete
            // makes count 3, while leaving without complete keeps count at 2.
            editCount = count;
        }

        /**
         * Leaving edit mode: the edited count becomes the count.
         */
        public void complete() {
            count = editCount;
        }

        /**
         * Same effect as setEditCheck.
         */
        public void resetEditState(boolean editCheck) {
            this.editCheck = editCheck;
        }

        /**
         * A lost item or one out of stock is never checked for checkout.
         */
        public void resetShopState(boolean shopCheck) {
            // Example: asked true with lost false and storeCount 0 gives false, while asked true
            // with storeCount 5 and not lost gives true.
            this.shopCheck = shopCheck && !lost && storeCount > 0;
        }

        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getGoodId() {
            return goodId;
        }

        public void setGoodId(int goodId) {
            this.goodId = goodId;
        }

        public String getGoodImg() {
            return goodImg;
        }

        public void setGoodImg(String goodImg) {
            this.goodImg = goodImg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
            // Also resets editCount, so a freshly set count never starts out with a stale edit.
            this.editCount = count;
        }

        public int getStoreCount() {
            return storeCount;
        }

        public void setStoreCount(int storeCount) {
            this.storeCount = storeCount;
        }

        public boolean isLost() {
            return lost;
        }

        public void setLost(boolean lost) {
            this.lost = lost;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getBrowhistoryId() {
            return browhistoryId;
        }

        public void setBrowhistoryId(int browhistoryId) {
            this.browhistoryId = browhistoryId;
        }

        public int getEditCount() {
            return editCount;
        }

        public void setEditCount(int editCount) {
            this.editCount = editCount;
        }

        public boolean isEditCheck() {
            return editCheck;
        }

        public void setEditCheck(boolean editCheck) {
            this.editCheck = editCheck;
        }

        public boolean isShopCheck() {
            return shopCheck;
        }

        /**
         * Stores the value as given, without the lost and stock rule of resetShopState.
         */
        public void setShopCheck(boolean shopCheck) {
            this.shopCheck = shopCheck;
        }
    }
}
