/*
 * Contract for validating, collecting, and flagging errors on a PPPoE account form.
 */
package com.calrodor.luzongguan.view.pppoeform;

import java.util.Map;

public interface PppoeFormView {
    boolean validate();
    Map<String, Object> collectParams();
    void goToWifiSetting();
    void showPppoeError();
    void clearError();
}
