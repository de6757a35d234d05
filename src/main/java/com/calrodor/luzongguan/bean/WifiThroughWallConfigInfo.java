package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Whether the stronger Wi-Fi signal is on.
 */
public class WifiThroughWallConfigInfo extends BaseResponseModel implements Serializable {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
