/*
 * A Wi-Fi configuration reply: the shared message body plus a res part holding a WifiInfo.
 */
package com.calrodor.luzongguan.bean;

public class WifiConfigMessageReponse extends MessageBody {

    private WifiConfigMessageResponseRes res;

    public WifiConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WifiConfigMessageResponseRes res) {
        this.res = res;
    }
}
