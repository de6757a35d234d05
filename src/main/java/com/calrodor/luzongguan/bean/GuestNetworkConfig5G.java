/*
 * Holds the 5g guest network settings: the same five fields as GuestNetworkConfig2G plus a
 * same_as_2g flag. Getters and setters pass every value through unchanged.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class GuestNetworkConfig5G implements Serializable {
    private String encrypt;
    private String ssid;
    /**
     * Defaults to false when never set, so a missing value reads as disabled.
     */
    private boolean enabled;
    private String password;
    private String security_mode;
    /**
     * Primitive flag that reads false unless set; this class only stores it and copies no 2g
     * values when it is true.
     */
    private boolean same_as_2g;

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

    public boolean isSame_as_2g() {
        return same_as_2g;
    }

    public void setSame_as_2g(boolean same_as_2g) {
        this.same_as_2g = same_as_2g;
    }

    /**
     * Lists every field in declaration order, ending with same_as_2g.
     */
    @Override
    public String toString() {
        return "GuestNetworkConfig5G{" +
                "encrypt='" + encrypt + '\'' +
                ", ssid='" + ssid + '\'' +
                ", enabled=" + enabled +
                ", password='" + password + '\'' +
                ", security_mode='" + security_mode + '\'' +
                ", same_as_2g=" + same_as_2g +
                '}';
    }
}
