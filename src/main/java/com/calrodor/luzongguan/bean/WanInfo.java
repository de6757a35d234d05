/*
 * Holds one WAN interface's settings and state as plain fields, with get and set methods and a
 * toString that writes out every field. WanInfoMessageResponseRes carries it as body, inside the
 * res field of WanInfoMessageReponse. No getter substitutes a default, so unset Strings come back
 * null, ints 0 and booleans false. No setter validates its value or links one field to another.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization needs no other type to be
 * Serializable; with no serialVersionUID declared, the runtime derives one from the class shape,
 * so changing the fields means older serialized copies stop reading back.
 */
public class WanInfo implements Serializable {

    private String type; // WAN接口名
    private String connect_type;// 连接方式
    /**
     * Addresses are kept as raw text with no parsing or format check, so a malformed value passes
     * through unchanged.
     */
    private String ip;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;
    /**
     * mtu and mtu_negotiable are both ints; mtu_negotiable is not a boolean, so any integer it
     * receives is kept as is.
     */
    private int mtu;
    private int mtu_negotiable;
    private boolean stp;
    private String account;
    private String password;
    /**
     * macCloneEnabled and macCloneMac are separate from mac below; setting either one does not
     * change mac.
     */
    private boolean macCloneEnabled;
    private String macCloneMac;
    /**
     * Held as a double, so fractional values survive; idle_time below is a double too.
     */
    private double uptime;
    private String mac;
    /**
     * The three advanced flags for dhcp, pppoe and static are independent booleans; nothing here
     * ties them to connect_type or stops more than one from being true.
     */
    private boolean dhcp_advanced_enabled;
    private String pppoe_method;
    /**
     * pedial_period is an int, so unlike idle_time it cannot hold a fractional value.
     */
    private int pedial_period;
    private double idle_time;
    /**
     * status is an int with no meaning defined in this class; 0 is also what an unset object
     * returns.
     */
    private int status;
    private boolean pppoe_advanced_enabled;
    private boolean static_advanced_enabled;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public int getMtu_negotiable() {
        return mtu_negotiable;
    }

    public void setMtu_negotiable(int mtu_negotiable) {
        this.mtu_negotiable = mtu_negotiable;
    }

    public boolean isStp() {
        return stp;
    }

    public void setStp(boolean stp) {
        this.stp = stp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isMacCloneEnabled() {
        return macCloneEnabled;
    }

    public void setMacCloneEnabled(boolean macCloneEnabled) {
        this.macCloneEnabled = macCloneEnabled;
    }

    public String getMacCloneMac() {
        return macCloneMac;
    }

    public void setMacCloneMac(String macCloneMac) {
        this.macCloneMac = macCloneMac;
    }

    public double getUptime() {
        return uptime;
    }

    public void setUptime(double uptime) {
        this.uptime = uptime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isDhcp_advanced_enabled() {
        return dhcp_advanced_enabled;
    }

    public void setDhcp_advanced_enabled(boolean dhcp_advanced_enabled) {
        this.dhcp_advanced_enabled = dhcp_advanced_enabled;
    }

    public String getPppoe_method() {
        return pppoe_method;
    }

    public void setPppoe_method(String pppoe_method) {
        this.pppoe_method = pppoe_method;
    }

    public int getPedial_period() {
        return pedial_period;
    }

    public void setPedial_period(int pedial_period) {
        this.pedial_period = pedial_period;
    }

    public double getIdle_time() {
        return idle_time;
    }

    public void setIdle_time(double idle_time) {
        this.idle_time = idle_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPppoe_advanced_enabled() {
        return pppoe_advanced_enabled;
    }

    public void setPppoe_advanced_enabled(boolean pppoe_advanced_enabled) {
        this.pppoe_advanced_enabled = pppoe_advanced_enabled;
    }

    public boolean isStatic_advanced_enabled() {
        return static_advanced_enabled;
    }

    public void setStatic_advanced_enabled(boolean static_advanced_enabled) {
        this.static_advanced_enabled = static_advanced_enabled;
    }

    /**
     * Fields appear in declaration order; Strings are wrapped in single quotes while numbers and
     * booleans are bare, so an unset String shows as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "WanInfo{" +
                "type='" + type + '\'' +
                ", connect_type='" + connect_type + '\'' +
                ", ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", mtu=" + mtu +
                ", mtu_negotiable=" + mtu_negotiable +
                ", stp=" + stp +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", macCloneEnabled=" + macCloneEnabled +
                ", macCloneMac='" + macCloneMac + '\'' +
                ", uptime=" + uptime +
                ", mac='" + mac + '\'' +
                ", dhcp_advanced_enabled=" + dhcp_advanced_enabled +
                ", pppoe_method='" + pppoe_method + '\'' +
                ", pedial_period=" + pedial_period +
                ", idle_time=" + idle_time +
                ", status=" + status +
                ", pppoe_advanced_enabled=" + pppoe_advanced_enabled +
                ", static_advanced_enabled=" + static_advanced_enabled +
                '}';
    }
}
