/*
 * Wraps a BaseRCEventRes as the res field of a MessageBody; res stays null until setRes is called.
 */
package com.calrodor.luzongguan.bean;

public class BaseRCEventMessage extends MessageBody {
    private BaseRCEventRes res;

    public BaseRCEventRes getRes() {
        return res;
    }

    public void setRes(BaseRCEventRes res) {
        this.res = res;
    }

}
