/*
 * MessageBody subtype whose res holds a DevicesDdr2FlashMessageResponseRes, which leads to the
 * Ddr2FlashInfo memory and flash figures.
 */
package com.calrodor.luzongguan.bean;

public class DevicesDdr2MessageReponse extends MessageBody {

    private DevicesDdr2FlashMessageResponseRes res;

    public DevicesDdr2FlashMessageResponseRes getRes() {
        return res;
    }

    public void setRes(DevicesDdr2FlashMessageResponseRes res) {
        this.res = res;
    }

}
