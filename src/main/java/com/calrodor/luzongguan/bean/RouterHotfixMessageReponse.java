/*
 * Extends MessageBody with a res field of type RouterHotfixMessageResponseRes, whose body holds
 * the patch list.
 */
package com.calrodor.luzongguan.bean;

public class RouterHotfixMessageReponse extends MessageBody {

    private RouterHotfixMessageResponseRes res;

    public RouterHotfixMessageResponseRes getRes() {
        return res;
    }

    public void setRes(RouterHotfixMessageResponseRes res) {
        this.res = res;
    }
}
