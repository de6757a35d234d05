/*
 * Holds the RCRomUpgradeEventInfo in body; callers reach the version and the result through
 * getBody().
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class RCRomUpgradeEventRes implements Serializable {
    private RCRomUpgradeEventInfo body;

    public RCRomUpgradeEventInfo getBody() {
        return body;
    }

    public void setBody(RCRomUpgradeEventInfo body) {
        this.body = body;
    }

}
