/*
 * Navigation actions for the auto-check error screen: finishing setup or opening help.
 */
package com.calrodor.luzongguan.view.routersearchautocheckerror;

public interface IRouterSearchAutoCheckErrorView {
    void jumpToGuideFinishSettingPage();

    void jumpToHelp();
}
