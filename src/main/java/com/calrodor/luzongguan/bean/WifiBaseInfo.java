/*
 * Holds one Wi-Fi radio's settings as fields with getters, setters and a toString that prints
 * every field. The Boolean getters turn an unset (null) flag into false. Band width mode turns -1
 * into 0 on both read and write, so callers get defined values even when incoming data left fields
 * empty. Number getters and setters box and unbox int fields.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * WiFi基础信息
 */

public class WifiBaseInfo implements Serializable {

    /**
     * enabled : true  wifi开启
         * ssid : forestHostWiFi-000 wifiId
         * broadcastssid : true  wifi是否隐藏
         * security_mode : WPAPSK  wifi加密方式
         * encrypt : TKIP
         * password : 12345678
         * power : 100
         * power_level : 0
         * channel : 0
         * net_type : 7
         * band_width_mode : 1
         * mac : 00:10:43:68:91:87
         * beacon : 100
         * apsd_enabled : false
         * ap_enabled : true
         * shortgi_enabled : true
         * mu_mimo_enabled : false
         * beamforming_enabled : false
         * wmm_enabled : false
     */

    private Boolean enabled;//是否开启
    private String ssid;//WiFiID
    private Boolean broadcastssid;//是否广播WifiID，即隐藏wifiID
    private String security_mode;//wifi加密方式
    private String encrypt;//AES/TKIP
    private String password;//密码
    private int power;//功率
    private int power_level;//功率
    private int channel;
    private int net_type;
    private int band_width_mode;
    private String mac;

    private int beacon;//Beacon间隔
    private Boolean apsd_enabled;//低功耗


    private Boolean ap_enabled;//稳定模式

    private Boolean shortgi_enabled;//短间隔
    private Boolean mu_mimo_enabled;//MU-MIMO模式
    private Boolean beamforming_enabled;//Beamforming
    private Boolean wmm_enabled;//WMM

    private boolean association_enabled;//关联设备

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * A stored -1 can only come from writing the field without going through setBand_width_mode,
     * which never stores -1. Example: field -1 returns 0, field 2 returns 2.
     */
    public Integer getBand_width_mode() {
        if (this.band_width_mode == -1) {
            return 0;
        }
        return this.band_width_mode;
    }

    /**
     * Stores 0 for -1 and any other value as given. The comparison unboxes the argument, so null
     * throws NullPointerException.
     */
    public void setBand_width_mode(Integer band_width_mode) {
        if (band_width_mode == -1) {
            this.band_width_mode = 0;
        } else {
            this.band_width_mode = band_width_mode;
        }

    }

    public Integer getPower() {
        return power;
    }

    /**
     * Unboxes the argument into an int field, so null throws NullPointerException. The same holds
     * for every Integer setter in this class.
     */
    public void setPower(Integer power) {
        this.power = power;
    }

    public Integer getBeacon() {
        return beacon;
    }

    public void setBeacon(Integer beacon) {
        this.beacon = beacon;
    }

    /**
     * A null field means the flag was never set and reads as false. The same mapping is used by
     * every Boolean getter here.
     */
    public Boolean getShortgi_enabled() {
        return shortgi_enabled == null? false:shortgi_enabled;
    }

    public void setShortgi_enabled(Boolean shortgi_enabled) {
        this.shortgi_enabled = shortgi_enabled;
    }

    public Boolean getBroadcastssid() {
        return broadcastssid == null? false:broadcastssid;
    }

    public void setBroadcastssid(Boolean broadcastssid) {
        this.broadcastssid = broadcastssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getAp_enabled() {
        return ap_enabled == null? false:ap_enabled;
    }

    public void setAp_enabled(Boolean ap_enabled) {
        this.ap_enabled = ap_enabled;
    }

    public Boolean getWmm_enabled() {
        return wmm_enabled == null? false:wmm_enabled;
    }

    public void setWmm_enabled(Boolean wmm_enabled) {
        this.wmm_enabled = wmm_enabled;
    }

    public String getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(String security_mode) {
        this.security_mode = security_mode;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Boolean getApsd_enabled() {
        return apsd_enabled == null? false:apsd_enabled;
    }

    public void setApsd_enabled(Boolean apsd_enabled) {
        this.apsd_enabled = apsd_enabled;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public Integer getNet_type() {
        return net_type;
    }

    public void setNet_type(Integer net_type) {
        this.net_type = net_type;
    }

    /**
     * Returns a primitive, and the null check keeps unboxing from failing, so an unset radio reads
     * as disabled.
     */
    public boolean getEnabled() {
        return enabled == null? false:enabled;
    }

    /**
     * Takes a primitive, so after any call the field can no longer be null.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getMu_mimo_enabled() {
        return mu_mimo_enabled == null? false:mu_mimo_enabled;
    }

    public void setMu_mimo_enabled(Boolean mu_mimo_enabled) {
        this.mu_mimo_enabled = mu_mimo_enabled;
    }

    public Boolean getBeamforming_enabled() {
        return beamforming_enabled == null? false:beamforming_enabled;
    }

    public void setBeamforming_enabled(Boolean beamforming_enabled) {
        this.beamforming_enabled = beamforming_enabled;
    }

    public Integer getPower_level() {
        return power_level;
    }

    public void setPower_level(Integer power_level) {
        this.power_level = power_level;
    }

    /**
     * Backed by a primitive, so it defaults to false, has no null case and uses the is- prefix
     * unlike the other flags.
     */
    public boolean isAssociation_enabled() {
        return association_enabled;
    }

    public void setAssociation_enabled(boolean association_enabled) {
        this.association_enabled = association_enabled;
    }

    /**
     * Prints the raw fields rather than the getters, so unset flags show null and band_width_mode
     * shows its stored value.
     */
    @Override
    public String toString() {
        return "WifiBaseInfo{" +
                "enabled=" + enabled +
                ", ssid='" + ssid + '\'' +
                ", broadcastssid=" + broadcastssid +
                ", security_mode='" + security_mode + '\'' +
                ", encrypt='" + encrypt + '\'' +
                ", password='" + password + '\'' +
                ", power=" + power +
                ", power_level=" + power_level +
                ", channel=" + channel +
                ", net_type=" + net_type +
                ", band_width_mode=" + band_width_mode +
                ", mac='" + mac + '\'' +
                ", beacon=" + beacon +
                ", apsd_enabled=" + apsd_enabled +
                ", ap_enabled=" + ap_enabled +
                ", shortgi_enabled=" + shortgi_enabled +
                ", mu_mimo_enabled=" + mu_mimo_enabled +
                ", beamforming_enabled=" + beamforming_enabled +
                ", wmm_enabled=" + wmm_enabled +
                ", association_enabled=" + association_enabled +
                '}';
    }

}
