/*
 * Carries four string settings (spanning tree, and how the MTU and the two DNS servers are set) on
 * top of the inherited WAN fields. Every getter and setter passes values through unchanged with no
 * checks, so null or any other text is stored and returned as given.
 */
package com.calrodor.luzongguan.bean;

public class WanDhcpInfo extends WanBasicInfo {
    //Spanning Tree Protocol 生成树协议
    private String stp;
    private String mtuMethod;
    private String dns2Method;
    private String dns1Method;

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getMtuMethod() {
        return mtuMethod;
    }

    public void setMtuMethod(String mtuMethod) {
        this.mtuMethod = mtuMethod;
    }

    public String getDns2Method() {
        return dns2Method;
    }

    public void setDns2Method(String dns2Method) {
        this.dns2Method = dns2Method;
    }

    public String getDns1Method() {
        return dns1Method;
    }

    public void setDns1Method(String dns1Method) {
        this.dns1Method = dns1Method;
    }

    /**
     * Puts the base class's toString output first, so one line shows both inherited and added
     * fields. Unset fields print as the word null.
     */
    @Override
    public String toString() {
        return "WanDhcpInfo{" +
                super.toString()+
                ",stp='" + stp + '\'' +
                ", mtuMethod='" + mtuMethod + '\'' +
                ", dns2Method='" + dns2Method + '\'' +
                ", dns1Method='" + dns1Method + '\'' +
                '}';
    }
}
