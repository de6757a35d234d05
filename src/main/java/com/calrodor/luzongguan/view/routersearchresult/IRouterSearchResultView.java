/*
 * Interface for the screen that shows Wi-Fi scan results: it opens the full network list, fills in
 * the summary and updates the network name shown.
 */
package com.calrodor.luzongguan.view.routersearchresult;

import android.net.wifi.ScanResult;

import java.util.List;

public interface IRouterSearchResultView {
    void openMoreRouterPage(List<ScanResult> routerList);
    void initInfo(List<ScanResult> routerList, int selectedPosition);
    void refreshFirstRouter(String ssid);
}
