/*
 * Plain data holder for one group-buy listing, with int, double and string fields that are set and
 * read through unchecked accessors, plus a toString that renders them as text. Unset ints read as
 * 0 and unset strings read as null.
 */
package com.ixvivik.jiatinggou.liu.beans;

public class GroupBuyItem {

    private int actPrice;
    /**
     * currentPrice is the only double; actPrice and deposit are ints, so their setters accept
     * whole numbers only.
     */
    private double currentPrice;
    private int deposit;
    private String endTime;
    private int goodId;
    private String goodImg;
    private String name;
    private int restrictAmount;
    private int sales;
    private String startTime;
    /**
     * isBest is an int rather than a boolean, so its setter accepts any int and nothing here
     * limits it to 0 or 1.
     */
    private int isBest;
    private String product;
    private int actId;

    /**
     * Builds the text field by field through string concatenation. String fields print inside
     * single quotes, a null one prints as null, and actId is not part of the output.
     */
    @Override
    public String toString() {
        return "GroupBuyItem{" +
                "actPrice=" + actPrice +
                ", currentPrice=" + currentPrice +
                ", deposit=" + deposit +
                ", endTime='" + endTime + '\'' +
                ", goodId=" + goodId +
                ", goodImg='" + goodImg + '\'' +
                ", name='" + name + '\'' +
                ", restrictAmount=" + restrictAmount +
                ", sales=" + sales +
                ", startTime='" + startTime + '\'' +
                ", isBest=" + isBest +
                ", product='" + product + '\'' +
                '}';
    }

    public void setActPrice(int actPrice) {
        this.actPrice = actPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setRestrictAmount(int restrictAmount) {
        this.restrictAmount = restrictAmount;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getActPrice() {
        return actPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getEndTime() {
        return endTime;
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

    public int getRestrictAmount() {
        return restrictAmount;
    }

    public int getSales() {
        return sales;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setIsBest(int isBest) {
        this.isBest = isBest;
    }

    public int getIsBest() {
        return isBest;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public int getActId() {
        return actId;
    }
}
