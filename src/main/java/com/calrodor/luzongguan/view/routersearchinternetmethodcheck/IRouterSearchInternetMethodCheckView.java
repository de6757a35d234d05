/*
 * Actions for the internet method check step: navigation and gear animation control.
 */
package com.calrodor.luzongguan.view.routersearchinternetmethodcheck;

public interface IRouterSearchInternetMethodCheckView {
    void jumpToGuideFinishSettingPage();

    void startGearAnimation();

    void stopAnimation();
}
