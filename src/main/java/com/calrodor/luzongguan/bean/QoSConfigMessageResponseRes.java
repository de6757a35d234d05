/*
 * Carries only a QoSConfig payload in body, which stays null until set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class QoSConfigMessageResponseRes implements Serializable{

    private QoSConfig body;

    public QoSConfig getBody() {
        return body;
    }

    public void setBody(QoSConfig body) {
        this.body = body;
    }
}
