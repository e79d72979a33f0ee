/*
 * Carries one community post: the reviewer's code, avatar, points and time, the review text and
 * pictures, and the reviewed good's id, name and brand. Getters and setters only, with no checks;
 * references are stored as given.
 */
package com.ixvivik.jiatinggou.zhang.beans;

import java.util.List;

/**
 * A post of the buyers' community: a review with its good's name and brand; score is the buyer's points.
 */
public class Community {
    private String code;
    private String time;
    /**
     * An int, so points here are whole numbers, unlike the double points of OrderData.
     */
    private int score;
    private String brand;
    private String name;
    /**
     * The same int id as the goodId of the goods beans; 0 until set.
     */
    private int goodId;
    private String content;
    /**
     * Null until set; each entry carries one picture path.
     */
    private List<ImageUrl> goodValuationImgList;
    private String headImg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageUrl> getGoodValuationImgList() {
        return goodValuationImgList;
    }

    public void setGoodValuationImgList(List<ImageUrl> goodValuationImgList) {
        this.goodValuationImgList = goodValuationImgList;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
