/*
 * Carries the LanInfo payload in its body field, which stays null until set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class LanConfigMessageResponseRes implements Serializable{
    private LanInfo body;

    public LanInfo getBody() {
        return body;
    }

    public void setBody(LanInfo body) {
        this.body = body;
    }
}
