package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Message of a cloud answer.
 */
public class CommonResponseBean implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
