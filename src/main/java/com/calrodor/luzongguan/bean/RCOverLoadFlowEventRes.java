/*
 * Holds the RCOverLoadFlowEventBody in body, the level between RCOverLoadFlowEventMessage and the
 * event fields.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**超过负载
 */
public class RCOverLoadFlowEventRes implements Serializable {

    private RCOverLoadFlowEventBody body;


    public RCOverLoadFlowEventBody getBody() {
        return body;
    }

    public void setBody(RCOverLoadFlowEventBody body) {
        this.body = body;
    }
}
