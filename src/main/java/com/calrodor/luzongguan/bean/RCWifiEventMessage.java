/*
 * Adds a res field holding an RCWifiEventRes to MessageBody; callers read res, then its body.
 */
package com.calrodor.luzongguan.bean;

public class RCWifiEventMessage extends MessageBody {

    private RCWifiEventRes res;

    public RCWifiEventRes getRes() {
        return res;
    }

    public void setRes(RCWifiEventRes res) {
        this.res = res;
    }
}
