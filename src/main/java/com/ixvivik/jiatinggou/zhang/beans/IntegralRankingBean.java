package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A user of the points ranking: code is the phone; pos is the rank the screen gives it.
 */
public class IntegralRankingBean {
    private String code;
    private int score;
    private String headImg;
    private int pos;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
