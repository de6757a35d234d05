/*
 * Drives the WAN setting screen and its three modes: PPPoE, DHCP and static IP. checkWanMethod
 * fetches the router's WAN info, and onSuccess parses it into wanInfo and switches the view to the
 * matching mode. The click methods switch mode directly. currentMethod is the shared state: it is
 * written by every mode switch and read by doWanSave to pick which form to validate and send.
 * Saving disables the save button, and the set task's callbacks re-enable it and report the
 * outcome. A not-logged-in error from either task sends the user to router login.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.model.wansetting.IWanSettingModel;
import com.calrodor.luzongguan.model.wansetting.WanSettingModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WanInfoGetTask;
import com.calrodor.luzongguan.task.WanInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.wansetting.IWanSettingView;
import com.calrodor.luzongguan.view.wansetting.WanSettingViewImpl;

import java.util.List;
import java.util.Map;

/**
 * 上网方式设置主界面的业务逻辑层
 *
 */
public class WanSettingPresenter implements IWanSettingPresenter, BasicTask.OnTaskListener {
	private static final String TAG = WanSettingPresenter.class.getSimpleName();
	
	/**
	 * Must be a WanSettingActivity, because doLocalLogin casts it.
	 */
	private Context context;
	
	/** 任务列表 */
	private List<AsyncTask> taskList;
	
	/** 业务逻辑层 */
	private IWanSettingModel wanSettingModel;
	/** 交互逻辑层 */
	private IWanSettingView wanSettingView;
	
	/** 路由器上网方式 */
	private String currentMethod;
	/** 路由器上网信息 */
	private WanInfo wanInfo;
	
	/**
	 * taskList is stored by reference and passed to the model with each fetch or save task.
	 */
	public WanSettingPresenter(Context context, List<AsyncTask> taskList) {
		this.context = context;
		this.taskList = taskList;
		wanSettingModel = new WanSettingModelImpl();
		wanSettingView = new WanSettingViewImpl(context);
	}
	
	/**** 本地功能接口 ****/
	/**
	 * DHCP保存
	 */
	private void doDhcpSave() {
		// Unlike the PPPoE and static saves, DHCP runs no input check before sending.
		try {
			wanSettingView.disableSaveButton();
			// Form data is built from the last fetched wanInfo, which stays null until a
			// WanInfoGetTask succeeds. The button is disabled first, so any exception while
			// formatting leaves it disabled.
			wanSettingModel.startWanInfoSetTask(context, this, taskList, wanSettingView.formatDhcpData(wanInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PPPoE保存
	 */
	private void doPppoeSave() {
		// When the check fails, nothing is sent and the save button stays enabled.
		if (wanSettingView.pppoeSaveDataCheck()) {
			try {
				wanSettingView.disableSaveButton();
				wanSettingModel.startWanInfoSetTask(context, this, taskList, wanSettingView.formatPppoeData(wanInfo));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 静态IP地址保存
	 */
	private void doStaticSave() {
		// When validation fails, no task starts and the button is left as it was.
		if (wanSettingView.staticSaveDataCheck()) {
			try {
				wanSettingView.disableSaveButton();
				wanSettingModel.startWanInfoSetTask(context, this, taskList, wanSettingView.formatStaticData(wanInfo));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * WAN信息获取后的操作
	 * 
	 * @param response
	 */
	private void afterWaninfoGet(Map<String, Object> response) {
		try {
			// A missing responseBody throws a NullPointerException here, and bad JSON throws in
			// Gson. Both are caught, leaving wanInfo and the displayed mode unchanged.
			String wanInfoGetJson = response.get("responseBody").toString();
			Gson gson = new Gson();
			wanInfo = gson.fromJson(wanInfoGetJson, WanInfo.class);
			
			// 根据路由器所设置的上网模式来显示相应的界面
			dispatchWanMethod(wanInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据路由器所设置的上网模式来显示相应的界面
	 * 
	 * @param wanInfo
	 */
	private void dispatchWanMethod(WanInfo wanInfo) {
		if (wanInfo != null) {
			// For example, a type of "PPPOE" sets currentMethod to "PPPOE" and shows the PPPoE
			// tab. Matching is case-sensitive, so "pppoe" selects no tab but is still stored.
			currentMethod = wanInfo.getType();
			wanMethodDisplayControl();
		}
	}
	
	/**
	 * 根据上网模式控制显示界面
	 */
	private void wanMethodDisplayControl() {
		// The string equals calls are null-safe, so a null type just matches nothing.
		if ("DHCP".equals(currentMethod)) {
			// DHCP方式，自动分配IP
			dhcpClick();
		} else if ("PPPOE".equals(currentMethod)) {
			// PPPOE拨号方式
			pppoeClick();
		} else if ("STATIC".equals(currentMethod)) {
			// STATIC方式，静态IP
			staticClick();
		}
	}
	
	/**
	 * 判定是否进行本地登录操作
	 * 
	 * @param task
	 */
	private void dispatchLogin(AsyncTask task) {
		// Only the WAN get and set tasks trigger login. Other task types passing through this
		// listener are ignored.
		if (task instanceof WanInfoGetTask || task instanceof WanInfoSetTask) {// 路由信息获取或设置任务
			doLocalLogin();
		}
	}
	
	/**** 接口供交互逻辑层成员使用 ****/
	@Override
	public void doLocalLogin() {
		AppUtil.gotoRouterLogin(context, (WanSettingActivity) context, RequestCodeConstant.WAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
	}
	
	@Override
	public void checkWanMethod() {
		// The fetch starts only when the router status check passes.
		if (AppUtil.checkRouterStatus(context, wanSettingView.getErrorLayer())) {
			wanSettingModel.startWanInfoGetTask(context, this, taskList);
		}
	}

	@Override
	public void pppoeClick() {
		// The mode is stored before the view switches, so a later doWanSave saves the tab the user
		// sees.
		currentMethod = "PPPOE";
		
		wanSettingView.pppoeClick();
	}

	@Override
	public void dhcpClick() {
		currentMethod = "DHCP";
		
		wanSettingView.dhcpClick();
	}

	@Override
	public void staticClick() {
		currentMethod = "STATIC";
		
		wanSettingView.staticClick();
	}
	
	/**
	 * 保存数据
	 */
	@Override
	public void doWanSave() {
		try {
			// 根据当前上网模式保存相应的数据
			if ("DHCP".equals(currentMethod)) {// DHCP上网
				doDhcpSave();
			} else if ("PPPOE".equals(currentMethod)) {// PPPOE拨号上网
				doPppoeSave();
			} else if ("STATIC".equals(currentMethod)) {// 静态IP上网
				doStaticSave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Button getBtnSave() {
		return wanSettingView.getBtnSave();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		// Only a failed save re-enables the button and shows a dialog. A failed fetch is silently
		// ignored.
		if (task instanceof WanInfoSetTask) {
			// 启用保存按钮
			wanSettingView.enableSaveButton();
			
			AppUtil.showCustomDialog(context,
					AppUtil.getStringRes(context, R.string.failure_alert_set_wan_info));
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		// Any success, fetch or save, clears the inline error tip first.
		AppUtil.hideTipMessage(wanSettingView.getErrorLayer());
		
		if (task instanceof WanInfoGetTask) {
			// Parsing the fetched info also switches the view to the router's current mode.
			afterWaninfoGet(successMap);
		} else if (task instanceof WanInfoSetTask) {
			// 启用保存按钮
			wanSettingView.enableSaveButton();
			
			AppUtil.showCustomDialog(context,
					AppUtil.getStringRes(context, R.string.success_alert_set_wan_info));
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// 启用保存按钮
		wanSettingView.enableSaveButton();
		
		// The button is re-enabled before login is triggered, whichever task failed.
		dispatchLogin(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Connectivity errors appear as an inline tip in the error layer rather than a dialog.
		AppUtil.showTipMessage(wanSettingView.getErrorLayer(),
				AppUtil.getStringRes(context, R.string.none_wifi_error));
		
		// 启用保存按钮
		wanSettingView.enableSaveButton();
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showTipMessage(wanSettingView.getErrorLayer(),
				AppUtil.getStringRes(context, R.string.status_connect_error));
		
		// 启用保存按钮
		wanSettingView.enableSaveButton();
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showTipMessage(wanSettingView.getErrorLayer(),
				AppUtil.getStringRes(context, R.string.connect_timeout_error));
		
		// 启用保存按钮
		wanSettingView.enableSaveButton();
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		// An interrupted task only re-enables the button, with no message shown.
		wanSettingView.enableSaveButton();
	}
}
