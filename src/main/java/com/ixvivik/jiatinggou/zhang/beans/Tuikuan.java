/*
 * Holds one good of an order for after-sales: id, name, count, image path, state and price, with
 * plain getters and setters; Shengqing carries a list of these.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A good of an order for after-sales: state 0 can apply, 1 applied, 2 done.
 */
public class Tuikuan {
    private int goodId;
    private String name;
    private int count;
    private String imgUrl;
    /**
     * 0 until set, which is the value for a good that can still apply.
     */
    private int state;
    /**
     * A float price, unlike the double in OrderCommodityVo, so cents are stored approximately.
     */
    private float currentPrice;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }
}
