/*
 * Actions offered on the automatic-check error screen: help, ignore, retry.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckerror;

public interface IRouterSearchAutoCheckErrorPresenter {
    
    void showHelp();
    
    void doIgnore();
    
    void doRetry();

}
