/*
 * Extends MessageBody with a res field that holds an RCPingEventRes.
 */
package com.calrodor.luzongguan.bean;

public class RCPingEventMessage extends MessageBody {

    private RCPingEventRes res;

    public RCPingEventRes getRes() {
        return res;
    }

    public void setRes(RCPingEventRes res) {
        this.res = res;
    }
}
