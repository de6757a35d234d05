/*
 * Stateless presenter for the connect-failure screen. Retry hands the given scan result unchanged
 * to the given listener, and does nothing when the listener is null.
 */
package com.calrodor.luzongguan.presenter.routersearchconnectfailure;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;

public class RouterSearchConnectFailurePresenter implements IRouterSearchConnectFailurePresenter {
    private static final String TAG = "RouterSearchConnectFailurePresenter";
    
    @Override
    public void doRetry(RouterSearchConnectFailureFragment.ConnectFailureListener callback, ScanResult sr) {
        if (callback != null) {
            callback.doConnectRetry(sr);
        }
    }

}
