/*
 * Holds WanTraffics as body, which stays null until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WanTrafficsMessageResponseRes implements Serializable {

    private WanTraffics body;

    public WanTraffics getBody() {
        return body;
    }

    public void setBody(WanTraffics body) {
        this.body = body;
    }
}
