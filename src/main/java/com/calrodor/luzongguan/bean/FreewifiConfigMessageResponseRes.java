/*
 * Wraps a FreeWifiConfig payload in a body field, on top of whatever BaseResponseModel already
 * carries.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**免费wifi配置
 */
public class FreewifiConfigMessageResponseRes extends BaseResponseModel implements Serializable {
    private FreeWifiConfig body;

    public FreeWifiConfig getBody() {
        return body;
    }

    public void setBody(FreeWifiConfig body) {
        this.body = body;
    }
}
