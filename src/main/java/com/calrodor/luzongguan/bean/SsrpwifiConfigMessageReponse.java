/*
 * Extends MessageBody with res, whose body holds an SsrpWifiConfig and through it the 2G settings.
 */
package com.calrodor.luzongguan.bean;

public class SsrpwifiConfigMessageReponse extends MessageBody {

    private SsrpwifiConfigMessageResponseRes res;

    public SsrpwifiConfigMessageResponseRes getRes() {
        return res;
    }

    public void setRes(SsrpwifiConfigMessageResponseRes res) {
        this.res = res;
    }
}
