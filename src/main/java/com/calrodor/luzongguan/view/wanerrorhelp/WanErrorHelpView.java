/*
 * Contract for opening the WAN error help page or moving on to Wi-Fi setup.
 */
package com.calrodor.luzongguan.view.wanerrorhelp;

public interface WanErrorHelpView {
    void openHelpPage();
    void goToWifiSetting();
}
