/*
 * Single action for the no-line error screen: opening its help page.
 */
package com.calrodor.luzongguan.view.routersearchautochecknolineerror;

public interface IRouterSearchAutoCheckNoLineErrorView {
    void jumpToHelp();
}
