/*
 * Holds the ping event details in body as an RCPingEventInfo, which stays null until set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCPingEventRes implements Serializable {
    private RCPingEventInfo body;

    public RCPingEventInfo getBody() {
        return body;
    }

    public void setBody(RCPingEventInfo body) {
        this.body = body;
    }
}
