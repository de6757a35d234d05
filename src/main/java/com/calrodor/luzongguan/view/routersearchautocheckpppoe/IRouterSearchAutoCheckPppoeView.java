/*
 * PPPoE step contract: validate input, build the request data, navigate, and show or hide errors.
 */
package com.calrodor.luzongguan.view.routersearchautocheckpppoe;

import java.util.Map;

public interface IRouterSearchAutoCheckPppoeView {

    boolean submitCheck();

    Map<String, Object> formatPostData();

    void jumpToGuideFinishSettingPage();


    void showError();

    void hideError();
}
