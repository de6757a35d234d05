/*
 * Interface for the manual WAN setup screen: it switches between the PPPoE, DHCP and static tabs,
 * checks and builds each form's submit data, and shows errors.
 */
package com.calrodor.luzongguan.view.routersearchwansettingbyhand;

import java.util.Map;

public interface IRouterSearchWanSettingByHandView {
    void pppoeClickViewOperation();

    void dhcpClickViewOperation();

    void staticClickViewOperation();

    boolean pppoeSubmitCheck();

    boolean staticSubmitCheck();

    void jumpToGuideWifiSetting();

    Map<String, Object> formatPppoePostData();

    Map<String, Object> formatStaticPostData();

    void showError(String message);
}
