/*
 * Holds the RCWifiAllOnlineEventInfo in body; the client list is read through
 * getBody().getClient().
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCWifiAllOnlineEventRes implements Serializable {
    private RCWifiAllOnlineEventInfo body;

    public RCWifiAllOnlineEventInfo getBody() {
        return body;
    }

    public void setBody(RCWifiAllOnlineEventInfo body) {
        this.body = body;
    }

}
