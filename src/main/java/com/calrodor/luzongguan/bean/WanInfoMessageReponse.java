/*
 * Extends MessageBody with res, whose body carries a WanInfo record.
 */
package com.calrodor.luzongguan.bean;

public class WanInfoMessageReponse extends MessageBody {

    private WanInfoMessageResponseRes res;

    public WanInfoMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WanInfoMessageResponseRes res) {
        this.res = res;
    }
}
