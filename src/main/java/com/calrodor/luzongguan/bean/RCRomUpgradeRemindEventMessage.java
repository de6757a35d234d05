/*
 * Extends MessageBody with a res field; the remind details come from res.getBody().
 */
package com.calrodor.luzongguan.bean;

/**rom升级提醒事件
 */
public class RCRomUpgradeRemindEventMessage extends MessageBody {
    private RCRomUpgradeRemindEventRes res;
    public RCRomUpgradeRemindEventRes getRes() {
        return res;
    }

    public void setRes(RCRomUpgradeRemindEventRes res) {
        this.res = res;
    }
}
