/*
 * Holds an RCRomUpgradeRemindEventBody in body, the level between the remind message and its ucode
 * field.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**rom升级提醒事件
 */
public class RCRomUpgradeRemindEventRes implements Serializable {
    private RCRomUpgradeRemindEventBody body;

    public RCRomUpgradeRemindEventBody getBody() {
        return body;
    }

    public void setBody(RCRomUpgradeRemindEventBody body) {
        this.body = body;
    }
}
