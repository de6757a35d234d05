/*
 * Extends MessageBody with a res field whose body lists the online clients.
 */
package com.calrodor.luzongguan.bean;

public class RCWifiAllOnlineEventMessage extends MessageBody {
    private RCWifiAllOnlineEventRes res;

    public RCWifiAllOnlineEventRes getRes() {
        return res;
    }

    public void setRes(RCWifiAllOnlineEventRes res) {
        this.res = res;
    }
}
