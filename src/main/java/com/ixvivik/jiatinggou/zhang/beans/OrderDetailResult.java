/*
 * Groups an order's details into three parts: the delivery Address, the goods as
 * ShopCarItem.ResultEntity entries, and the OrderData record.
 */
package com.ixvivik.jiatinggou.zhang.beans;

import com.ixvivik.jiatinggou.liu.beans.ShopCarItem;

import java.util.ArrayList;

public class OrderDetailResult {
    Address address ;
    ArrayList<ShopCarItem.ResultEntity> goods;
    OrderData order;
    
    public Address getAddress() {
        return address;
    }
    public void setAddress(Address address) {
        this.address = address;
    }
    public ArrayList<ShopCarItem.ResultEntity> getGoods() {
        return goods;
    }
    public void setGoods(ArrayList<ShopCarItem.ResultEntity> goods) {
        this.goods = goods;
    }
    
    public OrderData getOrder() {
        return order;
    }
    public void setOrder(OrderData order) {
        this.order = order;
    }
    /**
     * Builds the text from each part's own toString, so a null part prints as "null".
     */
    @Override
    public String toString() {
        return "OrderDetailResult [address=" + address + ", goods=" + goods
                + ", order=" + order + "]";
    }

}
