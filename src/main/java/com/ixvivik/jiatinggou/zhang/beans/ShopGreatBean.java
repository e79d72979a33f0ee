/*
 * Holds one shop of a shop list: an int id, a name, an address and an image path, with plain
 * getters and setters and no logic.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A shop of shop/findShopLs.
 */
public class ShopGreatBean {
    private int shopId;
    private String name;
    private String address;
    /**
     * A path rather than a full URL when it is passed to DownLoad, which adds the base URL.
     */
    private String imgUrl;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
