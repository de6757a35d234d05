/*
 * Holds a WanPortLineStatusInfo as body, reached from WanPortLineStatusMessageReponse through res,
 * with no logic.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WanPortLineStatusMessageResponseRes implements Serializable {

    private WanPortLineStatusInfo body;

    public WanPortLineStatusInfo getBody() {
        return body;
    }

    public void setBody(WanPortLineStatusInfo body) {
        this.body = body;
    }
}
