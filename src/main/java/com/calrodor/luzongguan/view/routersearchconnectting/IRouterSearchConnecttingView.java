/*
 * Shows the router found by a Wi-Fi scan at a chosen list position.
 */
package com.calrodor.luzongguan.view.routersearchconnectting;

import android.net.wifi.ScanResult;

import java.util.List;

public interface IRouterSearchConnecttingView {
    void initInfo(List<ScanResult> routerList, int position);
}
