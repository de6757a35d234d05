package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * QoS switch and its mode, "smart" or "manual".
 */
public class QoSConfig extends BaseResponseModel implements Serializable {
    private boolean enable;
    private String mode;

    public boolean isEnable() {
        return enable;
    }

    public String getMode() {
        return mode;
    }
}
