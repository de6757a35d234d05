/*
 * Contract for showing how many routers a scan found and which is first.
 */
package com.calrodor.luzongguan.view.scancount;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanCountView {
    void showResult(List<ScanResult> scanResultList, int firstPowerLevelPosition);
}
