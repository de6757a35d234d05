/*
 * MessageBody subtype whose res holds a CheckRouterUpgradeMessageResponseRes, the outer layer of
 * the router upgrade-check reply.
 */
package com.calrodor.luzongguan.bean;

public class CheckRouterUpgradeMessageReponse extends MessageBody {
    private CheckRouterUpgradeMessageResponseRes res;

    public CheckRouterUpgradeMessageResponseRes getRes() {
        return res;
    }

    public void setRes(CheckRouterUpgradeMessageResponseRes res) {
        this.res = res;
    }
}
