/*
 * Downloads an update APK from the URL in the start intent into the app's files folder, shows
 * progress in a notification, then opens the system package installer on it. onStartCommand checks
 * storage, fills the path, URL and notification fields, starts DownloadTask on a new thread and
 * sets the CACHE_APP_UPDATING preference to true. finishDownload, notifyDownloadFailed and
 * onDestroy set that preference back to false. The background thread reads the fields written by
 * onStartCommand, so they must be set before the thread starts, as they are here.
 */
package com.calrodor.luzongguan.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.gallarel.lib.util.InternetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * app在线升级服务
 * 
 */
public class UpdateService extends Service {
	
	/**
	 * Taken from the clock once, when the class loads, and cut to an int. Every start of the
	 * service in the same process therefore posts to, and replaces, the same notification.
	 */
	private static final int notificationId = (int) Calendar.getInstance().getTimeInMillis();
	
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	
	private File versionDir = null;
	private File apkFile = null;
	private String downloadUrl = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * NEW_TASK is needed because a service context starts the activity. The read-permission flag
	 * lets the installer open the content URI returned by AppUtil.getApkUri.
	 */
	private void installApk() {
		Uri apkUri = AppUtil.getApkUri(this, apkFile);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		getApplicationContext().startActivity(installIntent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// This runs before the null-intent check, so with too little storage the dialog shows and
		// nothing is downloaded, whatever the intent holds.
		if (!AppUtil.hasEnoughStorage()) {			
			AppUtil.showCustomDialogWithDefaultDelay(getBaseContext(), 
					AppUtil.getStringRes(getBaseContext(), R.string.toast_message_sdcard_unmount));
			return super.onStartCommand(intent, flags, startId);
		}
		
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		downloadUrl = intent.getStringExtra("downloadUrl"); 
		// The app's own files folder, which no other app can write to before the install.
		versionDir = new File(String.format("%s/Luzongguan/version", 
					getFilesDir().getPath()));
		// This is the same path that downloadFile writes to, since both join versionDir with
		// getApkFileName.
		apkFile = new File(versionDir.getPath(), getApkFileName());
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle(AppUtil.getStringRes(getBaseContext(), R.string.notification_content_title))
			.setContentText(AppUtil.getStringRes(getBaseContext(), R.string.notification_content_text))
			.setSmallIcon(R.drawable.app_icon);
		// The bar stays indeterminate, with a 0% text, until the first chunk arrives.
		notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setContentText(
        		String.format(
        				AppUtil.getStringRes(getBaseContext(), 
        						R.string.pattern_notification_content_progress), 0) + "%");
        notificationManager.notify(notificationId, notificationBuilder.build());
		new Thread(new DownloadTask()).start();
		PrefsCache.setBoolean(getApplicationContext(), "CACHE_APP_UPDATING", true);
		return super.onStartCommand(intent, flags, startId);
	}
	
	private String getApkFileName() {
		// For a package named a.b this gives a.b_update.apk.
		return String.format("%s_update.apk", getPackageName());
	}
	
	/**
	 * 从服务器上下载APK文件
	 */
	public void downloadFile(String url, String savePath) throws Exception {
		// Only a 404 status is turned into an exception here; other error statuses fail in
		// getInputStream.
		URL apkUrl = new URL(InternetUtil.redirect(url));
		HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		int fileLength = conn.getContentLength();
		InputStream input = null;
		OutputStream finalOutput = null;
		try {
		if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("fail!");
		}
		input = conn.getInputStream();
		int totalRead = 0;
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// false means truncate, so an earlier file at this path is overwritten.
		finalOutput = new FileOutputStream(file + "/" + getApkFileName(), false);
		byte[] buffer = new byte[1024 * 5];
		int readSize = 0;
		while ((readSize = input.read(buffer)) != -1) {
			finalOutput.write(buffer, 0, readSize);
			totalRead += readSize;
			// Worked example: with fileLength 51200 and 5120-byte reads, the fifth read gives
			// totalRead 25600 and percent 50. That is a multiple of 10, so the notification
			// updates and the loop pauses 100 ms. A read that doesn't land on a 10% step skips the
			// update. When the length is unknown (fileLength ≤ 0), both checks below are skipped.
			int percent = (int) (((totalRead * 1.0) / fileLength) * 100);
			if (fileLength > 0 && percent % 10 == 0) {
	            notificationBuilder.setProgress(100, percent, false);
	            notificationBuilder.setContentText(
	            		String.format(
	            				AppUtil.getStringRes(getBaseContext(), 
	            						R.string.pattern_notification_content_progress), percent) + "%");
	            notificationManager.notify(notificationId, notificationBuilder.build());
	        	Thread.sleep(100);
			}
			// On reaching 100%, the install starts at once and reading stops. The success text is
			// posted and then removed by finishDownload.
			if (fileLength > 0 && percent >= 100) {
				notificationBuilder.setProgress(100, 100, false);
	            notificationBuilder.setContentText(AppUtil.getStringRes(getBaseContext(), 
	            		R.string.notification_app_download_success));
	            notificationManager.notify(notificationId, notificationBuilder.build());
				finishDownload();	
				break;
			}
		}
		finalOutput.flush();
		} finally {
		if (conn != null) {
			conn.disconnect();
		}
		if (finalOutput != null) {
			finalOutput.close();
		}
		if (input != null) {
			input.close();
		}
		}
		// Without a content length, the loop runs to the end of the stream, so the install is
		// started here, after the streams are closed.
		if (fileLength <= 0) {
			finishDownload();
		}
	}
	
	/**
	 * 下载结束时的处理
	 */
	private void finishDownload() {
		PrefsCache.setBoolean(getApplicationContext(), "CACHE_APP_UPDATING", false);
		notificationManager.cancel(notificationId);
		installApk();
	}
	
	/**
	 * 下载失败时通知用户
	 */
	private void notifyDownloadFailed() {
		PrefsCache.setBoolean(getApplicationContext(), "CACHE_APP_UPDATING", false);
		notificationBuilder.setContentText(AppUtil.getStringRes(getBaseContext(), 
        		R.string.notification_app_download_failure));
		notificationBuilder.setProgress(0, 0 , true);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
	/**
	 * Makes sure the version folder exists and starts from an empty APK file, deleting any earlier
	 * one, before downloading. Any exception ends in the failure notification.
	 */
	class DownloadTask implements Runnable {

		@Override
		public void run() {
			try {
				if (!versionDir.exists()) {
					versionDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				} else {
					apkFile.delete();
					apkFile.createNewFile();
				}
				downloadFile(downloadUrl, versionDir.getPath());

			} catch (Exception e) {
				e.printStackTrace();
				notifyDownloadFailed();
			}
		}

	}
	
	@Override
	public void onDestroy() {
		PrefsCache.setBoolean(getApplicationContext(), "CACHE_APP_UPDATING", false);
		super.onDestroy();
	}	

}
