/*
 * User actions on the PPPoE check screen: dial, retry, ignore, skip dialing, manual setup.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckpppoe;

public interface IRouterSearchAutoCheckPppoePresenter {

    void doNext();
    
    void doIgnore();
    
    void doRetry();
    
    void doNoDial();
    
    void doSettingByHand();
}
