/*
 * Adds the ucode string to the code and msg from BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * The router's unique code.
 */
public class RouterUcodeInfo extends BaseResponseModel implements Serializable {
    private String ucode;

    public String getUcode() {
        return ucode;
    }
}
