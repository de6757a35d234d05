/*
 * Extends MessageBody with a res field; the upgrade status itself sits one level deeper, in
 * res.getBody().
 */
package com.calrodor.luzongguan.bean;

/**在线升级
 */
public class OnlineUpgradeCheckImageMessageReponse extends MessageBody {
    private OnlineUpgradeCheckImageMessageResponseRes res;

    public OnlineUpgradeCheckImageMessageResponseRes getRes() {
        return res;
    }

    public void setRes(OnlineUpgradeCheckImageMessageResponseRes res) {
        this.res = res;
    }

}
