package com.calrodor.luzongguan.view.qossetting;

import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;

import java.util.List;

/**
 * 根据绑定的路由器信息获取路由器流量设置的View
 *
 *
 */
public interface IQoSSettingView {
    // QoSByHand获取路由器信息失败的容器
    ViewGroup getErrorLayer();

    // 显示智能QoS错误提示
    void showSmartQoSModeAlert();

    // 不显示智能QoS错误提示
    void hideSmartQoSModeAlert();

    // 刷新devicesView
    void refreshDevicesView(List<QoSBandwidthConfigItemInfo> infoList);

    // 显示限速设置界面
    void showSpeedLimitSetDialog(QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener listener, QoSBandwidthConfigItemInfo info);

    // 添加item选择监听
    void addDevicesViewItemClickListener(AdapterView.OnItemClickListener listener);

}
