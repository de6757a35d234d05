/*
 * Wraps the nested 2G wifi settings.
 */
package com.calrodor.luzongguan.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SsrpWifiConfig implements Serializable {

    @Expose
    @SerializedName(value = "2g")
    private SsrpWifiConfig2G info2G;

    public SsrpWifiConfig2G getInfo2G() {
        return info2G;
    }

    public void setInfo2G(SsrpWifiConfig2G info2G) {
        this.info2G = info2G;
    }


    @Override
    public String toString() {
        return "SsrpWifiConfig{" +
                "info2G=" + info2G +
                '}';
    }
}
