/*
 * Pairs an integer code with a CheckRouterUpgradeResponseMsgBean msg; when not set, code reads as
 * 0 and msg as null.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class CheckRouterUpgradeResponseBean implements Serializable {
    private int code;
    private CheckRouterUpgradeResponseMsgBean msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CheckRouterUpgradeResponseMsgBean getMsg() {
        return msg;
    }

    public void setMsg(CheckRouterUpgradeResponseMsgBean msg) {
        this.msg = msg;
    }
}
