/*
 * Holds one band's guest network settings: an on/off flag, the network name, the password, and two
 * text fields for encryption and security mode. Getters and setters store and return each value
 * unchanged.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class GuestNetworkConfig2G implements Serializable {
    private String encrypt;
    private String ssid;
    /**
     * Primitive, so an object that never had this set reads as disabled (false) rather than null.
     */
    private boolean enabled;
    private String password;
    /**
     * The underscore spelling is kept in both the field and getSecurity_mode/setSecurity_mode, and
     * renaming either changes the name that other code must call.
     */
    private String security_mode;

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(String security_mode) {
        this.security_mode = security_mode;
    }

    @Override
    public String toString() {
        return "GuestNetworkConfig2G{" +
                "encrypt='" + encrypt + '\'' +
                ", ssid='" + ssid + '\'' +
                ", enabled=" + enabled +
                ", password='" + password + '\'' +
                ", security_mode='" + security_mode + '\'' +
                '}';
    }
}
