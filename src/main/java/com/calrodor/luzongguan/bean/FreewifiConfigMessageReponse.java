/*
 * MessageBody subtype whose res holds a FreewifiConfigMessageResponseRes; res is null until setRes
 * is called.
 */
package com.calrodor.luzongguan.bean;

public class FreewifiConfigMessageReponse extends MessageBody {

    private FreewifiConfigMessageResponseRes res;

    public FreewifiConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(FreewifiConfigMessageResponseRes res) {
        this.res = res;
    }

}
