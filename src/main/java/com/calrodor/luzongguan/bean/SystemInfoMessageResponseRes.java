/*
 * Holds a SystemInfo as body, reached from SystemInfoMessageReponse through res.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class SystemInfoMessageResponseRes implements Serializable {

    private SystemInfo body;

    public SystemInfo getBody() {
        return body;
    }

    public void setBody(SystemInfo body) {
        this.body = body;
    }
}
