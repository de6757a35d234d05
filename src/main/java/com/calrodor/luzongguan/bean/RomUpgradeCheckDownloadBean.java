package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Download progress of an upgrade, as a fraction from 0 to 1.
 */
public class RomUpgradeCheckDownloadBean extends BaseResponseModel implements Serializable {
    private double percent;

    public double getPercent() {
        return percent;
    }
}
