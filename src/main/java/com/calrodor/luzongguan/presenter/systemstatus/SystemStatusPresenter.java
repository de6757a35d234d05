/*
 * Fetches WAN, system and flash status for the status screen over one of two paths. When remote
 * control is possible, it publishes an MQTT request and parses the matching reply in
 * messageArrived. Otherwise, if local control is possible, it has the model start an HTTP task
 * whose result comes back through the BasicTask listener methods. Both paths end in the same
 * statusView show methods. rcUriList is passed to each publish call and later to checkIsOwnedUri,
 * and arrivedList is used to drop repeated messages. Task failures can stop the owner's timer
 * through the optional callback.
 */
package com.calrodor.luzongguan.presenter.systemstatus;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.SystemStatusActvity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.Ddr2FlashInfo;
import com.calrodor.luzongguan.bean.DevicesDdr2MessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.SystemInfoMessageReponse;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.bean.WanInfoMessageReponse;
import com.calrodor.luzongguan.model.systemstatus.ISystemStatusModel;
import com.calrodor.luzongguan.model.systemstatus.SystemStatusModelImpl;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.Ddr2FlashInfoGetTask;
import com.calrodor.luzongguan.task.SystemInfoGetTask;
import com.calrodor.luzongguan.task.WanInfoGetTask;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.systemstatus.ISystemStatusView;
import com.calrodor.luzongguan.view.systemstatus.SystemStatusViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class SystemStatusPresenter implements ISystemStatusPresenter,
		BasicTask.OnTaskListener, SangoMsgService.MqttHandlerServiceCallback, MqttTimeoutListener,
		ICalrodorMqttActionListener {
	private static final String TAG = "SystemStatusPresenter";

	private Context context;

	// 任务
	private List<AsyncTask> taskList;

	// 界面层
	private ISystemStatusView statusView;

	// 模型层
	private ISystemStatusModel statusModel;

	// 已到达消息列表
	private List<String> arrivedList = new ArrayList<String>();

	// 订阅MQTT消息队列
	private List<String> rcUriList = new ArrayList<String>();

	/**
	 * 系统信息表现层回调
	 */
	public interface SystemStatusPresenterCallback {
		/**
		 * Called on the owner when a local fetch fails with a login, Wi-Fi, offline or timeout
		 * error, or with a response code other than 200.
		 */
		public void stopTimer();
	}

	/**
	 * Optional; it stays null until setCallback is called, and stopTimer skips the call while it
	 * is null.
	 */
	private SystemStatusPresenterCallback callback;

	public void setCallback(SystemStatusPresenterCallback callback) {
		this.callback = callback;
	}

	public SystemStatusPresenter(Context context, List<AsyncTask> taskList) {
		// The context is later cast to SystemStatusActvity for both login redirects, so it must be
		// that activity or those casts throw.
		this.context = context;
		this.taskList = taskList;
		this.statusView = new SystemStatusViewImpl(this.context);
		this.statusModel = new SystemStatusModelImpl();
	}

	/**
	 * 解析基础信息
	 * 
	 * @param successMap
	 */
	private void analysizeSystemInfo(Map<String, Object> successMap) {
		if (successMap != null) {
			try {
				// Parses the HTTP body directly into SystemInfo, while the MQTT path first unwraps
				// res.body. A missing responseBody or bad JSON is caught, and nothing is shown.
				SystemInfo systemInfo = new Gson().fromJson(successMap.get(
						"responseBody").toString(), SystemInfo.class);
				statusView.showSystemInfo(systemInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析flash信息
	 * 
	 * @param successMap
	 */
	private void analysizeFlashInfo(Map<String, Object> successMap) {
		if (successMap != null) {
			try {
				// Same direct parse as the system info body; failures are caught, and nothing is
				// shown.
				Ddr2FlashInfo flashInfo = new Gson().fromJson(successMap.get(
						"responseBody").toString(), Ddr2FlashInfo.class);
				statusView.showFlashInfo(flashInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析wan状态信息
	 * 
	 * @param successMap
	 */
	private void analysizeWanStatusInfo(Map<String, Object> successMap) {
		if (successMap != null) {
			try {
				// Same direct parse for WAN status; failures are caught, and nothing is shown.
				WanInfo wanInfo = new Gson().fromJson(successMap.get(
						"responseBody").toString(), WanInfo.class);
				statusView.showWanStatusInfo(wanInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		if (callback != null) {
			callback.stopTimer();
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param message
	 */
	private void analysicsMessage(MqttMessage message) {
		try {
			String msgStr = message.toString();
			// checkIsOwnedUri tests the raw message text against rcUriList; a message that fails
			// the test is ignored completely.
			boolean checkFlag = MatrixCommonUtil.checkIsOwnedUri(rcUriList,
					msgStr);
			if (checkFlag) {
				MessageResponseModel messageResponseModel = new Gson().fromJson(msgStr, MessageResponseModel.class);
				// A message without res or body throws here, and the catch drops it.
				BaseResponseModel baseResponseModel = messageResponseModel.getRes().getBody();
				// Code 0 is routed by request path, and 2 opens the cloud account login. Any other
				// code shows the reply's msg as a dialog when msg is not empty; for example, code
				// 5 with an empty msg shows nothing.
				switch (baseResponseModel.getCode()) {
					// 成功
					case 0: {
						dispatchMessage(message, msgStr);
						
						break;
					}
					// 未登录
					case 2:{
						doCloudAccountLogin();
						break;
					}
					default : {
						if (!TextUtils.isEmpty(baseResponseModel.getMsg())) {
							AppUtil.showCustomDialog(context, baseResponseModel.getMsg());
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到云端登录界面
	 */
	private void doCloudAccountLogin() {
		// Uses a different request code from doLocalLogin, so the two login results come back
		// under separate codes.
		AppUtil.gotoCloudLogin(context, (SystemStatusActvity)context, RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}
	
	/**
	 * 消息处理
	 * 
	 * @param message
	 * @param msgStr
	 */
	private void dispatchMessage(MqttMessage message, String msgStr) {
		// 系统信息
		if (msgStr.indexOf("/api/system/get_info") >= 0) {
			// Paths are tested in order (system, WAN, flash) as substrings of the whole message
			// text, so a message containing more than one path goes to the first match.
			handleSystemGetInfoMessage(message);
		}
		// 获取wan状态
		else if (msgStr.indexOf("/api/wan/get_info") >= 0) {
			// 取消服务器卡死监听
			MatrixCommonUtil.unListenMqttMessageArriveTimeout();
			// 处理服务器返回报文
			handleWanGetInfoMessage(message);
		}
		// 查看flash空间
		else if(msgStr.indexOf("/api/devices/ddr2_flash") >= 0) {
			handleDevicesDdr2FlashMessage(message);
		}
	}
	
	/**
	 * 查看DDR2 flash空间
	 * @param message
	 */
	private void handleDevicesDdr2FlashMessage(MqttMessage message) {
		try {
			// The MQTT reply wraps the data as res.body, unlike the HTTP body parsed in
			// analysizeFlashInfo.
			DevicesDdr2MessageReponse devicesDdr2MessageReponse = new Gson().fromJson(message.toString(), DevicesDdr2MessageReponse.class);
			Ddr2FlashInfo ddr2FlashInfo = devicesDdr2MessageReponse.getRes().getBody();
			
			// 显示信息
			statusView.showFlashInfo(ddr2FlashInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理服务器返回的wan状态信息
	 * 
	 * @param message
	 */
	private void handleWanGetInfoMessage(MqttMessage message) {
		try {
			// Same res.body unwrapping as for flash; a parse failure is caught, and nothing is
			// shown.
			WanInfoMessageReponse wanInfoMessageReponse = new Gson().fromJson(
					message.toString(), WanInfoMessageReponse.class);
			WanInfo wanInfo = wanInfoMessageReponse.getRes().getBody();

			// 显示信息
			statusView.showWanStatusInfo(wanInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理服务器返回的系统基础信息
	 * 
	 * @param message
	 */
	private void handleSystemGetInfoMessage(MqttMessage message) {
		try {
			// Same res.body unwrapping; a parse failure is caught, and nothing is shown.
			SystemInfoMessageReponse systemInfoMessageReponse = new Gson().fromJson(message.toString(), SystemInfoMessageReponse.class);
			SystemInfo systemInfo = systemInfoMessageReponse.getRes().getBody();
			
			// 显示信息
			statusView.showSystemInfo(systemInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分发登录
	 * 
	 * @param task
	 */
	private void dispatchLogin(AsyncTask task) {
		// Only this screen's three fetch tasks open the router login; a login error from any other
		// task only stops the timer.
		if (task instanceof Ddr2FlashInfoGetTask
				|| task instanceof SystemInfoGetTask || task instanceof WanInfoGetTask) {
			doLocalLogin();
		}
	}

	/**
	 * 跳转到路由器登录界面
	 */
	private void doLocalLogin() {
		// Needs context to be a SystemStatusActvity, which the constructor's caller must ensure.
		AppUtil.gotoRouterLogin(context, (SystemStatusActvity)context, RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_ROUTER_LOGIN);
	}

	/**
	 * 获取wan口状态
	 */
	@Override
	public void fetchWanInfo() {
		// The remote path is tried first, and local HTTP is used only when remote control is not
		// possible; if neither check passes, nothing is fetched.
		if (MatrixCommonUtil.isCanRemoteControl(context)) {
			// 服务器卡死监听
			MatrixCommonUtil.listenMqttMessageArriveTimeout(context, this);
			// Only the WAN request arms the arrival timeout just above. The WAN branch of
			// dispatchMessage disarms it, and onMqttMessageArrivedTimeout shows the timeout tip
			// when it fires.
			MatrixCommonUtil.publishMessage(context,
					"/api/wan/get_info", true, false, null,
					null, getErrorLayer(), rcUriList, this);
		} else if (MatrixCommonUtil.checkIsCanDoLocalControl(context)) {
			statusModel.fetchWanInfo(context, this, taskList);
		}
	}

	/**
	 * 获取系统信息
	 */
	@Override
	public void fetchSystemInfo() {
		if (MatrixCommonUtil.isCanRemoteControl(context)) {
			// Same remote-first choice as fetchWanInfo, but no arrival timeout is armed for this
			// request.
			MatrixCommonUtil.publishMessage(context,
					"/api/system/get_info", true, false, null,
					null, getErrorLayer(), rcUriList, this);
		} else if (MatrixCommonUtil.checkIsCanDoLocalControl(context)) {
			statusModel.fetchSystemInfo(context, this, taskList);
		}
	}

	/**
	 * flash空间
	 */
	@Override
	public void fetchFlashInfo() {
		if (MatrixCommonUtil.isCanRemoteControl(context)) {
			// Same as fetchSystemInfo: remote first, then local, and no arrival timeout.
			MatrixCommonUtil.publishMessage(context,
					"/api/devices/ddr2_flash", true, false, null, null, getErrorLayer(), rcUriList, this);
		} else if (MatrixCommonUtil.checkIsCanDoLocalControl(context)) {
			statusModel.fetchFlashInfo(context, this, taskList);
		}
	}

	/**
	 * 监听远程控制
	 */
	@Override
	public void listenRemoteControl() {
		// Registers this presenter with MatrixCommonUtil, passing this as the handler argument.
		MatrixCommonUtil.listenRemoteControl(context, this);
	}

	/**
	 * 释放远程控制监听
	 */
	@Override
	public void unListenRemoteControl() {
		MatrixCommonUtil.unListenRemoteControl();
	}

	/**
	 * 返回异常层
	 */
	@Override
	public ViewGroup getErrorLayer() {
		return statusView.getErrorLayer();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		try {
			// A missing or non-numeric responseCode is caught, and the timer keeps running. For
			// example, 500 stops the timer, while a failure that still carries 200 leaves it
			// running.
			int responseCode = Integer.valueOf(failureMap.get("responseCode")
					.toString());
			if (responseCode != 200) {
				// 业务错误
				stopTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		// Any success clears the error tip, even if the body then fails to parse.
		AppUtil.hideTipMessage(statusView.getErrorLayer());
		/**
		 * 获取当前信息分析
		 */
		if (task instanceof SystemInfoGetTask) {
			analysizeSystemInfo(successMap);
			// 获取flash信息
		} else if (task instanceof Ddr2FlashInfoGetTask) {
			analysizeFlashInfo(successMap);
			// 获取wan口信息
		} else if (task instanceof WanInfoGetTask) {
			analysizeWanStatusInfo(successMap);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// The timer is stopped before the login screen opens.
		stopTimer();
		dispatchLogin(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Each connection error stops the timer and shows its message in the error layer rather
		// than in a dialog.
		stopTimer();
		AppUtil.showTipMessage(statusView.getErrorLayer(), AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		stopTimer();
		AppUtil.showTipMessage(statusView.getErrorLayer(), AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		stopTimer();
		AppUtil.showTipMessage(statusView.getErrorLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}

	/**
	 * MQTT connection and subscription events get no reaction here; only arriving messages are
	 * handled.
	 */
	@Override
	public void serverAlreadyConnected() {
	}

	@Override
	public void connectServerSuccess() {
	}

	@Override
	public void connectServerFailure(Throwable exception) {
	}

	@Override
	public void subsribeTopicSuccess() {
	}

	@Override
	public void subscribeTopicFailure() {
	}

	@Override
	public void connectionLost() {
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// The error tip is hidden for every message, including duplicates and messages for other
		// URIs, before the duplicate check runs.
		try {
			// 隐藏错误
			AppUtil.hideTipMessage(statusView.getErrorLayer());
			// 判断是否处理过
			boolean alreadyFlag = MatrixCommonUtil.checkIsMessageAlreadyArrived(arrivedList, message);
			if (!alreadyFlag) {
				analysicsMessage(message);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void deliveryComplete() {

	}

	@Override
	public void onMqttMessageArrivedTimeout() {
		// Unlike the task-path timeout in onConnectTimeoutError, this does not stop the owner's
		// timer.
		AppUtil.showTipMessage(statusView.getErrorLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	/**
	 * Publish acknowledgements get no reaction; results are acted on only when the reply message
	 * arrives.
	 */
	@Override
	public void onSuccess(IMqttToken asyncActionToken, String uri,
			boolean showLoading, String loadingMessage) {

	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

	}
}
