package com.ixvivik.jiatinggou.zhang.beans;

import android.graphics.Bitmap;
import java.util.List;

/**
 * A good of an order to review (order/findOrderGoodByOrderId). comment (1 好评, 2 中评, 3 差评), content and
 * mBitmaps are filled in by the review screen.
 */
public class CommentBean {
    private int goodId;
    private String imgUrl;
    private String content;
    private int comment;
    private List<Bitmap> mBitmaps;

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public List<Bitmap> getmBitmaps() {
        return mBitmaps;
    }

    public void setmBitmaps(List<Bitmap> mBitmaps) {
        this.mBitmaps = mBitmaps;
    }
}
