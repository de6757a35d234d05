/*
 * A through-wall configuration reply: the shared message body plus a res part that holds the
 * configuration.
 */
package com.calrodor.luzongguan.bean;

public class WifiThroughWallConfigMessageReponse extends MessageBody {

    private WifiThroughWallConfigMessageResponseRes res;

    public WifiThroughWallConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WifiThroughWallConfigMessageResponseRes res) {
        this.res = res;
    }
}
