/*
 * Holds the settings shared by both guest bands: a live time that may be null and an isolation
 * flag.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class GuestNetworkConfigGlobal implements Serializable {
    private Integer live_time;
    private boolean isolation_enabled;

    public Integer getLive_time() {
        return live_time;
    }

    public void setLive_time(Integer live_time) {
        this.live_time = live_time;
    }

    /**
     * The getter is named like the field rather than isIsolation_enabled, so callers must read the
     * flag through isolation_enabled().
     */
    public boolean isolation_enabled() {
        return isolation_enabled;
    }

    public void setIsolation_enabled(boolean isolation_enabled) {
        this.isolation_enabled = isolation_enabled;
    }

    @Override
    public String toString() {
        return "GuestNetworkConfigGlobal{" +
                "live_time=" + live_time +
                ", isolation_enabled=" + isolation_enabled +
                '}';
    }
}
