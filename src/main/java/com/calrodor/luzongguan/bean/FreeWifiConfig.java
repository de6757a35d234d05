/*
 * Wraps a single FreeWifiConfig2G, which Gson reads from and writes to the JSON key 2g.
 */
package com.calrodor.luzongguan.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeWifiConfig implements Serializable {

    /**
     * SerializedName maps the key 2g onto info2G; Expose only matters when Gson is built to honour
     * it.
     */
    @SerializedName("2g")
    @Expose
    private FreeWifiConfig2G info2G;

    public FreeWifiConfig2G getInfo2G() {
        return info2G;
    }

    public void setInfo2G(FreeWifiConfig2G info2G) {
        this.info2G = info2G;
    }

    @Override
    public String toString() {
        return "FreeWifiConfig{" +
                "info2G=" + info2G +
                '}';
    }
    
}
