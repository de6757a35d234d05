/*
 * A timed on/off reply: the shared message body plus a res part that holds the schedule.
 */
package com.calrodor.luzongguan.bean;

public class WifiTimeSwitchConfigMessageReponse extends MessageBody {
    private WifiTimeSwitchConfigMessageResponseRes res;

    public WifiTimeSwitchConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WifiTimeSwitchConfigMessageResponseRes res) {
        this.res = res;
    }
}
