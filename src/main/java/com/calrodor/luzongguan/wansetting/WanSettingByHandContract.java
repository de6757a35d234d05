package com.calrodor.luzongguan.wansetting;

/**
 * Actions of the router-search step that sets the WAN by hand: pick the WAN type, submit or retry,
 * or skip ahead.
 */
public interface WanSettingByHandContract {

    void selectPppoe();

    void selectDhcp();

    void selectStatic();

    void submitSettings();

    void retrySubmit();

    void showSaved();
}
