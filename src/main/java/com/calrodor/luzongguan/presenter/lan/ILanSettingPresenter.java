/*
 * Declares the three LAN configuration actions that LanSettingPresenter implements.
 */
package com.calrodor.luzongguan.presenter.lan;

public interface ILanSettingPresenter {

    void loadLanConfig(); // 请求网络得到当前服务器存储的配置信息

    void fetchLanConfig(); // 从网络获取Lan配置信息

    void saveLanConfig(); // 发送Lan配置信息到网络
}
