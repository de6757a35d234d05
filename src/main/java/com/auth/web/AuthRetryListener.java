/*
 * Dialog button listener that starts the install package download when AuthChecks.isAvailable
 * passes for the handler's activity. Otherwise it reports 1006.
 */
package com.auth.web;

import android.content.DialogInterface;

import com.auth.sdk.util.AuthChecks;

final class AuthRetryListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		
		if (AuthChecks.isAvailable(handler.activity)) {
			// 用户确认继续，开始下载安装包
			handler.startDownload();
			
		} else {
			// 不可用时返回错误
			handler.resultListener.onResult(1006, null, null);
		}
	}
	
	AuthRetryListener(AuthHandlerImpl handler) {
		
		this.handler = handler;
	}

	final AuthHandlerImpl handler;
}
