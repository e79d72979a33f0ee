/*
 * Carries one home-page food item; HomeRecyclerAdapter shows its name, currentPrice and goodImg
 * and sends goodId to the detail screen.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * 主页面展示食物数据的Bean
 */
public class HomeFood  {
    private double  currentPrice;
    private int goodId;
    private String goodImg;
    private String name;

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public int getGoodId() {
        return goodId;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public String getName() {
        return name;
    }
}
