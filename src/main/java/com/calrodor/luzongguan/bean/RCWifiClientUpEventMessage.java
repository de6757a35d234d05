/*
 * Extends MessageBody with a res field that holds an RCWifiClientUpEventRes and is null until set.
 */
package com.calrodor.luzongguan.bean;

public class RCWifiClientUpEventMessage extends MessageBody {

   private RCWifiClientUpEventRes res;

    public RCWifiClientUpEventRes getRes() {
        return res;
    }

    public void setRes(RCWifiClientUpEventRes res) {
        this.res = res;
    }

}
