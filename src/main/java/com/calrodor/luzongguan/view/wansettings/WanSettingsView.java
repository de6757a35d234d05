/*
 * Contract for a manual WAN settings screen that switches between PPPoE, DHCP and static forms and
 * validates and collects each.
 */
package com.calrodor.luzongguan.view.wansettings;

import java.util.Map;

public interface WanSettingsView {
    void showPppoeForm();
    void showDhcpForm();
    void showStaticForm();
    void showError(String message);

    boolean validatePppoe();
    Map<String, Object> collectPppoeParams();

    boolean validateStatic();
    Map<String, Object> collectStaticParams();

    void goToWifiSetting();
}
