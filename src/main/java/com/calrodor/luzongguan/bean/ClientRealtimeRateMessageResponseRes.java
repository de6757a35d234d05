/*
 * Serializable middle layer whose body is the ClientRealtimeRateAllInfo; body is null until
 * setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class ClientRealtimeRateMessageResponseRes implements Serializable {
    private ClientRealtimeRateAllInfo body;

    public ClientRealtimeRateAllInfo getBody() {
        return body;
    }

    public void setBody(ClientRealtimeRateAllInfo body) {
        this.body = body;
    }

}
