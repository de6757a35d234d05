/*
 * Serializable middle layer whose body holds the CheckRouterUpgradeResponseMsgModelBean with the
 * firmware details; it does not extend BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class CheckRouterUpgradeMessageResponseRes implements Serializable {
    private CheckRouterUpgradeResponseMsgModelBean body;

    public CheckRouterUpgradeResponseMsgModelBean getBody() {
        return body;
    }

    public void setBody(CheckRouterUpgradeResponseMsgModelBean body) {
        this.body = body;
    }
}
