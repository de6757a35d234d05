/*
 * Drives manual WAN setup. Each click method records the chosen connection type in method and
 * switches the view's form, and doNext or doRetry submits according to the last recorded type.
 * Submission builds post data and starts the model's setting task only while the fragment is still
 * added, with this presenter as the task listener. The post data comes from the view for PPPoE and
 * static, and is fixed for DHCP. The task callbacks then move on to the Wi-Fi setup step when the
 * reply code is 0, or show a failure message or dialog otherwise.
 */
package com.calrodor.luzongguan.presenter.routersearchwansettingbyhand;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchWanSettingByHandFragment;
import com.calrodor.luzongguan.model.routersearchwansettingbyhand.IRouterSearchWanSettingByHandModel;
import com.calrodor.luzongguan.model.routersearchwansettingbyhand.RouterSearchWanSettingByHandModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.routersearchwansettingbyhand.IRouterSearchWanSettingByHandView;
import com.calrodor.luzongguan.view.routersearchwansettingbyhand.RouterSearchWanSettingByHandViewImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 高级配置接口
 */
public class RouterSearchWanSettingByHandPresenter implements
		IRouterSearchWanSettingByHandPresenter, BasicTask.OnTaskListener {
	private static final String TAG = "RouterSearchWanSettingByHandPresenter";

	private IRouterSearchWanSettingByHandModel routerSearchWanSettingByHandModel;

	private IRouterSearchWanSettingByHandView routerSearchWanSettingByHandView;

	private Context context;

	// 异步任务队列
	private List<AsyncTask> taskList;

	// 当前Fragment
	private RouterSearchWanSettingByHandFragment fragment;

	// 提交方案
	private String method = "pppoe";

	public RouterSearchWanSettingByHandPresenter(Context context,
			List<AsyncTask> taskList, RouterSearchWanSettingByHandFragment fragment) {
		this.context = context;
		this.taskList = taskList;
		this.fragment = fragment;

		this.routerSearchWanSettingByHandModel = new RouterSearchWanSettingByHandModelImpl();
		// Created before the closing pppoeClick call, which needs the view to show the PPPoE form,
		// so PPPoE is the starting type both in method and on screen.
		this.routerSearchWanSettingByHandView = new RouterSearchWanSettingByHandViewImpl(
				context);

		// 初始化pppoe展示
		pppoeClick();
	}

	/**
	 * 广域网拨号
	 */
	private void wanDial() {
		// method starts as pppoe and is only ever set to one of these three strings by the click
		// methods, so exactly one branch runs.
		if ("pppoe".equals(method)) {
			doPppoeDial();
		} else if ("dhcp".equals(method)) {
			doDhcpDial();
		} else if ("static".equals(method)) {
			doStaticDial();
		}
	}

	/**
	 * pppoe广域网拨号
	 */
	private void doPppoeDial() {
		// 检查输入
		if (routerSearchWanSettingByHandView.pppoeSubmitCheck()) {
			// Post data is formatted only after the view's input check passes; a failed check
			// submits nothing.
			wanSetTask(routerSearchWanSettingByHandView.formatPppoePostData());
		}
	}

	/**
	 * 广域网设置任务
	 * @param postData
	 */
	private void wanSetTask(Map<String, Object> postData) {
		// When the fragment is no longer attached, no task is started, so a submit after leaving
		// the screen does nothing. taskList goes to the model together with this presenter as the
		// listener.
		if (fragment.isAdded()) {
			routerSearchWanSettingByHandModel.startGuideWanInfoSetTask(
					context, RouterSearchWanSettingByHandPresenter.this,
					taskList, postData);
		}
	}

	/**
	 * DHCP广域网拨号
	 */
	private void doDhcpDial() {
		// DHCP needs no user input, so the body is fixed: both type and connect_type are DHCP.
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("type", "DHCP");
		postData.put("connect_type", "DHCP");
		wanSetTask(postData);
	}

	/**
	 * 静态广域网拨号
	 */
	private void doStaticDial() {
		// Same gate as PPPoE: the view checks the static fields before they are formatted.
		if (routerSearchWanSettingByHandView.staticSubmitCheck()) {
			wanSetTask(routerSearchWanSettingByHandView.formatStaticPostData());
		}
	}

	@Override
	public void pppoeClick() {
		// Only records the type and switches the form; nothing is sent until doNext or doRetry.
		method = "pppoe";
		routerSearchWanSettingByHandView.pppoeClickViewOperation();
	}

	@Override
	public void dhcpClick() {
		method = "dhcp";
		routerSearchWanSettingByHandView.dhcpClickViewOperation();
	}

	@Override
	public void staticClick() {
		method = "static";
		routerSearchWanSettingByHandView.staticClickViewOperation();
	}

	@Override
	public void doNext() {
		wanDial();
	}

	@Override
	public void doRetry() {
		// Repeats the same submission as doNext, using whatever type is currently chosen.
		wanDial();
	}

	@Override
	public void doIgnore() {
		// Skips WAN setup and goes straight to the Wi-Fi step, the same move a successful reply
		// makes.
		routerSearchWanSettingByHandView.jumpToGuideWifiSetting();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		// Shows a literal message, while the reply-code and parse failures in onSuccess use the
		// failure_alert_setting resource.
		routerSearchWanSettingByHandView.showError("设置失败");
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		try {
			// A null map is ignored: no jump and no message.
			if (successMap != null) {
				// Throws if responseBody is missing or is not JSON; the catch then shows the
				// setting failure alert.
				JSONObject json = new JSONObject(successMap.get("responseBody")
						.toString());
				// A code of 0 means the setting was accepted. For example, a body of {"code":0}
				// jumps to Wi-Fi setup, while {"code":1} shows the setting failure alert.
				int code = json.getInt("code");
				if (code == 0) {
					routerSearchWanSettingByHandView.jumpToGuideWifiSetting();
				} else {
					routerSearchWanSettingByHandView.showError(AppUtil.getStringRes(context, R.string.failure_alert_setting));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			routerSearchWanSettingByHandView.showError(AppUtil.getStringRes(context, R.string.failure_alert_setting));
		}
	}

	/**
	 * Login errors get no reaction on this screen.
	 */
	@Override
	public void onNoneLoginError(AsyncTask task) {
	}
	
	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Connection problems appear as dialogs through AppUtil, unlike setting failures, which go
		// through the view's showError.
		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
	}

	/**
	 * Interrupted I/O gets no reaction here.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}
}
