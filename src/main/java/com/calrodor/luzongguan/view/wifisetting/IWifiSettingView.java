/*
 * Contract between the Wi-Fi settings screen and its controller. The controller fills the page
 * from a WifiInfo, opens the 2.4 GHz pickers, and switches the save button on or off. Before
 * saving, it calls wifiSaveDataCheck and then formatPostData to write the page back into a
 * WifiInfo. getErrorLayer hands over the page's error overlay.
 */
package com.calrodor.luzongguan.view.wifisetting;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.WifiInfo;

public interface IWifiSettingView {

    /**
     * 返回页面上显示的错误提示层
     *
     * @return
     */
    public ViewGroup getErrorLayer();

    /**
     * 对页面上的wifi设置数据进行验证
     *
     * @return
     */
    public boolean wifiSaveDataCheck();

    /**
     * 选择2.4G网络的加密算法
     */
    public void securityType2gSelect();

    /**
     * 选择2.4G网络的接入模式
     */
    public void wifiMode2gSelect();

    /**
     * 选择2.4G网络的频段设置
     */
    public void wifiChannel2gSelect();

    /**
     * 选择2.4G网络的路由器宽带
     */
    public void wifiBandwidth2gSelect();

    /**
     * 添加数据改变监听器，监听数据变化后启用按钮
     */
    public void addDataChangeListener();

    /**
     * 禁用按钮
     */
    public void disableSaveButton();

    /**
     * 启用按钮
     */
    public void enableSaveButton();

    /**
     * 将获取的wifi设置数据显示在页面上
     *
     * @param wifiInfo
     */
    void showWifiSettingPageData(WifiInfo wifiInfo);

    /**
     * 将wifi设置页面数据格式化为服务器参数格式
     *
     * @param wifiInfo
     * @return
     */
    public WifiInfo formatPostData(WifiInfo wifiInfo);
}
