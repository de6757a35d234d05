/*
 * Holds one RCWifiEventInfo as body; the res field of RCWifiEventMessage refers to this type.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCWifiEventRes implements Serializable {

    private RCWifiEventInfo body;


    public RCWifiEventInfo getBody() {
        return body;
    }

    public void setBody(RCWifiEventInfo body) {
        this.body = body;
    }
}
