/*
 * Actions the admin password screen calls to save, start or stop remote-control listening, and get
 * its error layer.
 */
package com.calrodor.luzongguan.presenter.adminpasswordupdate;

import android.view.ViewGroup;

public interface IAdminPasswordUpdatePresenter {

	/**
	 *
	 * 提交保存
	 */
	void doSave();

	/**
	 *
	 * 开启订阅监听
	 */
	void listenRemoteControl();

	/**
	 *
	 * 取消订阅监听
	 */
	void unListenRemoteControl();

	/**
	 *
	 * 获取错误层
	 */
	ViewGroup getErrorLayer();
}
