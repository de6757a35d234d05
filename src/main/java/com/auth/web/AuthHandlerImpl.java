/*
 * Drives the login or payment flow through an external main app and, when that app or its
 * components are missing, offers to download and install its package. start picks a route from
 * params.type and from component checks. Replies arrive as broadcasts on the shared receiver, and
 * results leave through resultListener, which reads params, so start must run before any result is
 * reported. The download ID is persisted in SharedPreferences, which lets status checks, opening
 * the file and the completion check find the same download across handler instances.
 */
package com.auth.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.auth.api.model.AuthRequestExtra;
import com.auth.sdk.message.AuthSessionStore;
import com.auth.log.AuthLogger;
import com.auth.log.ResultListener;
import com.auth.resource.ResourceUtil;
import com.auth.util.AppInstallChecker;
import com.auth.sdk.util.AppUtil;
import com.auth.util.LongPrefs;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public final class AuthHandlerImpl implements AuthHandler {
	
	// 启动登录或支付流程
	@Override
	public final void start(AuthParams params) {
		
		// Stored first because launchSdkAuth, showInstallPrompt and ResultForwarder all read
		// this.params.
		this.params = params;		
		// Payment needs both the main app package and its payment activity; missing either one
		// leads to the install prompt.
		if ("pay".equals(this.params.type)) {
			if (!isAppInstalled())  {
	        	showInstallPrompt();
	        } else if (!isWifiPayInstalled()) {
	        	showInstallPrompt();
	        } else {	        	
	        	// 由SDK弹窗拉起主APP
	        	launchSdkAuth();
	        }
		} else {
			// 主APP中没有支付组件时
			if (!isWifiPayInstalled()) {
				// Without the payment activity, check whether the main app exposes its auth
				// activity. queryIntentActivities returns an empty list when the package is
				// absent, so this check also covers an uninstalled app.
				PackageManager manager = activity.getPackageManager();
				
				Intent launchIntent = new Intent();
				launchIntent.setComponent(new ComponentName("com.snda.wifilocating", 
						"com.lantern.auth.ui.AuthActivity"));	
				
				boolean found = false;				
				
				List<ResolveInfo> resolvable = manager.queryIntentActivities(launchIntent,
																	   PackageManager.GET_INTENT_FILTERS);
				int size = resolvable.size();
				if (size > 0) {					
					found = true;					
				} 
				
				// 当用户安装了带授权页面的主APP时
				if (found) {			
				    // 由SDK拉起主APP
				    registerReceiver();	        
					// The receiver registered just above catches the main app's reply. The app ID,
					// scope, name and icon travel as one extra.
					Intent intent = new Intent("wifi.intent.action.AUTH_MAIN");
					intent.setPackage("com.snda.wifilocating");					
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// 将SDK参数传递
					AuthRequestExtra request = new AuthRequestExtra(this.params.appId, this.params.scope, 
																	this.params.appName, this.params.appIcon);
					intent.putExtra("key_params_config", request);
					
					AppUtil.startActivity(activity, intent);			
				} else {
					showInstallPrompt();
				} 	
			} else {
				launchSdkAuth();
			}	
		}			        	
    }
	
	@Override
	public final boolean isAppInstalled() {		

		// Checks only that the main app's package is present, not which of its activities exist.
		return AppInstallChecker.isAppInstalled(activity, "com.snda.wifilocating");
    }
	
	public final boolean isWifiPayInstalled() {

		boolean status = false;

		PackageManager manager = activity.getPackageManager();
		Intent launchIntent = new Intent();
		launchIntent.setComponent(new ComponentName("com.snda.wifilocating", 
				"com.wifipay.sdk.app.WifiPayActivity"));

		// True when at least one activity resolves for the explicit payment component.
		List<ResolveInfo> resolvable = manager.queryIntentActivities(launchIntent,
															   PackageManager.GET_INTENT_FILTERS);
		int size = resolvable.size();
		if (size > 0) {
			status = true;
		}

		return status;
    }
	
	@Override
	public final void release() {
		
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, for example if start never reached a launch or a download; the exception
			// is logged, not propagated.
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			AuthLogger.logException(e);
		}		
	}	
	
	// 下载完成广播：下载成功则打开安装包，否则返回错误
	final void onDownloadComplete(Intent intent) {
		
		// A broadcast without the extra yields -1, which never equals a stored ID or the default
		// 0, so it reports 1006.
		long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
		long downloadId = getDownloadId(this.activity);
		int status = getDownloadStatus();
		// The installer opens only when this handler's own download has finished successfully; any
		// other completion reports 1006.
		if (downloadId == completedId && status == DownloadManager.STATUS_SUCCESSFUL) {
			openDownloadedFile();
		} else {
			resultListener.onResult(1006, null, null);
		}
	}
	
	// 主APP返回的授权结果
	final void onAuthMessage(Intent intent) {
		
		String code = (String) intent.getExtras().getSerializable("auth_sdk_code");
		// A code of 10 characters or fewer, such as "abc" with length 3, is rejected with 1001. A
		// code of 11 or more characters is passed on as the message with code 1.
		if (!TextUtils.isEmpty(code) && code.length() > 10) {
			resultListener.onResult(1, code, null);
		} else {
			resultListener.onResult(1001, null, null);
		}
	}
	
	// 由SDK拉起主APP
	// 键值对参数存为JSON后交给AuthSessionStore
	private void launchSdkAuth() {			        
        registerReceiver();		             										
		
		// The JSON is attached to params so the store receives it along with the other fields.
		String paramJSON = buildParamsJson(this.params);
		this.params.paramsJson = paramJSON;
		
		AuthSessionStore.store(activity, this.params);		
	}	
	
	// 注册广播接收器，接收主APP发来的消息后，处理返回结果
	@Deprecated	
	private void registerReceiver() {
		
		// Listens only for the main app's message action; download completion is registered
		// separately in startDownload.
		IntentFilter filter = new IntentFilter();
		filter.addAction("wifi.intent.action.AUTHSDK_MESSAGE");
		
		activity.registerReceiver(receiver, filter);
	}
	
	// 主APP未安装或缺少组件时：按下载状态打开安装包、提示下载中或弹窗提示下载
	private void showInstallPrompt() {
		
		// Returns -1 when no download exists for the stored ID, and -1, like STATUS_PAUSED, falls
		// into the dialog branch below.
		int status = getDownloadStatus();
		
		// The status decides the path: successful opens the installer, pending or running shows a
		// toast, failed reports 1006, and anything else shows a dialog.
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			openDownloadedFile();
		} else if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_RUNNING) {
			if (status == DownloadManager.STATUS_FAILED) {
				resultListener.onResult(1006, null, null);
			} else {
				
				int titleId = ResourceUtil.getResourceId(activity, "string", "auth_alert_title");					
				
				// The message and button text depend on the flow type and on whether the main app
				// package is present. Login with the app installed uses the alert texts instead of
				// the pay texts.
				int messageId = 0, buttonId = 0;
				if ("login".equals(this.params.type)) {
					if (!isAppInstalled()) {
						messageId = ResourceUtil.getResourceId(activity, "string", "auth_alert_uninstalled");			
						buttonId = ResourceUtil.getResourceId(activity, "string", "auth_pay_posbtn");	
					} else {
						messageId = ResourceUtil.getResourceId(activity, "string", "auth_alert_msgs");										
						buttonId = ResourceUtil.getResourceId(activity, "string", "auth_alert_posbtn");					
					}
				} else {
					buttonId = ResourceUtil.getResourceId(activity, "string", "auth_pay_posbtn");		
					if (isAppInstalled()) {
						messageId = ResourceUtil.getResourceId(activity, "string", "auth_pay_installed");	
					} else {
						messageId = ResourceUtil.getResourceId(activity, "string", "auth_pay_uninstalled");						
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(titleId));
				builder.setMessage(activity.getString(messageId));
				// Confirming leads to PayConfirmListener, which decides whether to start the
				// download.
				builder.setPositiveButton(activity.getString(buttonId), new PayConfirmListener(this));
				builder.show();	

			}			
		} else {
			int id = ResourceUtil.getResourceId(activity, "string", "auth_file_downloading");								
			AppUtil.showToast(activity, activity.getString(id));
		}
	}
	
	// 下载主APP安装包
	final void startDownload() {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Same receiver object as in registerReceiver, now also registered so that download
		// completion broadcasts reach it.
		activity.registerReceiver(receiver, filter);
		
		Context context = this.activity;
		String url = null;
		try {
			// If the resource is missing, the exception is swallowed and url stays null.
			int id = ResourceUtil.getResourceId(context, "string", "auth_download_url");
			url = context.getString(id);        
		} catch (Exception e) {}
		
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// setDestinationInExternalFilesDir throws IllegalStateException when external storage is
		// unavailable, and the public Downloads directory is then tried instead.
		try {
			// 下载到应用外部存储的Download目录
			request.setDestinationInExternalFilesDir(context, 
										Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
		} catch (Exception e) {
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
		}
		
		request.setMimeType("application/vnd.android.package-archive");
		
		long downloadId = manager.enqueue(request);		
		// Persisting the ID lets later status queries and the completion check find this download.
		// A new download overwrites the previous ID.
		LongPrefs.putLong(context, "wk_sdk_download", "auth_download", downloadId);

		int txtId = ResourceUtil.getResourceId(this.activity, "string", "auth_download_running");								
		AppUtil.showToast(this.activity, this.activity.getString(txtId));
	}
	
	// 查询安装包下载状态
	final synchronized int getDownloadStatus() {
		
		DownloadManager manager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		// Queries the single download recorded in preferences, or ID 0 when none was stored. The
		// cursor is closed whether or not a row is found.
		query.setFilterById(getDownloadId(this.activity));
		Cursor cursor = manager.query(query);
		
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        
        // -1 means no cursor or no row, and it matches none of the DownloadManager status
        // constants.
        return -1;
	}
	
	// 打开已下载的安装包，文件不存在时重新下载
	final void openDownloadedFile() {	
		
		DownloadManager manager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(getDownloadId(this.activity));
		Cursor cursor = manager.query(query);
		
		if (cursor == null) {
			// With no cursor there is nothing to open, and no result is reported.
			return;
		}
		
		try {
			if (cursor.moveToFirst()) {				
				String path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));					
				File file = new File(path);
				if (file.exists()) {
					// From Android N, passing a file URI to another app throws
					// FileUriExposedException. The content URI from DownloadManager is used
					// instead, together with FLAG_GRANT_READ_URI_PERMISSION.
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? manager.getUriForDownloadedFile(getDownloadId(this.activity))
							: Uri.parse(Uri.fromFile(file).toString());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(intent);
				} else {					
					int fileNotExistId = ResourceUtil.getResourceId(activity, "string", "auth_file_notexist");								
					AppUtil.showToast(activity, activity.getString(fileNotExistId));
					// The stale entry is removed before startDownload enqueues a fresh download
					// and stores its new ID.
					manager.remove(getDownloadId(this.activity));	
					startDownload();
				}
			}
		} finally {
			cursor.close();
		}
	}	
	
	private static long getDownloadId(final Context context) {		
		
		// Returns 0 when no download ID has been stored.
		return LongPrefs.getLong(context, "wk_sdk_download", "auth_download", 0);
	}	
	
	private static String buildParamsJson(AuthParams params) {
		
		// Any JSON error leaves the result as the empty string.
		String value = "";
		
		JSONObject json = null;
		
		try {		
			json = new JSONObject();			
			// Pay sends order and merchant fields; every other type sends only scope, app name and
			// icon.
			if ("pay".equals(params.type)) {	// 支付			
				json.put("appName", params.appName);
				json.put("openId", params.openId);
				json.put("sign", params.sign);
				json.put("goodsName", params.goodsName);
				json.put("orderAmount", params.orderAmount);
				json.put("merchantNo", params.merchantNo);
				json.put("merchantOrderNo", params.merchantOrderNo);
				json.put("notifyUrl", params.notifyUrl);
			} else {	// 登录
				json.put("scope", params.scope);
				json.put("appName", params.appName);
				json.put("appIcon", params.appIcon);				
			}			
			value = json.toString();			
		} catch (Exception e) {}		
		
		return value;
	}	

	// 构造方法	
	AuthHandlerImpl(Activity activity) {
		
		this.activity = activity;
	}
	
	// 缓存参数
	Activity activity = null;
	AuthParams params = null;
	/**
	 * One receiver instance is shared by every registration, so a single unregister in release
	 * removes all of its filters.
	 */
	private BroadcastReceiver receiver = new AuthReceiver(this);
	/**
	 * Every result code ends in ResultForwarder, which needs the params that start sets.
	 */
	ResultListener resultListener = new ResultForwarder(this);
}
