/*
 * Adds the client's MAC, the client's host and a ucode string to the fields of
 * BaseRCEventMessageCmd; all three are plain strings with no format checks.
 */
package com.calrodor.luzongguan.bean;

/**超过负载
 */
public class RCOverLoadFlowEventBody extends BaseRCEventMessageCmd {
    private String ucode;
    private String clientMac;
    private String clientHost;

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getClientMac() {
        return clientMac;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String clientHost) {
        this.clientHost = clientHost;
    }
}
