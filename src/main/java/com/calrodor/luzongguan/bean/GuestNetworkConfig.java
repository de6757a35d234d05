/*
 * Groups the guest network settings into a 2g part, a 5g part and a global part, each its own
 * object; Gson leaves any part that is absent from the input null.
 */
package com.calrodor.luzongguan.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuestNetworkConfig implements Serializable {
    /**
     * A Java field name cannot start with a digit, so the JSON key "2g" is bound by annotation;
     * renaming the field does not change the key.
     */
    @SerializedName("2g")
    private GuestNetworkConfig2G _2g;
    private GuestNetworkConfigGlobal global;
    @SerializedName("5g")
    private GuestNetworkConfig5G _5g;

    public GuestNetworkConfigGlobal getGlobal() {
        return global;
    }

    public void setGlobal(GuestNetworkConfigGlobal global) {
        this.global = global;
    }

    public GuestNetworkConfig2G get_2g() {
        return _2g;
    }

    public void set_2g(GuestNetworkConfig2G _2g) {
        this._2g = _2g;
    }

    public GuestNetworkConfig5G get_5g() {
        return _5g;
    }

    public void set_5g(GuestNetworkConfig5G _5g) {
        this._5g = _5g;
    }

    @Override
    public String toString() {
        return "GuestNetworkConfig{" +
                "_2g=" + _2g +
                ", global=" + global +
                ", _5g=" + _5g +
                '}';
    }
}
