/*
 * MessageBody subtype whose res holds a DevicesAllMessageResponseRes, which wraps the
 * DeviceAllInfo payload.
 */
package com.calrodor.luzongguan.bean;

public class DevicesAllMessageReponse extends MessageBody {

    private DevicesAllMessageResponseRes res;

    public DevicesAllMessageResponseRes getRes() {
        return res;
    }

    public void setRes(DevicesAllMessageResponseRes res) {
        this.res = res;
    }

}
