/*
 * Describes one chart card: a background, a title, three ints named as colors and a cardType
 * string, with get and set methods and a toString of every field.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Every field is an int or a String, so Java serialization of this class needs no other type to be
 * Serializable.
 */
public class ShopChartCardItem implements Serializable {

    /**
     * The four int fields are stored as given with no range check and read 0 until set.
     */
    private int cardBg;
    private String cardTitle;
    private int activeColor;
    private int normalColor;
    private int lineColor;
    private String cardType; //用来表示type

    public int getCardBg() {
        return cardBg;
    }

    public void setCardBg(int cardBg) {
        this.cardBg = cardBg;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Strings are quoted and ints printed in signed decimal, so an int written as 0xFFFF0000 shows
     * here as -65536.
     */
    @Override
    public String toString() {
        return "ShopChartCardItem{" +
                "cardBg=" + cardBg +
                ", cardTitle='" + cardTitle + '\'' +
                ", activeColor=" + activeColor +
                ", normalColor=" + normalColor +
                ", lineColor=" + lineColor +
                ", cardType='" + cardType + '\'' +
                '}';
    }
}
