/*
 * Extends MessageBody with res, whose body carries a SystemInfo value.
 */
package com.calrodor.luzongguan.bean;

public class SystemInfoMessageReponse extends MessageBody {

    private SystemInfoMessageResponseRes res;

    public SystemInfoMessageResponseRes getRes() {
        return res;
    }

    public void setRes(SystemInfoMessageResponseRes res) {
        this.res = res;
    }
}
