/*
 * Response model extending BaseResponseModel whose body is a BlackDeviceAllInfo; body is null
 * until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class FetchBlackListMessageResponseRes extends BaseResponseModel implements Serializable {

    private BlackDeviceAllInfo body;

    public BlackDeviceAllInfo getBody() {
        return body;
    }

    public void setBody(BlackDeviceAllInfo body) {
        this.body = body;
    }

}
