package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Speed limit of one device, in bytes per second; 0 means no limit.
 */
public class QoSBandwidthConfigItemInfo implements Serializable {
    private String hostname;
    private String ip;
    private String mac;
    private long up;
    private long down;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getUp() {
        return up;
    }

    public void setUp(long up) {
        this.up = up;
    }

    public long getDown() {
        return down;
    }

    public void setDown(long down) {
        this.down = down;
    }
}
