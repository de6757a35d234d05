package com.calrodor.luzongguan.view.wan;

import android.view.ViewGroup;
import android.widget.Button;

import com.calrodor.luzongguan.bean.WanInfo;

/**
 * Implemented by WanSettingPage. Each fill method writes into the WanInfo it is given and returns
 * that same object.
 */
public interface WanSettingPageView {
    WanInfo fillDhcpInfo(WanInfo wanInfo);
    boolean validatePppoeForm();
    WanInfo fillPppoeInfo(WanInfo wanInfo);
    boolean validateStaticForm();
    WanInfo fillStaticInfo(WanInfo wanInfo);
    /**
     * Each show method swaps in a new fragment for its mode. The matching validate and fill calls
     * depend on that fragment.
     */
    void showDhcp();
    void showPppoe();
    void showStatic();
    Button getSaveButton();
    void enableSaveButton();
    void disableSaveButton();
    ViewGroup getTipLayer();
}
