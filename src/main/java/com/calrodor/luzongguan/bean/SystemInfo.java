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

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSoft_version() {
        return soft_version;
    }

    public void setSoft_version(String soft_version) {
        this.soft_version = soft_version;
    }

    public String getHard_version() {
        return hard_version;
    }

    public void setHard_version(String hard_version) {
        this.hard_version = hard_version;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public Double getCpu_used() {
        return cpu_used;
    }

    public void setCpu_used(Double cpu_used) {
        this.cpu_used = cpu_used;
    }
}
