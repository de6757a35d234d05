/*
 * Retry action for the connect-failure screen; the listener and the scan result arrive with each
 * call.
 */
package com.calrodor.luzongguan.presenter.routersearchconnectfailure;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;

public interface IRouterSearchConnectFailurePresenter {

    void doRetry(RouterSearchConnectFailureFragment.ConnectFailureListener callback, ScanResult sr);
}
