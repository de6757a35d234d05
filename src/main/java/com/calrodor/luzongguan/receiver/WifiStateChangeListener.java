/*
 * Translates Wi-Fi NETWORK_STATE_CHANGED broadcasts into calls on the WifiStateListener given to
 * the constructor, one method for each NetworkInfo.State value. The NetworkInfo and WifiInfo come
 * from the intent's "networkInfo" and "wifiInfo" extras, and the WifiInfo is passed on as it is.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

public class WifiStateChangeListener extends BroadcastReceiver {

    /**
     * Never null-checked, so the constructor argument must be non-null, or any handled broadcast
     * throws.
     */
    private WifiStateListener listener;

    public interface WifiStateListener {
        void onWifiStateSuspended(WifiInfo info);

        void onWifiStateConnecting(WifiInfo info);

        void onWifiStateConnected(WifiInfo info);

        void onWifiStateDisconncting(WifiInfo info);

        void onWifiStateDisconnected(WifiInfo info);

        void onWifiStateUnknown(WifiInfo info);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, even if the receiver is registered for them.
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("networkInfo")) {
                NetworkInfo networkInfo = (NetworkInfo) bundle.get("networkInfo");
                // The wifiInfo extra is not required. When it is absent, bundle.get returns null
                // and the listener receives null.
                WifiInfo wifiInfo = (WifiInfo) bundle.get("wifiInfo");
                if (networkInfo != null) {
                    // All six NetworkInfo.State values have a case, so every state reaches exactly
                    // one listener method.
                    switch (networkInfo.getState()) {
                        case CONNECTED:
                            listener.onWifiStateConnected(wifiInfo);
                            break;
                        case CONNECTING:
                            listener.onWifiStateConnecting(wifiInfo);
                            break;
                        case DISCONNECTED:
                            listener.onWifiStateDisconnected(wifiInfo);
                            break;
                        case DISCONNECTING:
                            listener.onWifiStateDisconncting(wifiInfo);
                            break;
                        case SUSPENDED:
                            listener.onWifiStateSuspended(wifiInfo);
                            break;
                        case UNKNOWN:
                            listener.onWifiStateUnknown(wifiInfo);
                            break;
                    }
                }
            }
        }
    }

    public WifiStateChangeListener(WifiStateListener listener) {
        this.listener = listener;
    }
}
