/*
 * Serializable middle layer whose body holds a DeviceAllInfo; it is null until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class DevicesAllMessageResponseRes implements Serializable {
    private DeviceAllInfo body;

    public DeviceAllInfo getBody() {
        return body;
    }

    public void setBody(DeviceAllInfo body) {
        this.body = body;
    }

}
