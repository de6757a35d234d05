/*
 * The res part of a Wi-Fi configuration reply, carrying its WifiInfo as the body.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WifiConfigMessageResponseRes implements Serializable {

    private WifiInfo body;

    public WifiInfo getBody() {
        return body;
    }

    public void setBody(WifiInfo body) {
        this.body = body;
    }
}
