/*
 * Polls connectivity on a timer and keeps the results in PrefsCache: online state, Wi-Fi state,
 * whether the gateway returns a ucode, and whether the internet is reachable. When online, a pass
 * continues asynchronously: RouterUcodeInfoGetTask calls back into this listener, which stores the
 * router flag and ucode, then starts CheckIsAccessInternetTask, whose isAccessInternet callback
 * ends the pass. Whenever a stored state flips, sendNotice broadcasts to both status receivers.
 */
package com.calrodor.luzongguan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.CheckIsAccessInternetTask;
import com.calrodor.luzongguan.task.RouterUcodeInfoGetTask;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MatrixLogUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SangoGlobalService extends Service
		implements BasicTask.OnTaskListener, CheckIsAccessInternetTask.CheckIsAccessInternetTaskCallback {
	private static final String TAG = "GlobalService";

	/**
	 * Application context, set in onStartCommand; backgroundTask and every callback use it, so
	 * none may run before the service has started.
	 */
	private Context context;

	private Timer timer;

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = getApplicationContext();

		CalroDorApplication.globalService = this;

		// 启动后台通知服务定时器
		startBackgroundTimer();

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand and restarts the timer.
		return START_STICKY;
	}

	private void startBackgroundTimer() {
		// Every start command comes here; the null check keeps a single timer, so passes are not
		// doubled.
		if (null != timer)
			return;
		// The first pass runs at once (delay 0), then every servicePeriod milliseconds on the
		// Timer's background thread.
		timer = new Timer();

		// 通知服务定时器
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				backgroundTask();
			}
		}, 0, GlobalAttributes.Attribute.servicePeriod);
	}

	/**
	 * Runs a pass on the caller's thread outside the schedule, so it can overlap a timer pass.
	 */
	public void executeRightNow() {
		backgroundTask();
	}

	private void backgroundTask() {
		// 判断当前网络是否可用
		if (!CommonUtil.isOnline(context)) {
			// A notice goes out only on an online-to-offline change. The return skips the ucode
			// fetch and the internet check while offline.
			if (PrefsCache.getBoolean(context, "CACHE_STATUS_NETWORK", false)) {
				MatrixLogUtil.DEBUG(TAG, "=====================1");
				sendNotice();
			}
			PrefsCache.setBoolean(context, "CACHE_STATUS_NETWORK", false);
			return;
		} else {
			// 初始化化刷新当前所用的账号
			initCurrentAccount();
			
			// 当下如果是程序启动后第一次获取
			boolean originValue = PrefsCache.getBoolean(context, "CACHE_STATUS_NETWORK", false);
			// Stores true and compares it with the previous value. Example: stored false, now
			// online, so the values differ and a notice is sent; on the next pass the stored value
			// is already true, so none is sent.
			PrefsCache.setBoolean(context, "CACHE_STATUS_NETWORK", true);
			if (originValue != PrefsCache.getBoolean(context, "CACHE_STATUS_NETWORK", false)) {
				MatrixLogUtil.DEBUG(TAG, "=====================2");
				sendNotice();
			}
		}
		// wifi状态发生变化
		boolean isWifiConnected = CommonUtil.isWifiConnected(context);
		// Checked after the online state, so a single pass can send two notices, such as when the
		// network and Wi-Fi come up together.
		if (PrefsCache.getBoolean(context, "CACHE_STATUS_WIFI", false) != isWifiConnected) {
			MatrixLogUtil.DEBUG(TAG, "=====================3");
			sendNotice();
		}
		PrefsCache.setBoolean(context, "CACHE_STATUS_WIFI", isWifiConnected);

		// 经过上面的判定,已经可以确认网络是通的,开始去获取路由器的ucode
		fetchUcode();
	}

	private void sendNotice() {
		// Each intent carries the current time in milliseconds as its mid, which the receivers use
		// to drop repeats.
		Intent intent = new Intent();
		intent.setAction("com.calrodor.luzongguan.receiver.SangoGlobalStatusReceiver");
		intent.putExtra("mid", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);

		Intent forHomeIntent = new Intent();
		forHomeIntent.setAction(
				"com.calrodor.luzongguan.receiver.SangoGlobalStatusForHomeReceiver");
		forHomeIntent.putExtra("mid", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(forHomeIntent);
	}

	private void initCurrentAccount() {
		try {
			// initial current account
			CloudAccountInfo cloudAccountInfo = CloudAccountInfo.findOnlineAccount();
			// If the lookup throws, including when getUsername is called on a null result, the
			// exception is swallowed and the stored name keeps its previous value.
			PrefsCache.setString(context, "CURRENT_CLOUD_ACCOUNT", cloudAccountInfo
					.getUsername());
		} catch (Exception e) {
		}
	}

	private void fetchUcode() {
		RouterUcodeInfoGetTask routerUcodeInfoGetTask = new RouterUcodeInfoGetTask(
				context);
		routerUcodeInfoGetTask.setOnTaskListener(this);
		routerUcodeInfoGetTask.setShowLoading(false);
		routerUcodeInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Map[] {});
	}

	/**
	 * A missing responseBody, bad JSON or a null result falls into the catch and is treated as not
	 * that router, so the internet check still runs.
	 */
	private void analysicsRouterUcodeInfoSuccess(Map<String, Object> successMap) {
		try {
			Gson gson = new Gson();
			RouterUcodeInfo ucodeInfo = gson.fromJson(
					successMap.get("responseBody").toString(),
					RouterUcodeInfo.class);

			if (!TextUtils.isEmpty(ucodeInfo.getUcode()))
				// 有ucode即可确认当前连接的是联上路由器
				isLianShangRouter(ucodeInfo.getUcode());
			else
				notLianShangRouter();
		} catch (Exception e) {
			e.printStackTrace();
			notLianShangRouter();
		}
	}

	private void isLianShangRouter(String ucode) {
		PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
		PrefsCache.setString(context, "CURRENT_UCODE", ucode);
		// 再次确定网络能否访问
		checkIsAccessNetwork();
	}

	private void notLianShangRouter() {
		PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
		PrefsCache.setString(context, "CURRENT_UCODE", null);
		// 再次确定网络能否访问
		checkIsAccessNetwork();
	}

	private void checkIsAccessNetwork() {
		CheckIsAccessInternetTask task = new CheckIsAccessInternetTask(context,
				this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		// Each failure callback below maps a failed ucode fetch to the not-router state, so the
		// pass still reaches the internet check.
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		if (task instanceof RouterUcodeInfoGetTask) {
			analysicsRouterUcodeInfoSuccess(successMap);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onInterruptedIOException(AsyncTask task,
			Exception interruptedException) {
		if (task instanceof RouterUcodeInfoGetTask) {
			notLianShangRouter();
		}
	}

	@Override
	public void onDestroy() {
		AppUtil.cancelTimer(timer);
		super.onDestroy();
	}

	@Override
	public void isAccessInternet(boolean isAccessInternet) {
		boolean originValue = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
		PrefsCache.setBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", isAccessInternet);

		// True only when the internet is reachable and the gateway is not that router: access true
		// with router false gives true. Only a change in access sends a notice; this flag changing
		// alone does not.
		PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)
				&& !PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false));

		if (originValue != PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
			MatrixLogUtil.DEBUG(TAG, "=====================4");
			sendNotice();
		}
	}
}
