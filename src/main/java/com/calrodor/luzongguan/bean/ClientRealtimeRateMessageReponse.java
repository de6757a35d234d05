/*
 * MessageBody subtype whose res holds a ClientRealtimeRateMessageResponseRes, which carries the
 * ClientRealtimeRateAllInfo client list.
 */
package com.calrodor.luzongguan.bean;

public class ClientRealtimeRateMessageReponse extends MessageBody {

    private ClientRealtimeRateMessageResponseRes res;

    public ClientRealtimeRateMessageResponseRes getRes() {
        return res;
    }

    public void setRes(ClientRealtimeRateMessageResponseRes res) {
        this.res = res;
    }

}
