/*
 * Actions offered on the no-line error screen: help and ignore.
 */
package com.calrodor.luzongguan.presenter.routersearchautochecknolineerror;

public interface IRouterSearchAutoCheckNoLineErrorPresenter {

    void showHelp();
    
    void doIgnore();
}
