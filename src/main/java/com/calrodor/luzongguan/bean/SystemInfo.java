package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Router identity and load. uptime is in seconds, as a decimal string; cpu_used is a percent.
 */
public class SystemInfo extends BaseResponseModel implements Serializable {
    private String name;
    private String sn;
    private String soft_version;
    private String hard_version;
    private String uptime;
    private Double cpu_used;

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getSoft_version() {
        return soft_version;
    }

    public String getHard_version() {
        return hard_version;
    }

    public String getUptime() {
        return uptime;
    }

    public Double getCpu_used() {
        return cpu_used;
    }
}
