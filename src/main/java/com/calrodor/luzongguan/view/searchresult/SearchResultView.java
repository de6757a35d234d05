/*
 * Contract for summarising scan results, naming the chosen router, and opening the full list.
 */
package com.calrodor.luzongguan.view.searchresult;

import android.net.wifi.ScanResult;

import java.util.List;

public interface SearchResultView {
    void openRouterList(List<ScanResult> scanResultList);
    void showResult(List<ScanResult> scanResultList, int firstPowerLevelPosition);
    void showFirstRouter(String firstRouterSsid);
}
