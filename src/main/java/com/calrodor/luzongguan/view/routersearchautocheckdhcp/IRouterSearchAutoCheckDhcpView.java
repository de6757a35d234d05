/*
 * Screen actions for the DHCP auto-check step: navigation, and showing or hiding its error.
 */
package com.calrodor.luzongguan.view.routersearchautocheckdhcp;

public interface IRouterSearchAutoCheckDhcpView {

    void jumpToGuideWifiSetting();

    void showError(String msg);


    void hideError();
}
