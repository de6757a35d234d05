/*
 * The res part of a through-wall configuration reply; its body holds a WifiThroughWallConfigInfo.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WifiThroughWallConfigMessageResponseRes implements Serializable {

    private WifiThroughWallConfigInfo body;

    public WifiThroughWallConfigInfo getBody() {
        return body;
    }

    public void setBody(WifiThroughWallConfigInfo body) {
        this.body = body;
    }

}
