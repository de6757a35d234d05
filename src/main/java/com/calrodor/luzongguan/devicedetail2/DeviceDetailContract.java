/*
 * Declares the device detail screen that a caller drives: it renders a device's title, details,
 * rate limits and realtime rate; toggles and listens to a blacklist switch; manages an overload
 * warning; and opens a note editor or bandwidth dialog whose results come back through the
 * supplied listener.
 */
package com.calrodor.luzongguan.devicedetail2;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;
import com.calrodor.luzongguan.widget.SwitchView;

public interface DeviceDetailContract {
    void showTitle(DeviceInfo mDevice);
    void showDeviceInfo(DeviceInfo mDevice);
    /**
     * Limits are passed as strings, so the caller formats them before display.
     */
    void showRateLimits(String up, String down);
    void showRealtimeRate(ClientRealtimeRateInfo mDeviceRate);
    void openNoteEditor(DeviceInfo mDevice);
    ViewGroup getTipLayer();
    void setBlackListVisible(boolean visible);
    void setBlackSwitchListener(SwitchView.StateChangeListener listener);
    void setBlackChecked(boolean checked);
    void hideOverloadWarning();
    boolean isOverloadShown();
    void showBandwidthDialog(QoSBandwidthConfigItemInfo item, SpeedLimitDialog.SpeedLimitListener listener);
}
