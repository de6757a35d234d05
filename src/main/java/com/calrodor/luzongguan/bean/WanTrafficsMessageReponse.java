/*
 * Extends MessageBody with res, whose body carries the WanTraffics counters.
 */
package com.calrodor.luzongguan.bean;

public class WanTrafficsMessageReponse extends MessageBody {

    private WanTrafficsMessageResponseRes res;

    public WanTrafficsMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WanTrafficsMessageResponseRes res) {
        this.res = res;
    }
}
