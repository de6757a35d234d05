package com.calrodor.luzongguan.presenter.wifisetting;

/**
 * 无线局域网，接口
 *
 */

public interface IWifiSettingPresenter {

    /**
     * 获取无线局域网信息
     */
    void startFetchLanInfoTask();

    /**
     * 处理远程控制
     */
    void handleRemoteControl();

    /**
     * 无线局域网设置
     */
    void startWifiSetTask();


    /**
     * 无线网络保存
     */
    void doWifiSave();

    /**
     * 无线网络加密方式选择
     */
    void securityType2gSelect();

    /**
     * 无线网络模式选择
     */
    void wifiMode2gSelect();

    /**
     * 无线信道选择
     */
    void wifiChannel2gSelect();

    /**
     * 无线频宽选择
     */
    void wifiBandwidth2gSelect();


    /**
     * 取消远程控制
     */
    void unListenRemoteControl();
}
