/*
 * Holds one WifiInfo2G, written and read under the JSON key "2g".
 */
package com.calrodor.luzongguan.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiInfo implements Serializable {

    @SerializedName("2g")
    @Expose
    private WifiInfo2G info2G;

    public WifiInfo2G getInfo2G() {
        return info2G;
    }

    public void setInfo2G(WifiInfo2G info2G) {
        this.info2G = info2G;
    }

    @Override
    public String toString() {
        return "WifiInfo{" +
                "info2G=" + info2G +
                '}';
    }
}
