/*
 * Extends MessageBody with a res field; the event details are reached through res.getBody().
 */
package com.calrodor.luzongguan.bean;

/**超过负载
 */
public class RCOverLoadFlowEventMessage extends MessageBody {

    private RCOverLoadFlowEventRes res;

    public RCOverLoadFlowEventRes getRes() {
        return res;
    }

    public void setRes(RCOverLoadFlowEventRes res) {
        this.res = res;
    }

}
