/*
 * Public contract for starting the flow, checking for the main app and releasing resources.
 */
package com.auth.web;

public interface AuthHandler {
	// 启动认证-登录流程
	void start(AuthParams auth);	
	// 判断主APP是否已安装
	boolean isAppInstalled();	
	// 释放资源，避免内存泄漏
	void release();
}
