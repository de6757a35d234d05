/*
 * Contract a Wi-Fi settings section offers its host: fill from and collect into a WifiInfo,
 * validate input, open the option pickers, expose its tip layer and switch the save button.
 */
package com.calrodor.luzongguan.wifi.ui;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.WifiInfo;

public interface WifiSettingView {

    public ViewGroup getTipLayer();

    public void enableSaveButton();

    public void disableSaveButton();

    public void loadInfo(WifiInfo info);

    public WifiInfo collectInfo(WifiInfo info);

    public boolean validateInput();

    public void showSecurityPicker();

    public void showWifiModePicker();

    public void showChannelPicker();

    public void showBandwidthPicker();

    public void setupKeyboardBehavior();

}
