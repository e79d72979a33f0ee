/*
 * Carries one review of a good for display: text fields for the reviewer, content, time, sku and
 * avatar, plus the review's pictures. It has no logic; each setter stores the value given, and
 * unset fields stay null.
 */
package com.ixvivik.jiatinggou.zhang.beans;

import java.util.List;

/**
 * A review of shop/getComBygoodId: code is the reviewer's phone.
 */
public class CommentListBean {
    private String code;
    private String content;
    private String time;
    private String sku;
    private String headImg;
    /**
     * Held by reference, not copied; each ImageUrl holds one picture path, and the list is null
     * until set.
     */
    private List<ImageUrl> goodValuationImgList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public List<ImageUrl> getGoodValuationImgList() {
        return goodValuationImgList;
    }

    public void setGoodValuationImgList(List<ImageUrl> goodValuationImgList) {
        this.goodValuationImgList = goodValuationImgList;
    }
}
