package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Whether a cable is in the WAN port.
 */
public class WanPortLineStatusInfo extends BaseResponseModel implements Serializable {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
