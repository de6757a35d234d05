package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * A client left the router's Wi-Fi.
 */
public class RCWifiClientDownEventInfo extends BaseRCEventMessageCmd implements Serializable {
    private String hostname;

    public String getHostname() {
        return hostname;
    }
}
