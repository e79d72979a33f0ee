/*
 * Holds one goods entry for the list screens: ids and counts as ints, name, product and image as
 * strings, the price as text and the discount as a float fraction. Getters and setters only;
 * numeric fields are 0 until set.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A good of the goods lists (search, category, discount, points, guess-you-like). discount is a fraction
 * (0.8 is 8折); score is the points price.
 */
public class CommodityListBeans {
    private int goodId;
    private String name;
    private String product;
    /**
     * Kept as a String, unlike the double prices of the order beans, so any arithmetic on it needs
     * parsing first.
     */
    private String currentPrice;
    private int sales;
    private String goodImg;
    /**
     * Being a float, 0.8 is stored approximately; showing it as 8 needs multiplying by 10 and
     * rounding.
     */
    private float discount;
    private int inventory;
    private int score;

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

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
