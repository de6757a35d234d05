/*
 * Wraps one RCWifiClientUpEventInfo as body; a non-null body must be Serializable whenever this
 * wrapper is Java-serialized.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCWifiClientUpEventRes implements Serializable {

    private RCWifiClientUpEventInfo body;

    public RCWifiClientUpEventInfo getBody() {
        return body;
    }

    public void setBody(RCWifiClientUpEventInfo body) {
        this.body = body;
    }
}
