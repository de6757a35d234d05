/*
 * Carries a wifi event payload of intf, ssid and an enabled flag, on top of the fields inherited
 * from BaseRCEventMessageCmd.
 */
package com.calrodor.luzongguan.bean;

public class RCWifiEventInfo extends BaseRCEventMessageCmd {

    private int intf; //2.4G或5G
    private String ssid;
    private boolean enabled; //整个wifi是否开启

    /**
     * Unset fields read as 0, null and false, and no setter checks its value.
     */
    public int getIntf() {
        return intf;
    }

    public void setIntf(int intf) {
        this.intf = intf;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
