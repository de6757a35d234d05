/*
 * Serializable middle layer whose body is the Ddr2FlashInfo memory and flash figures; it is null
 * until setBody is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class DevicesDdr2FlashMessageResponseRes implements Serializable {
    private Ddr2FlashInfo body;

    public Ddr2FlashInfo getBody() {
        return body;
    }

    public void setBody(Ddr2FlashInfo body) {
        this.body = body;
    }

}
