/*
 * Groups Drawables for one item: one top image, an array of center images and one bottom image.
 */
package com.calrodor.luzongguan.bean;

import android.graphics.drawable.Drawable;

public class ShopEgItemInfo{
    private Drawable topImgRes;
    /**
     * The array is stored and returned by reference, so changes a caller makes to its elements
     * show up through the getter.
     */
    private Drawable[] centerImgResArr;
    private Drawable bottomImgRes;

    public Drawable getBottomImgRes() {
        return bottomImgRes;
    }

    public void setBottomImgRes(Drawable bottomImgRes) {
        this.bottomImgRes = bottomImgRes;
    }

    public Drawable[] getCenterImgResArr() {
        return centerImgResArr;
    }

    public void setCenterImgResArr(Drawable[] centerImgResArr) {
        this.centerImgResArr = centerImgResArr;
    }

    public Drawable getTopImgRes() {
        return topImgRes;
    }

    public void setTopImgRes(Drawable topImgRes) {
        this.topImgRes = topImgRes;
    }
}
