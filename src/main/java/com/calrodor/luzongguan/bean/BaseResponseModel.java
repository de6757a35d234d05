package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Flat router and cloud answer: code 0 means success, msg tells why not.
 */
public class BaseResponseModel implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
