/*
 * Forwards a retry of the connection to one scanned network to the failure listener, and does
 * nothing when the listener is null.
 */
package com.calrodor.luzongguan.connectretry;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;

public class ConnectRetryImpl implements ConnectRetryView {
    @Override
    public void retryConnect(RouterSearchConnectFailureFragment.ConnectFailureListener listener, ScanResult scanResult) {
        if (listener != null) listener.doConnectRetry(scanResult);
    }
}
