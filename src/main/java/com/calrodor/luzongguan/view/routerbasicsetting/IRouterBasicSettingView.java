package com.calrodor.luzongguan.view.routerbasicsetting;

/**
 * 根据绑定的路由器信息获取路由器基本信息设置界面的View
 *
 *
 */
public interface IRouterBasicSettingView {
    // 跳转到WAN口设置页面
    void jumpToWanSetting();
    // 跳转到WIFI设置页面
    void jumpToWifiSetting();
    // 跳转到LAN口设置页面
    void jumpToLanSetting();
}
