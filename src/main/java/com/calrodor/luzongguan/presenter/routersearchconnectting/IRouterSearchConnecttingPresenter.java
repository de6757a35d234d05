/*
 * Passes the scan list and chosen position for the connecting screen.
 */
package com.calrodor.luzongguan.presenter.routersearchconnectting;

import android.net.wifi.ScanResult;

import java.util.List;

public interface IRouterSearchConnecttingPresenter {

    void initInfo(List<ScanResult> scanList, int position);
}
