/*
 * Response model extending BaseResponseModel whose body is a WhiteDeviceAllInfo; body is null
 * until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class FetchWhiteListMessageResponseRes extends BaseResponseModel implements Serializable {

    private WhiteDeviceAllInfo body;

    public WhiteDeviceAllInfo getBody() {
        return body;
    }

    public void setBody(WhiteDeviceAllInfo body) {
        this.body = body;
    }

}
