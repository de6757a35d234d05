/*
 * Holds two int settings, ktime and logout_type, and a list of ShopRouterConfigImgItem, which the
 * getter returns by reference.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

public class ShopRouterConfigData implements Serializable {

    private int ktime;
    private int logout_type;
    /**
     * Java serialization of this object also writes the list and its items, so the elements of a
     * non-null list must be Serializable.
     */
    private List<ShopRouterConfigImgItem> imgs;

    public int getKtime() {
        return ktime;
    }

    public void setKtime(int ktime) {
        this.ktime = ktime;
    }

    public int getLogout_type() {
        return logout_type;
    }

    public void setLogout_type(int logout_type) {
        this.logout_type = logout_type;
    }

    public List<ShopRouterConfigImgItem> getImgs() {
        return imgs;
    }

    public void setImgs(List<ShopRouterConfigImgItem> imgs) {
        this.imgs = imgs;
    }

    /**
     * The list prints through its own toString and each item through its own; a null list prints
     * as null.
     */
    @Override
    public String toString() {
        return "ShopRouterConfigData{" +
                "ktime=" + ktime +
                ", logout_type=" + logout_type +
                ", imgs=" + imgs +
                '}';
    }
}
