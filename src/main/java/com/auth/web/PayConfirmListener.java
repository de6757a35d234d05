/*
 * Handles confirmation of the install prompt. When AuthChecks.isAvailable fails, it reports 1006.
 * Otherwise two independent checks run: isLaunchable shows a second dialog, and isDownloadable
 * starts the download at once, so both can happen on one click.
 */
package com.auth.web;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.auth.resource.ResourceUtil;
import com.auth.sdk.util.AuthChecks;

final class PayConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		
		if (AuthChecks.isAvailable(handler.activity)) {
			// 1. 弹窗提示下载所需的网络情况
			if (AuthChecks.isLaunchable(handler.activity)) {					
				int titleId = ResourceUtil.getResourceId(handler.activity, "string", "auth_alert_title");	
				int messageId = ResourceUtil.getResourceId(handler.activity, "string", "auth_download_network");				
				int proceedId = ResourceUtil.getResourceId(handler.activity, "string", "auth_ssl_continue");
				int cancelId = ResourceUtil.getResourceId(handler.activity, "string", "auth_ssl_cancel");							
				
				AlertDialog.Builder builder = new AlertDialog.Builder(handler.activity);
				builder.setTitle(handler.activity.getString(titleId));
				builder.setMessage(handler.activity.getString(messageId));
				// The continue label sits on the negative button and leads to AuthRetryListener.
				// The cancel label sits on the positive button and reports 1006 through
				// AuthCancelListener.
				builder.setNegativeButton(handler.activity.getString(proceedId), new AuthRetryListener(handler));
				builder.setPositiveButton(handler.activity.getString(cancelId), new AuthCancelListener(handler));				
				builder.show();
			}
			
			// 2. 可以下载时，开始下载安装包
			if (AuthChecks.isDownloadable(handler.activity)) {
				handler.startDownload();
			}
			
		} else {
			// 不可用时返回错误
			handler.resultListener.onResult(1006, null, null);
		}
	}
	
	PayConfirmListener(AuthHandlerImpl handler) {
		
		this.handler = handler;
	}

	final AuthHandlerImpl handler;
}
