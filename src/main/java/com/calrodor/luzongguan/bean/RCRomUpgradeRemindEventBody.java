/*
 * Adds one ucode string to the fields of BaseRCEventMessageCmd and stores it without checks.
 */
package com.calrodor.luzongguan.bean;

/**rom升级提醒事件
 */
public class RCRomUpgradeRemindEventBody extends BaseRCEventMessageCmd {
    private String ucode;

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
