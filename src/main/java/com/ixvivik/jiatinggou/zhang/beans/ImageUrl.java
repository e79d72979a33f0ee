package com.ixvivik.jiatinggou.zhang.beans;

/**
 * An image of a review.
 */
public class ImageUrl {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
