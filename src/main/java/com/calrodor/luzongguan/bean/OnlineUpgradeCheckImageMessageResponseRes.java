/*
 * Wraps an OnlineUpgradeCheckImageInfo in body while also extending BaseResponseModel, so both
 * this wrapper and its payload carry whatever that base class defines.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**在线升级
 */
public class OnlineUpgradeCheckImageMessageResponseRes extends BaseResponseModel implements Serializable {
    private OnlineUpgradeCheckImageInfo body;

    public OnlineUpgradeCheckImageInfo getBody() {
        return body;
    }

    public void setBody(OnlineUpgradeCheckImageInfo body) {
        this.body = body;
    }
}
