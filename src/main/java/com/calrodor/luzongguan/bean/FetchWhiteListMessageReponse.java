/*
 * MessageBody subtype whose res holds a FetchWhiteListMessageResponseRes, which carries the
 * WhiteDeviceAllInfo device list.
 */
package com.calrodor.luzongguan.bean;

public class FetchWhiteListMessageReponse extends MessageBody {
    private FetchWhiteListMessageResponseRes res;

    public FetchWhiteListMessageResponseRes getRes() {
        return res;
    }

    public void setRes(FetchWhiteListMessageResponseRes res) {
        this.res = res;
    }
}
