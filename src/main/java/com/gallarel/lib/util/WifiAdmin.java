package com.gallarel.lib.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Scans for Wi-Fi networks and joins one. The listener hears whether the network was added and
 * enabled; whether it then connects comes through the system's Wi-Fi state broadcasts.
 */
public class WifiAdmin {

    public interface OnWifiAdminListener {
        void addNewNetworkdResult(String ssid, boolean success);

        void enableNetworkResult(String ssid, boolean success, int networkId);
    }

    private WifiManager wifiManager;
    private OnWifiAdminListener listener;

    public WifiAdmin(Context context) {
        this(context, null);
    }

    public WifiAdmin(Context context, OnWifiAdminListener listener) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    public boolean isWifiEnable() {
        return wifiManager.isWifiEnabled();
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    /**
     * security is a scan result's capabilities ("[WPA2-PSK-CCMP][ESS]") or a router security mode
     * ("WPA2PSK", "none"). No password, or a mode of none, joins an open network.
     */
    public void connectToWifi(String ssid, String password, String security) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        String mode = security == null ? "" : security.toUpperCase();
        if (TextUtils.isEmpty(password) || mode.contains("NONE")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (mode.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        if (listener != null) {
            listener.addNewNetworkdResult(ssid, networkId != -1);
        }
        if (networkId != -1) {
            boolean enabled = wifiManager.enableNetwork(networkId, true);
            if (listener != null) {
                listener.enableNetworkResult(ssid, enabled, networkId);
            }
        }
    }
}
