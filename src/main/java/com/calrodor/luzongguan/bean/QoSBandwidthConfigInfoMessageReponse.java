/*
 * Extends MessageBody with a res field whose body holds the QoS bandwidth rule list.
 */
package com.calrodor.luzongguan.bean;

/**qos规则
 */
public class QoSBandwidthConfigInfoMessageReponse extends MessageBody {
    private QoSBandwidthConfigInfoMessageResponseRes res;

    public QoSBandwidthConfigInfoMessageResponseRes getRes() {
        return res;
    }

    public void setRes(QoSBandwidthConfigInfoMessageResponseRes res) {
        this.res = res;
    }
}
