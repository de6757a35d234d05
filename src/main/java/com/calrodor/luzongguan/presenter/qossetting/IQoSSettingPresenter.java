package com.calrodor.luzongguan.presenter.qossetting;

/**
 * Presenter contract for the manual QoS page. It covers both LAN tasks and MQTT remote control.
 */
public interface IQoSSettingPresenter {
	
	/***从服务端获取QoS状态(智能/手动)***/
	void fetchSmartQosStatus();
	
	/***获取页面数据***/
	void fetchPageData();
	
	/***添加Devices View Item点击事件***/
	void addDevicesViewItemClickListener();
	
	/***启用手动QoS***/
	void enableQoSByHandMode();

	/***取消监测MQTT远程控制事件***/
	void unListenRemoteControl();
	
	/***监听MQTT远程控制事件***/
	void listenRemoteControl();
	
}
