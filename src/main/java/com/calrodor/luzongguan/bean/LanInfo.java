/*
 * Holds a device's LAN settings: address, masks, gateway, two DNS servers, a DHCP range and flag,
 * a time value and a list of hosts. Every getter returns its field as stored, except
 * getDhcp_enabled, which turns a missing flag into false.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LanInfo implements Serializable{

    private String mac;
    private String dns1;
    /**
     * Starts as an empty list, so getHosts gives a non-null list on a fresh object, though
     * setHosts can still replace it with null. Elements are typed as Object, so callers must cast
     * or inspect each entry.
     */
    private List<Object> hosts = new ArrayList<Object>();
    private String ip;
    private String dhcp_net_mask;
    /**
     * Boxed so that the stored value can be null when the flag was never given.
     */
    private Boolean dhcp_enabled;
    /**
     * Boxed Integer that may be null; unboxing the getter's result into an int throws when it is.
     */
    private Integer time;
    private String net_mask;
    private String ipaddr_end;
    private String ipaddr_start;
    private String dns2;
    private String gateway;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }
    public List<Object> getHosts() {
        return hosts;
    }

    public void setHosts(List<Object> hosts) {
        this.hosts = hosts;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDhcp_net_mask() {
        return dhcp_net_mask;
    }

    public void setDhcp_net_mask(String dhcp_net_mask) {
        this.dhcp_net_mask = dhcp_net_mask;
    }

    /**
     * Maps null to false: a null field gives false and Boolean.TRUE gives true, so callers never
     * get null from here.
     */
    public Boolean getDhcp_enabled() {
        return dhcp_enabled != null ? dhcp_enabled : false;
    }

    public void setDhcp_enabled(Boolean dhcp_enabled) {
        this.dhcp_enabled = dhcp_enabled;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getNet_mask() {
        return net_mask;
    }

    public void setNet_mask(String net_mask) {
        this.net_mask = net_mask;
    }

    public String getIpaddr_end() {
        return ipaddr_end;
    }

    public void setIpaddr_end(String ipaddr_end) {
        this.ipaddr_end = ipaddr_end;
    }

    public String getIpaddr_start() {
        return ipaddr_start;
    }

    public void setIpaddr_start(String ipaddr_start) {
        this.ipaddr_start = ipaddr_start;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * Prints dhcp_enabled as stored, so a missing flag shows as null here even though
     * getDhcp_enabled reports false.
     */
    @Override
    public String toString() {
        return "LanInfo{" +
                "mac='" + mac + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", hosts=" + hosts +
                ", ip='" + ip + '\'' +
                ", dhcp_net_mask='" + dhcp_net_mask + '\'' +
                ", dhcp_enabled=" + dhcp_enabled +
                ", time=" + time +
                ", net_mask='" + net_mask + '\'' +
                ", ipaddr_end='" + ipaddr_end + '\'' +
                ", ipaddr_start='" + ipaddr_start + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", gateway='" + gateway + '\'' +
                '}';
    }
}
