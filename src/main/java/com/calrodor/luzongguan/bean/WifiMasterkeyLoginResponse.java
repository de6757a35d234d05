package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Answer to a Wi-Fi master key login: the account's mobile number.
 */
public class WifiMasterkeyLoginResponse extends BaseResponseModel implements Serializable {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
