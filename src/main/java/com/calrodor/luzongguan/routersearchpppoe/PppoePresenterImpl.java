/*
 * Runs the PPPoE check from the form on a router-search page. Start and retry both clear the
 * previous error, validate the form, then pass its parameters and the shared task list to the
 * search runner, with this presenter as the callback. A success body with code 0 moves on to the
 * Wi-Fi settings; any other code, and every failure, shows the PPPoE error. Cancelling the dial
 * and manual setup are forwarded to the listener.
 */
package com.calrodor.luzongguan.routersearchpppoe;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckPppoeFragment;
import com.calrodor.luzongguan.model.pppoe.SearchTaskHandler;
import com.calrodor.luzongguan.model.pppoe.SearchTaskRunner;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.pppoeform.PppoeFormView;
import com.calrodor.luzongguan.view.pppoeform.PppoeFormViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PppoePresenterImpl implements PppoePresenter, BaseNetworkTask.ResultCallback {
	private Context context;
	private List<AsyncTask> tasks;
	private RouterSearchAutoCheckPppoeFragment.PppoeCheckListener listener;
	private SearchTaskHandler model;
	private PppoeFormView view;

	public PppoePresenterImpl(Context context, List<AsyncTask> tasks, RouterSearchAutoCheckPppoeFragment.PppoeCheckListener listener) {
		this.context = context;
		this.tasks = tasks;
		this.listener = listener;
		model = new SearchTaskRunner();
		view = new PppoeFormViewImpl(context);
	}
	
	private void runPppoeCheck() {
		// The old error is cleared even when validation then fails and nothing is sent.
		view.clearError();
		if(view.validate()) {
			Map<String, Object> params = view.collectParams();
			model.runSearch(context, this, tasks, params);
		}
	}
	
	@Override
	public void startCheck() {
		runPppoeCheck();
	}

	@Override
	public void retryCheck() {
		runPppoeCheck();
	}

	@Override
	public void stopCheck() {
		view.goToWifiSetting();
	}

	@Override
	public void cancelDial() {
		if(listener != null) {
			listener.cancelDial();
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
		// The response body is not read; every failure shows the same PPPoE error.
		view.showPppoeError();
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> response) {
		// A null response, or a body that fails to parse, leaves the view unchanged. For example,
		// {"code":0} goes to the Wi-Fi settings and {"code":3} shows the PPPoE error.
		if(response != null) {
			try {
				String responseBody = response.get("responseBody").toString();
				JSONObject jsonObject = new JSONObject(responseBody);
				int code = jsonObject.getInt("code");
				if(code == 0) {
					view.goToWifiSetting();
				} else {
					view.showPppoeError();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		// Only the offline case shows a message; the other error callbacks here are empty, so
		// those cases show nothing.
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		
	}

}
