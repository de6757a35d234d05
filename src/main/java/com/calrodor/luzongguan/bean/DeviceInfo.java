/*
 * Describes one device attached to the router: its names, IP and MAC, lease time, up and down
 * speeds, vendor, connection type, uptime, IP assignment mode and a warning flag. The name getters
 * fall back to the MAC, and the lease and speed getters turn null into 0. The speed comparators
 * rely on getSpeed_up and getSpeed_down, and UptimeComparator parses the uptime string as a
 * number.
 */
package com.calrodor.luzongguan.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private String hostname;//主机名
    private String nickname;//昵称
    private String ip;//IP
    private String mac;//MAC
    private Long leaseTime;//租约时间
    private Long speed_up;//上行速度
    private Long speed_down;//下行速度
    private String mac_vendor;//MAC厂商
    private String conn_type;//连接类型
    /**
     * Kept as a String; UptimeComparator parses it with Double.valueOf, so it must hold a number
     * whenever devices are sorted by uptime.
     */
    private String uptime;//在线时长
    private String ip_mode;//IP分配方式
    private int warnFlag;//报警标记

    public String getHostname() {
        // A null or empty name, or unknown in any letter case, is replaced by the MAC; the field
        // itself is overwritten, so toString prints the MAC afterwards, and a null MAC makes the
        // result null.
        if (TextUtils.isEmpty(hostname) || "unknown".equalsIgnoreCase(hostname)) {
            hostname = mac;
        }
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Long getLeaseTime() {
        // Null reads as 0: the conditional unboxes the stored value and boxes the result again, so
        // an unset lease returns 0 and a stored 300 returns 300.
        return leaseTime == null ? 0 : leaseTime;
    }

    public void setLeaseTime(Long leaseTime) {
        this.leaseTime = leaseTime;
    }

    public Long getSpeed_up() {
        // Same null-to-0 rule, so the speed comparators treat a missing speed as 0.
        return speed_up == null ? 0 : speed_up;
    }

    public void setSpeed_up(Long speed_up) {
        this.speed_up = speed_up;
    }

    public Long getSpeed_down() {
        return speed_down == null ? 0 : speed_down;
    }

    public void setSpeed_down(Long speed_down) {
        this.speed_down = speed_down;
    }

    public String getConn_type() {
        return conn_type;
    }

    public void setConn_type(String conn_type) {
        this.conn_type = conn_type;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getIp_mode() {
        return ip_mode;
    }

    public void setIp_mode(String ip_mode) {
        this.ip_mode = ip_mode;
    }

    public String getMac_vendor() {
        return mac_vendor;
    }

    public void setMac_vendor(String mac_vendor) {
        this.mac_vendor = mac_vendor;
    }

    public String getNickname() {
        // Same fallback as getHostname: the field is overwritten with the MAC, so only a later
        // setNickname restores a separate name.
        if (TextUtils.isEmpty(nickname) || "unknown".equalsIgnoreCase(nickname)) {
            nickname = mac;
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWarnFlag() {
        return warnFlag;
    }

    public void setWarnFlag(int warnFlag) {
        this.warnFlag = warnFlag;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset speeds and lease time show null rather than 0, and the
        // names show the MAC only after their getter has run.
        return "DeviceInfo{" +
                "hostname='" + hostname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", leaseTime=" + leaseTime +
                ", speed_up=" + speed_up +
                ", speed_down=" + speed_down +
                ", mac_vendor='" + mac_vendor + '\'' +
                ", conn_type='" + conn_type + '\'' +
                ", uptime='" + uptime + '\'' +
                ", ip_mode='" + ip_mode + '\'' +
                ", warnFlag=" + warnFlag +
                '}';
    }

}
