package com.calrodor.luzongguan.wifisetting;

/**
 * What the Wi-Fi setting screen asks of its presenter: load the config locally or over MQTT, save
 * it, open the four pickers, and follow the screen's resume, pause and destroy.
 */
public interface WifiSettingPresenter {

    void loadLocalData();

    void loadRemoteData();

    void saveSettings();

    void selectSecurityType();

    void selectWifiMode();

    void selectWifiChannel();

    void selectWifiBandwidth();

    void onResume();

    void onPause();

    void onDestroy();
}
