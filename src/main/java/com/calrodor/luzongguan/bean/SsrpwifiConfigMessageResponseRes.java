/*
 * Holds an SsrpWifiConfig as body; res and body may each be null until set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class SsrpwifiConfigMessageResponseRes implements Serializable {
    private SsrpWifiConfig body;

    public SsrpWifiConfig getBody() {
        return body;
    }

    public void setBody(SsrpWifiConfig body) {
        this.body = body;
    }
}
