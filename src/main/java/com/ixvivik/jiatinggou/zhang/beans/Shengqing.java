package com.ixvivik.jiatinggou.zhang.beans;

import java.util.ArrayList;

/**
 * The whole answer of user/findRefuGoodLs: the goods of an order for after-sales.
 */
public class Shengqing {
    private int status;
    private ArrayList<Tuikuan> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Tuikuan> getResult() {
        return result;
    }

    public void setResult(ArrayList<Tuikuan> result) {
        this.result = result;
    }
}
