/*
 * Holds a WanInfo as body, which stays null until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WanInfoMessageResponseRes implements Serializable {

    private WanInfo body;

    public WanInfo getBody() {
        return body;
    }

    public void setBody(WanInfo body) {
        this.body = body;
    }
}
