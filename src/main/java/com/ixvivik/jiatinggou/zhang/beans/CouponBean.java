/*
 * Holds a coupon's display name and its int state, with plain getters and setters; an unset state
 * is 0, not 1.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A coupon: state 1 is usable.
 */
public class CouponBean {
    private String name;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
