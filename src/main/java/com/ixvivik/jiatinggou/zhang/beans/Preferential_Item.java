/*
 * Holds one discount line of the checkout: an id, a name, a colour, a description and an amount.
 * The five-argument constructor sets every field at once; the empty one leaves them null or 0 for
 * the setters.
 */
package com.ixvivik.jiatinggou.zhang.beans;

/**
 * A discount row of the checkout, made by the screen.
 */
public class Preferential_Item {
    private int preferentialId;
    private String name;
    /**
     * A colour kept as text; nothing here parses or checks it.
     */
    private String rgb;
    private String description;
    /**
     * A double amount, like the money fields of OrderData.
     */
    private double price;

    public Preferential_Item() {
    }

    public Preferential_Item(int preferentialId, String name, String rgb, String description, double price) {
        this.preferentialId = preferentialId;
        this.name = name;
        this.rgb = rgb;
        this.description = description;
        this.price = price;
    }

    public int getPreferentialId() {
        return preferentialId;
    }

    public void setPreferentialId(int preferentialId) {
        this.preferentialId = preferentialId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
