/*
 * Runs the automatic DHCP check for a router-search fragment. Start and retry both show the retry
 * state and, only while the fragment is added, pass the shared task list to the dial runner with
 * this presenter as the callback. Failure bodies are read by code into error messages, and a
 * success from InternetAvailableTask moves on to the Wi-Fi settings. PPPoE dialing and manual
 * setup are forwarded to the listener and are skipped when it is null.
 */
package com.calrodor.luzongguan.routersearchdhcp;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckDhcpFragment;
import com.calrodor.luzongguan.model.dial.DialTaskHandler;
import com.calrodor.luzongguan.model.dial.DialTaskRunner;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.InternetAvailableTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.errortip.ErrorTipView;
import com.calrodor.luzongguan.view.errortip.ErrorTipViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DhcpCheckPresenterImpl implements DhcpCheckPresenter,
		BaseNetworkTask.ResultCallback {
	private Context context;
	private RouterSearchAutoCheckDhcpFragment fragment;
	/**
	 * Task list shared with the caller and handed to the dial runner.
	 */
	private List<AsyncTask> tasks;
	private ErrorTipView view;
	private RouterSearchAutoCheckDhcpFragment.DhcpCheckListener listener;
	private DialTaskHandler model;

	public DhcpCheckPresenterImpl(Context context, List<AsyncTask> tasks,
			RouterSearchAutoCheckDhcpFragment.DhcpCheckListener listener, RouterSearchAutoCheckDhcpFragment fragment) {
		this.context = context;
		this.tasks = tasks;
		this.listener = listener;
		this.fragment = fragment;
		model = new DialTaskRunner();
		view = new ErrorTipViewImpl(context);
	}

	private void runDhcpCheck() {
		try {
			// The retry state is shown even when the fragment is detached and no dial is started.
			view.showRetry();
			// Tasks are started only while the fragment is attached to its activity; any exception
			// here is only logged.
			if(fragment.isAdded()) {
				model.runDial(context, this, tasks);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the numeric code from the JSON body. -1 shows the default error, 2 shows the DHCP
	 * connect error, and 0 or any other value leaves the view unchanged. An unparsable body, or
	 * one without a numeric code, shows the default error.
	 */
	private void handleCheckResponse(Map<String, Object> response) {
		try {
			// A response with no responseBody entry throws here and ends in the catch, which shows
			// the default error.
			String responseBody = response.get("responseBody").toString();
			JSONObject jsonObject = new JSONObject(responseBody);
			int code = jsonObject.getInt("code");
			switch (code) {
			case -1:
				view.showError(null);
				break;
			case 2:
				view.showError(AppUtil.getStringRes(context, R.string.connect_error_router_search_auto_check_dhcp));
				break;
			case 0:
			default:
				break;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			view.showError(null);
		}
	}
	
	@Override
	public void startCheck() {
		runDhcpCheck();
	}

	@Override
	public void retryCheck() {
		runDhcpCheck();
	}

	@Override
	public void stopCheck() {
		view.goToWifiSetting();
	}

	@Override
	public void dialPppoe() {
		if(listener != null) {
			listener.pppoeDial();
		}
	}

	@Override
	public void setupManually() {
		if(listener != null) {
			listener.settingByHand();
		}
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> response) {
		// A null response shows the default error without any body decoding.
		if(response == null) {
			view.showError(null);
		} else {
			handleCheckResponse(response);
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> response) {
		if(response == null) {
			view.showError(null);
		} else {
			// A non-null success from any other task type leaves the view unchanged.
			if(task instanceof InternetAvailableTask) {
				view.goToWifiSetting();
			}
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Network problems are reported as timed dialogs, not inline messages.
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
	}

	/**
	 * Interrupted requests, like the login-missing case above, show nothing.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}

}
