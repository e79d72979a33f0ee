/*
 * Holds one good shown inside an order entry: id, image path, name, price and count, with plain
 * getters and setters.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A good of an order in the order lists.
 */
public class OrderCommodityVo {
    private int goodId;
    private String imgUrl;
    private String name;
    /**
     * A double, where CommodityListBeans keeps its price as a String.
     */
    private double currentPrice;
    /**
     * How many of this good the order holds; 0 until set.
     */
    private int count;

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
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
    }
}
