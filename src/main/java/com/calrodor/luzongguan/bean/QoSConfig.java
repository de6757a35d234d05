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

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
