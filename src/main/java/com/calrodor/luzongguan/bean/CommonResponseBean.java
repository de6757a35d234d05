package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Code and message of a cloud answer.
 */
public class CommonResponseBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
