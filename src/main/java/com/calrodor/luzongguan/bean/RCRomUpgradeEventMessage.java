/*
 * Extends MessageBody with a res field that holds the ROM upgrade event wrapper.
 */
package com.calrodor.luzongguan.bean;

public class RCRomUpgradeEventMessage extends MessageBody {

    private RCRomUpgradeEventRes res;

    public RCRomUpgradeEventRes getRes() {
        return res;
    }

    public void setRes(RCRomUpgradeEventRes res) {
        this.res = res;
    }
}
