/*
 * Extends MessageBody with a res field whose body carries a SmartQosConfigInfo; read res, then
 * body.
 */
package com.calrodor.luzongguan.bean;

public class SmartQoSConfigMessageReponse extends MessageBody {

    private SmartQoSConfigMessageResponseRes res;

    public SmartQoSConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(SmartQoSConfigMessageResponseRes res) {
        this.res = res;
    }
}
