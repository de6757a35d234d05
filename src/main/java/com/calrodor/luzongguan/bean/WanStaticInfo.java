/*
 * Holds the same four string settings as the DHCP variant, stored and returned as given with no
 * checks. It is a separate subclass of the base WAN fields, so instanceof can tell the two apart.
 */
package com.calrodor.luzongguan.bean;

public class WanStaticInfo extends WanBasicInfo {
    private String stp;
    private String dns2Method;
    private String mtuMethod;
    private String dns1Method;

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getDns2Method() {
        return dns2Method;
    }

    public void setDns2Method(String dns2Method) {
        this.dns2Method = dns2Method;
    }

    public String getMtuMethod() {
        return mtuMethod;
    }

    public void setMtuMethod(String mtuMethod) {
        this.mtuMethod = mtuMethod;
    }

    public String getDns1Method() {
        return dns1Method;
    }

    public void setDns1Method(String dns1Method) {
        this.dns1Method = dns1Method;
    }

    /**
     * Fields print in a different order from WanDhcpInfo (dns2Method before mtuMethod). Equal
     * values from the two classes therefore do not line up field for field in logs.
     */
    @Override
    public String toString() {
        return "WanStaticInfo{" +
                super.toString()+
                ",stp='" + stp + '\'' +
                ", dns2Method='" + dns2Method + '\'' +
                ", mtuMethod='" + mtuMethod + '\'' +
                ", dns1Method='" + dns1Method + '\'' +
                '}';
    }
}
