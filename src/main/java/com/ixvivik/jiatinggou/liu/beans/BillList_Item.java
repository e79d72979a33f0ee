/*
 * Holds one bill as parsed, with no logic of its own.
 */
package com.ixvivik.jiatinggou.liu.beans;

/**
 * One bill of user/findBillLsByUserId. type: 0 消费, 1 充值, 2 退款, 3 积分.
 */
public class BillList_Item {
    private int billId;
    /**
     * Kept as the text that is received; nothing here parses it.
     */
    private String payTime;
    private double totalPrice;
    /**
     * Stored as given, and a value outside 0 to 3 is kept as is.
     */
    private int type;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
