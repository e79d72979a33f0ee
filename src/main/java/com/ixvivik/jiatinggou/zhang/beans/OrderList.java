/*
 * Summarises one order: its number, total and discount amounts, express number, state, type,
 * expediting value and its commodity lines in ogls. An instance is filled either field by field,
 * through the no-argument constructor and the setters, or partly through the four-argument
 * constructor.
 */
package com.ixvivik.jiatinggou.zhang.beans;

import java.util.List;

public class OrderList {

    private String expressNum;
    private int expediting;
    private int orderId;
    private String number;
    private double totalPrice;
    /**
     * The list reference is stored as given, and getOgls returns that same reference.
     */
    private List<OrderCommodityVo> ogls;
    private int state;
    private int type;

    private double discountMoney;
    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves every field at its default so the setters can fill them.
     */
    public OrderList() {
        super();
    }


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Maps orderNum to number, totalMoney to totalPrice and list to ogls; orderId, type,
     * expediting, expressNum and discountMoney keep their defaults of 0 or null.
     */
    public OrderList(String orderNum, double totalMoney, List<OrderCommodityVo> list, int state) {
        this.number = orderNum;
        this.totalPrice = totalMoney;
        this.ogls = list;
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<OrderCommodityVo> getOgls() {
        return ogls;
    }

    public void setOgls(List<OrderCommodityVo> ogls) {
        this.ogls = ogls;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getExpediting() {
        return expediting;
    }

    public void setExpediting(int expediting) {
        this.expediting = expediting;
    }
}
