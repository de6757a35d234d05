/*
 * Extends MessageBody with a res field whose body holds a QoSConfig.
 */
package com.calrodor.luzongguan.bean;

public class QoSConfigMessageReponse extends MessageBody {
    private QoSConfigMessageResponseRes res;

    public QoSConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(QoSConfigMessageResponseRes res) {
        this.res = res;
    }
}
