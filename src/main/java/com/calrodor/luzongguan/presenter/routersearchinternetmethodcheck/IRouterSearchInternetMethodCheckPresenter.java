/*
 * Gear animation control plus the start of the WAN internet check.
 */
package com.calrodor.luzongguan.presenter.routersearchinternetmethodcheck;

public interface IRouterSearchInternetMethodCheckPresenter {

    void startGearAnimation();
    
    void checkWanIsInternetAvailable();
    
    void stopAnimation();
}
