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

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public long getUp() {
        return up;
    }

    public long getDown() {
        return down;
    }
}
