/*
 * Holds one line of a coins or points history: a time string, a description and an int amount,
 * with plain getters and setters.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A record of coins or points: number is the amount.
 */
public class CzRecord {
    private String time;
    private String content;
    /**
     * Whole units only; 0 until set.
     */
    private int number;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
