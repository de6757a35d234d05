/*
 * MessageBody subtype whose res holds a FetchBlackListMessageResponseRes, which carries the
 * BlackDeviceAllInfo device list.
 */
package com.calrodor.luzongguan.bean;

public class FetchBlackListMessageReponse extends MessageBody {
    private FetchBlackListMessageResponseRes res;

    public FetchBlackListMessageResponseRes getRes() {
        return res;
    }

    public void setRes(FetchBlackListMessageResponseRes res) {
        this.res = res;
    }
}
