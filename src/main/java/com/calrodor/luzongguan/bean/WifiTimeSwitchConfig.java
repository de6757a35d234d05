/*
 * Adds an on/off flag and the hours and minutes at which Wi-Fi turns off and back on to the base
 * response fields.
 */
package com.calrodor.luzongguan.bean;

public class WifiTimeSwitchConfig extends BaseResponseModel {

    private boolean enable;
    /**
     * The four time fields start at -1 rather than 0, so a time that was never set can be told
     * apart from midnight, which is hour 0, minute 0.
     */
    private int downtime_hour = -1;// 关闭小时
    private int downtime_min = -1;// 关闭分钟
    private int uptime_hour = -1;// 开启小时
    private int uptime_min = -1;// 开启分钟

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getDowntime_hour() {
        return downtime_hour;
    }

    public void setDowntime_hour(int downtime_hour) {
        this.downtime_hour = downtime_hour;
    }

    public int getDowntime_min() {
        return downtime_min;
    }

    public void setDowntime_min(int downtime_min) {
        this.downtime_min = downtime_min;
    }

    public int getUptime_hour() {
        return uptime_hour;
    }

    public void setUptime_hour(int uptime_hour) {
        this.uptime_hour = uptime_hour;
    }

    public int getUptime_min() {
        return uptime_min;
    }

    public void setUptime_min(int uptime_min) {
        this.uptime_min = uptime_min;
    }
}
