/*
 * Settings for one wireless network: whether it is enabled, its SSID, whether that SSID is
 * broadcast, and the security mode and encryption as strings.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class FreeWifiConfig2G implements Serializable {
    /**
     * Both booleans default to false, so a config whose flags are never set reads as disabled and
     * not broadcast.
     */
    private boolean enabled;
    private String ssid;
    private boolean broadcastssid;
    /**
     * The snake-case name carries over into getSecurity_mode and setSecurity_mode.
     */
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

    @Override
    public String toString() {
        // Quotes the strings but not the booleans, for example FreeWifiConfig2G{enabled=true,
        // ssid='x', broadcastssid=false, ...}; unset strings print as null.
        return "FreeWifiConfig2G{" +
                "enabled=" + enabled +
                ", ssid='" + ssid + '\'' +
                ", broadcastssid=" + broadcastssid +
                ", security_mode='" + security_mode + '\'' +
                ", encrypt='" + encrypt + '\'' +
                '}';
    }

}
