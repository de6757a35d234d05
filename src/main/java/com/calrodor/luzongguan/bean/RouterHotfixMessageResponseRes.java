/*
 * Sits between RouterHotfixMessageReponse and RouterHotfixResponseInfo, holding the latter as body
 * with plain get and set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RouterHotfixMessageResponseRes implements Serializable {
    private RouterHotfixResponseInfo body;

    public RouterHotfixResponseInfo getBody() {
        return body;
    }

    public void setBody(RouterHotfixResponseInfo body) {
        this.body = body;
    }
}
