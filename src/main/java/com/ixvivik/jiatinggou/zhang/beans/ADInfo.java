/*
 * Holds one advertisement entry: name, image URL, link, serial number and goodShopBrandId, all
 * read and written through plain accessors.
 */
package com.ixvivik.jiatinggou.zhang.beans;

public class ADInfo {

     private String name;
     private String imgUrl;
     private String link;
     private int serial;
     private String goodShopBrandId;

    /**
     * Sets only the image URL; every other field stays null or 0.
     */
    public ADInfo(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ADInfo() {
    }

    public String getGoodShopBrandId() {
        return goodShopBrandId;
    }

    public void setGoodShopBrandId(String goodShopBrandId) {
        this.goodShopBrandId = goodShopBrandId;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }
}
