/*
 * A customer service entry: a contact type code with its text.
 */
package com.ixvivik.jiatinggou.liu.beans;

/**
 * A customer service row: type 0 QQ, 1 WeChat, 2 phone.
 */
public class KefuItem {
    private int type;
    private String content;

    public KefuItem() {
    }

    /**
     * Builds an entry by hand; the type is stored without any check.
     */
    public KefuItem(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
