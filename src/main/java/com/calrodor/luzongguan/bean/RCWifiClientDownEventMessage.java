/*
 * Extends MessageBody with a res field that holds an RCWifiClientDownEventRes.
 */
package com.calrodor.luzongguan.bean;

public class RCWifiClientDownEventMessage extends MessageBody {
    private RCWifiClientDownEventRes res;

    public RCWifiClientDownEventRes getRes() {
        return res;
    }

    public void setRes(RCWifiClientDownEventRes res) {
        this.res = res;
    }
}
