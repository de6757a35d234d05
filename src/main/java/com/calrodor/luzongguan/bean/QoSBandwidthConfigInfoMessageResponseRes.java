/*
 * Carries the QoSBandwidthConfigInfo payload in body; unlike FreewifiConfigMessageResponseRes, it
 * does not extend BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class QoSBandwidthConfigInfoMessageResponseRes implements Serializable {
    private QoSBandwidthConfigInfo body;

    public QoSBandwidthConfigInfo getBody() {
        return body;
    }

    public void setBody(QoSBandwidthConfigInfo body) {
        this.body = body;
    }
}
