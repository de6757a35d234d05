/*
 * MessageBody subtype whose res holds a CheckRouterRomDownloadProcessMessageResponseRes, which in
 * turn carries the RomUpgradeCheckDownloadBean payload.
 */
package com.calrodor.luzongguan.bean;

public class CheckRouterRomDownloadProcessMessageReponse extends MessageBody {
    private CheckRouterRomDownloadProcessMessageResponseRes res;

    public CheckRouterRomDownloadProcessMessageResponseRes getRes() {
        return res;
    }

    public void setRes(CheckRouterRomDownloadProcessMessageResponseRes res) {
        this.res = res;
    }
}
