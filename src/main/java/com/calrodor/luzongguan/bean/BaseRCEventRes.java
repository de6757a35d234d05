/*
 * Serializable holder whose single body field carries a BaseRCEventMessageCmd; getBody returns
 * whatever setBody last stored, and null before that.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class BaseRCEventRes implements Serializable {
    private BaseRCEventMessageCmd body;

    public BaseRCEventMessageCmd getBody() {
        return body;
    }

    public void setBody(BaseRCEventMessageCmd body) {
        this.body = body;
    }

}
