/*
 * Holds the reply payload typed as BaseResponseModel, so any subclass of it can be stored in body.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**服务器返回设备上报的设备状态等信息
 */
public class MessageResponseRes implements Serializable {
    private BaseResponseModel body;

    public BaseResponseModel getBody() {
        return body;
    }

    public void setBody(BaseResponseModel body) {
        this.body = body;
    }

}
