/*
 * Contract for the WAN settings screen: load, switch among the three sections, save, the save
 * button, and router login.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.widget.Button;

public interface WanSettingView {
    void loadWanInfo();

    void selectPppoe();

    void selectDhcp();

    void selectStatic();

    void saveWanConfig();

    Button getSaveButton();

    void gotoLogin();
}
