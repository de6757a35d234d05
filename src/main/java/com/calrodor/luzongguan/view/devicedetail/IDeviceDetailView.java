/*
 * Defines what the device-detail screen's view must do: accept device data, rate and limit text
 * and switch state for display, register listeners for the blacklist switch and the speed-limit
 * dialog, and open the note editor.
 */
package com.calrodor.luzongguan.view.devicedetail;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;
import com.calrodor.luzongguan.widget.SwitchView;

public interface IDeviceDetailView {

    /**
     * 控制设备黑名单cell显示或隐藏
     * @param flag
     */
    void blackCellDisplayControl(boolean flag);

    /**
     * 初始化页面显示
     * @param current
     */
    void initPageData(DeviceInfo current);

    /**
     * 添加设备黑名单switch监听
     */
    void addBlackSwitchChangeListener(SwitchView.StateChangeListener listener);

    /**
     * 显示当前页面的bandwidth_limit
     * @param upLimitStr
     * @param downLimitStr
     */
    void showLimitData(String upLimitStr, String downLimitStr);

    /**
     * 设置设备黑名单switch状态
     */
    void exchangeBlackSwitchState(boolean flag);

    /**
     * 显示当前页面的设备实时速率
     * @param info
     */
    void showDeviceRealtimeRate(ClientRealtimeRateInfo info);

    /**
     * 获取错误提示layer对象
     * @return
     */
    ViewGroup getErrorLayer();

    /**
     * Sets up the toolbar and title from the given device; the implementation accepts null and
     * shows a default title in that case.
     */
    void initToolbar(DeviceInfo current);

    /**
     * 显示设备限速弹出框
     */
    void showSpeedLimitDialog(QoSBandwidthConfigItemInfo currentConfig,QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener listener);

    /**
     * 引导跳转到设备备注编辑页面
     * @param current
     */
    void jumpToDeviceNoteUpdatePage(DeviceInfo current);
}
