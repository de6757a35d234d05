/*
 * Holds a SmartQosConfigInfo as body, reached from SmartQoSConfigMessageReponse through its res
 * field.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class SmartQoSConfigMessageResponseRes implements Serializable {

    private SmartQosConfigInfo body;


    public SmartQosConfigInfo getBody() {
        return body;
    }

    public void setBody(SmartQosConfigInfo body) {
        this.body = body;
    }
}
