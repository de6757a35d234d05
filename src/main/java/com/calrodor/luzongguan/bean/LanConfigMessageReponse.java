/*
 * Extends MessageBody with a res field whose body holds the LAN settings as a LanInfo.
 */
package com.calrodor.luzongguan.bean;

public class LanConfigMessageReponse extends MessageBody {
    private LanConfigMessageResponseRes res;

    public LanConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(LanConfigMessageResponseRes res) {
        this.res = res;
    }
}
