package com.ixvivik.jiatinggou.zhang.beans;

/**
 * The local table of the order messages already opened; its id is messageId.
 */
public class MessageId {
    private int messageId;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
