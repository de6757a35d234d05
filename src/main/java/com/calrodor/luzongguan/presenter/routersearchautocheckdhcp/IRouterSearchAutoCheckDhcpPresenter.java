/*
 * Actions the DHCP check screen forwards to its presenter: proceed, retry, skip, dial, or manual
 * setup.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckdhcp;

/**
 * Presenter Interface For RouterSearchAutoCheckDhcp
 */
public interface IRouterSearchAutoCheckDhcpPresenter {
    void doNext();
    void doRetry();
    void doIgnore();
    void doDial();
    void doSettingByHand();
}
