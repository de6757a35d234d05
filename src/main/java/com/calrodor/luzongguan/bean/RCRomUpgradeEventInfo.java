/*
 * Adds the target software version and the upgrade result to BaseRCEventMessageCmd, both as raw
 * strings that nothing here parses or checks.
 */
package com.calrodor.luzongguan.bean;

/**rom升级事件
 */
public class RCRomUpgradeEventInfo extends BaseRCEventMessageCmd {

    private String curVersion;//当前要升级的软件版本
    private String result;//升级结果

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
