/*
 * Holds the 2G wifi settings nested in SsrpWifiConfig: an enabled flag, the ssid, a broadcastssid
 * flag and two text fields, security_mode and encrypt, all stored without checks.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Reached through the Gson-annotated info2G field, so under Gson's default naming each field name
 * here is its JSON key, and renaming a field changes its key.
 */
public class SsrpWifiConfig2G implements Serializable {
    private boolean enabled;
    private String ssid;
    private boolean broadcastssid;
    private String security_mode;
    private String encrypt;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isBroadcastssid() {
        return broadcastssid;
    }

    public void setBroadcastssid(boolean broadcastssid) {
        this.broadcastssid = broadcastssid;
    }

    public String getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(String security_mode) {
        this.security_mode = security_mode;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Quotes the three Strings and leaves both booleans bare.
     */
    @Override
    public String toString() {
        return "SsrpWifiConfig2G{" +
                "enabled=" + enabled +
                ", ssid='" + ssid + '\'' +
                ", broadcastssid=" + broadcastssid +
                ", security_mode='" + security_mode + '\'' +
                ", encrypt='" + encrypt + '\'' +
                '}';
    }
}
