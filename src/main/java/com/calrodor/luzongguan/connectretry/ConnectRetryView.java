/*
 * Declares the single call that asks a connect-failure listener to retry a given scanned network.
 */
package com.calrodor.luzongguan.connectretry;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;

public interface ConnectRetryView {
    void retryConnect(RouterSearchConnectFailureFragment.ConnectFailureListener listener, ScanResult scanResult);
}
