/*
 * Carries dial-up login settings (account, password, method, redial period, idle time, status and
 * MTU negotiation) on top of the inherited WAN fields. The four numeric getters turn an unset
 * (null) field into 0, so callers never get null from them. Callers also cannot tell an unset
 * field from an explicit 0. The string getters return null as stored.
 */
package com.calrodor.luzongguan.bean;

public class WanPppoeInfo extends WanBasicInfo {
    private String account;
    private String password;
    private String pppoe_method;
    private Integer pedial_period;
    /**
     * Declared as Number, so it may hold an Integer, Long, Double or any other subtype set by the
     * caller.
     */
    private Number idle_time;
    private Integer status;
    private Integer mtu_negotiable;

    /**
     * Returns 0 when unset: a new object with no setStatus call reports 0, and so does
     * setStatus(null).
     */
    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPedial_period() {
        return pedial_period == null ? 0 : pedial_period;
    }

    public void setPedial_period(Integer pedial_period) {
        this.pedial_period = pedial_period;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPppoe_method() {
        return pppoe_method;
    }

    public void setPppoe_method(String pppoe_method) {
        this.pppoe_method = pppoe_method;
    }

    public Integer getMtu_negotiable() {
        return mtu_negotiable == null ? 0 : mtu_negotiable;
    }

    public void setMtu_negotiable(Integer mtu_negotiable) {
        this.mtu_negotiable = mtu_negotiable;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The fallback 0 autoboxes to an Integer, not to the type that was set. Callers should read it
     * through intValue() or doubleValue() rather than cast it.
     */
    public Number getIdle_time() {
        return idle_time == null ? 0 : idle_time;
    }

    public void setIdle_time(Number idle_time) {
        this.idle_time = idle_time;
    }

    /**
     * Reads the raw fields, not the getters. An unset status or idle_time shows here as null,
     * while getStatus() and getIdle_time() report 0.
     */
    @Override
    public String toString() {
        return "WanPppoeInfo{" +
                super.toString()+
                ",account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", pppoe_method='" + pppoe_method + '\'' +
                ", pedial_period=" + pedial_period +
                ", idle_time=" + idle_time +
                ", status=" + status +
                ", mtu_negotiable=" + mtu_negotiable +
                '}';
    }



}
