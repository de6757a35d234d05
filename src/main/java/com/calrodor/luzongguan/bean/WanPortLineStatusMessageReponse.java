/*
 * Extends MessageBody with a res field, whose body in turn holds a WanPortLineStatusInfo.
 */
package com.calrodor.luzongguan.bean;

public class WanPortLineStatusMessageReponse extends MessageBody {

    private WanPortLineStatusMessageResponseRes res;

    public WanPortLineStatusMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WanPortLineStatusMessageResponseRes res) {
        this.res = res;
    }
}
