/*
 * Holds the details of one order: state, number, remark and the money and points amounts. It only
 * stores values and derives no total, so any sum of price, postage and discounts is left to
 * whoever reads these fields.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * The order of order/getOrderById. score is the points used; userScore the user's points.
 */
public class OrderData {
    private int state;
    /**
     * A String, so an order number keeps any leading zeros and is not bound by the int range.
     */
    private String number;
    private String remark;
    private double discountMoney;
    private double discount;
    private double totalPrice;
    private double postPrice;
    /**
     * Points are doubles here, while the other beans hold points as int.
     */
    private double score;
    private double userScore;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(double postPrice) {
        this.postPrice = postPrice;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }
}
