/*
 * Holds one message for the message list and its local copy: ids, title, type, content and time,
 * plus the fields that depend on the type. Plain getters and setters; which fields carry meaning
 * depends on type, and the rest keep 0 or null.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A message of mess/getMessByUserId, also kept in the local table, whose id is messageId.
 * type 1 bill (orderState is the billId), 2 activity (activityId, activityName), 3 order (orderState).
 */
public class Information {
    /**
     * Also the row id of the local table, so two messages with the same id share one row.
     */
    private int messageId;
    private String title;
    private int type;
    private String content;
    private String time;
    /**
     * One int with two meanings, so a reader must check type before treating it as a bill id or as
     * an order state.
     */
    private int orderState;
    private int activityId;
    private String activityName;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
