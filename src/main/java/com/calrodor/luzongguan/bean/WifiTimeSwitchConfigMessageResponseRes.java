/*
 * The res part of a timed on/off reply; its body carries the WifiTimeSwitchConfig schedule.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WifiTimeSwitchConfigMessageResponseRes implements Serializable {
    private WifiTimeSwitchConfig body;

    public WifiTimeSwitchConfig getBody() {
        return body;
    }

    public void setBody(WifiTimeSwitchConfig body) {
        this.body = body;
    }

}
