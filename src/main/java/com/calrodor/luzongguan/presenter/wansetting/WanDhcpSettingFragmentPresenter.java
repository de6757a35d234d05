/*
 * Presents the DHCP tab of the WAN settings. doDhcpInfoGet hands this object to the model as the
 * listener of a fetch task, and the outcome comes back through the OnTaskListener callbacks. On
 * success, the JSON response body is parsed into a WanDhcpInfo and passed to the view for display.
 * Wi-Fi, offline and timeout errors pop a dialog, and a not-logged-in error asks the
 * WanSettingActivity to log in again. The context, model and view are fixed at construction.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanDhcpInfo;
import com.calrodor.luzongguan.model.wansetting.IWanDhcpSettingFragmentModel;
import com.calrodor.luzongguan.model.wansetting.WanDhcpSettingFragmentModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.wansetting.IWanDhcpSettingFragmentView;
import com.calrodor.luzongguan.view.wansetting.WanDhcpSettingFragmentViewImpl;

import java.util.List;
import java.util.Map;

public class WanDhcpSettingFragmentPresenter implements IWanDhcpSettingFragmentPresenter, BasicTask.OnTaskListener {
	/** 当前log */
	private static final String TAG = WanDhcpSettingFragmentPresenter.class.getSimpleName();
	
	/** 上下文环境 */
	private Context context;
	
	/** 任务列表 */
	private List<AsyncTask> taskList;
	
	/** 业务逻辑层 */
	private IWanDhcpSettingFragmentModel wanDhcpSettingFragmentModel;
	/** 交互逻辑层 */
	private IWanDhcpSettingFragmentView wanDhcpSettingFragmentView;

	/**
	 * The context must be a WanSettingActivity, because the not-logged-in callback casts it.
	 * taskList is kept by reference, not copied, and is handed to the model on every fetch.
	 */
	public WanDhcpSettingFragmentPresenter(Context context, List<AsyncTask> taskList) {
		this.context = context;
		this.taskList = taskList;
		wanDhcpSettingFragmentModel = new WanDhcpSettingFragmentModelImpl();
		wanDhcpSettingFragmentView = new WanDhcpSettingFragmentViewImpl(context);
	}

	@Override
	public void doDhcpInfoGet() {
		// This presenter is the listener, so the result is delivered to onSuccess or an error
		// callback below rather than returned here.
		wanDhcpSettingFragmentModel.startWanDhcpInfoGetTask(context, this, taskList);
	}
	
	@Override
	public EditText getTvMacClone() {
		return wanDhcpSettingFragmentView.getTvMacClone();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		try {
			// A missing responseBody entry makes toString throw a NullPointerException, and
			// malformed JSON makes Gson throw. Both are caught below and leave the view unchanged.
			String dhcpInfoGetJson = successMap.get("responseBody")
					.toString();
			Gson gson = new Gson();
			WanDhcpInfo dhcpInfo = gson.fromJson(dhcpInfoGetJson,
					WanDhcpInfo.class);
			wanDhcpSettingFragmentView.showDhcpFragmentData(dhcpInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未登录
	 */
	@Override
	public void onNoneLoginError(AsyncTask task) {
		((WanSettingActivity) context).doLocalLogin();
	}

	/**
	 * 无WiFi
	 */
	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Each alert text is read from string resources, so it follows the device language.
		AppUtil.showCustomDialog(context,
				AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
	}

	/**
	 * 没有WiFi或无法连接路由
	 */
	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialog(context,
				AppUtil.getStringRes(context, R.string.network_offline_error_alert));
	}

	/**
	 * 超时
	 */
	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialog(context,
				AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}
}
