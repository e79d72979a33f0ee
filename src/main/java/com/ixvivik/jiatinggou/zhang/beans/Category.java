/*
 * Plain holder for a category tag: its display name, a colour string in rgb, tagExp and a numeric
 * tagId.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * 分类的标签bean
 */
public class Category{
    String name;
    String rgb;
    String tagExp;
    int tagId;

    public Category() {
    }

    /**
     * Takes rgb first and name second; tagExp stays null and tagId stays 0.
     */
    public Category(String rgb, String name) {
        this.name = name;
        this.rgb = rgb;
    }

    public Category(String name, String rgb, String tagExp, int tagid) {
        this.name = name;
        this.rgb = rgb;
        this.tagExp = tagExp;
        this.tagId = tagid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getTagExp() {
        return tagExp;
    }

    public void setTagExp(String tagExp) {
        this.tagExp = tagExp;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }


}
