/*
 * Contract for showing an error tip, a retry button, or Wi-Fi setup.
 */
package com.calrodor.luzongguan.view.errortip;

public interface ErrorTipView {
    void showError(String message);
    void showRetry();
    void goToWifiSetting();
}
