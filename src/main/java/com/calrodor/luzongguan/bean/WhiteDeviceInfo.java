/*
 * Same shape as BlackDeviceInfo, except that conn_type has a setter but no getter.
 * WhiteListAdapter2 reads only the host name and MAC.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * A device on the Wi-Fi whitelist.
 */
public class WhiteDeviceInfo implements Serializable {
    private String hostName;
    private String mac;
    private String conn_type;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setConn_type(String conn_type) {
        this.conn_type = conn_type;
    }
}
