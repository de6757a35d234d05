/*
 * Presenter contract for the system status screen: fetch WAN, system and flash data, turn
 * remote-control listening on or off, and expose the error layer.
 */
package com.calrodor.luzongguan.presenter.systemstatus;

import android.view.ViewGroup;

public interface ISystemStatusPresenter {
	/**
	 * 获取wan口状态信息
	 */
	public void fetchWanInfo();
	
	/**
	 * 获取系统信息
	 */
	public void fetchSystemInfo();
	
	public void fetchFlashInfo();
	
	public void listenRemoteControl();

	public void unListenRemoteControl();
	
	public ViewGroup getErrorLayer();
}
