package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * A client joined the router's Wi-Fi.
 */
public class RCWifiClientUpEventInfo extends BaseRCEventMessageCmd implements Serializable {
    private String hostname;

    public String getHostname() {
        return hostname;
    }
}
