/*
 * Holds an RCWifiClientDownEventInfo in body, which is null until set and is reached from the
 * message through getRes().getBody().
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCWifiClientDownEventRes implements Serializable {

    private RCWifiClientDownEventInfo body;

    public RCWifiClientDownEventInfo getBody() {
        return body;
    }

    public void setBody(RCWifiClientDownEventInfo body) {
        this.body = body;
    }


}
