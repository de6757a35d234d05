/*
 * Declares the single call that shows a list of scan results with an index.
 */
package com.calrodor.luzongguan.scanresults;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultsView {
    void showScanResults(List<ScanResult> scanResults, int index);
}
