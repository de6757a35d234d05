/*
 * Presents the PPPoE tab of the WAN settings. doPppoeInfoGet asks the model to start a fetch task
 * with this object as its listener, and the outcome returns through the OnTaskListener callbacks.
 * A successful response body is parsed from JSON into a WanPppoeInfo and shown by the view.
 * Connectivity errors raise a dialog, and a not-logged-in error sends the WanSettingActivity back
 * to login. The getters only pass through the view's input widgets, so other code can read what
 * the user typed.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanPppoeInfo;
import com.calrodor.luzongguan.model.wansetting.IWanPppoeSettingFragmentModel;
import com.calrodor.luzongguan.model.wansetting.WanPppoeSettingFragmentModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.wansetting.IWanPppoeSettingFragmentView;
import com.calrodor.luzongguan.view.wansetting.WanPppoeSettingFragmentViewImpl;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.List;
import java.util.Map;

public class WanPppoeSettingFragmentPresenter implements IWanPppoeSettingFragmentPresenter, BasicTask.OnTaskListener {
	/** 当前log */
	private static final String TAG = WanPppoeSettingFragmentPresenter.class.getSimpleName();
	
	/** 上下文环境 */
	private Context context;
	
	/** 任务列表 */
	private List<AsyncTask> taskList;
	
	/** 业务逻辑层 */
	private IWanPppoeSettingFragmentModel wanPppoeSettingFragmentModel;
	/** 交互逻辑层 */
	private IWanPppoeSettingFragmentView wanPppoeSettingFragmentView;
	
	/**
	 * The context must be a WanSettingActivity, since the not-logged-in callback casts it. The
	 * task list is stored by reference and passed to the model with each fetch.
	 */
	public WanPppoeSettingFragmentPresenter(Context context, List<AsyncTask> taskList) {
		this.context = context;
		this.taskList = taskList;
		wanPppoeSettingFragmentModel = new WanPppoeSettingFragmentModelImpl();
		wanPppoeSettingFragmentView = new WanPppoeSettingFragmentViewImpl(context);
	}

	@Override
	public void doPppoeInfoGet() {
		// The result is not returned here. It arrives in onSuccess or one of the error callbacks
		// of this presenter.
		wanPppoeSettingFragmentModel.startWanPppoeInfoGetTask(context, this, taskList);
	}
	
	@Override
	public EditText getEtPppoeAccount() {
		return wanPppoeSettingFragmentView.getEtPppoeAccount();
	}

	@Override
	public CustomPasswordWidget getEtPppoePassword() {
		// The password is exposed as a CustomPasswordWidget rather than an EditText, so callers
		// use that widget's own API to read it.
		return wanPppoeSettingFragmentView.getEtPppoePassword();
	}
	
	@Override
	public EditText getEtMacClone() {
		return wanPppoeSettingFragmentView.getEtMacClone();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		try {
			// If responseBody is absent, toString throws a NullPointerException, and bad JSON
			// makes Gson throw. Either is caught below, so no data is shown.
			String pppoeInfoGetJson = successMap.get("responseBody")
					.toString();
			Gson gson = new Gson();
			WanPppoeInfo pppoeInfo = gson.fromJson(pppoeInfoGetJson,
					WanPppoeInfo.class);
			wanPppoeSettingFragmentView.showPppoeFragmentData(pppoeInfo);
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
		// Alert texts come from string resources and follow the device language.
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
