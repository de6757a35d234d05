/*
 * Drives the QoS settings screen: it loads whether QoS is on and in smart or manual mode, loads
 * per-device bandwidth limits, sets or removes one device's limit, and switches QoS to manual
 * mode. Each operation picks its route per call through MatrixCommonUtil.isCanRemoteControl. One
 * route publishes an MQTT request answered through messageArrived; the other runs a LAN AsyncTask
 * answered through the OnTaskListener callbacks. Both routes fill the shared config and configList
 * fields and end in the same view updates. A device click reads both fields, so it must come after
 * the loads, and setSpeedLimit then works on the entry that click stored.
 */
package com.calrodor.luzongguan.presenter.qossetting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.QoSByHandActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfoMessageReponse;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.bean.QoSConfig;
import com.calrodor.luzongguan.bean.QoSConfigMessageReponse;
import com.calrodor.luzongguan.model.qossetting.IQoSSettingModel;
import com.calrodor.luzongguan.model.qossetting.QoSSettingModelImpl;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BandwidthConfigInfoGetTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.DeviceAllInfoGetTask;
import com.calrodor.luzongguan.task.QoSBandwidthRmTask;
import com.calrodor.luzongguan.task.QoSBandwidthSetTask;
import com.calrodor.luzongguan.task.QoSConfigInfoGetTask;
import com.calrodor.luzongguan.task.QoSConfigSetTask;
import com.calrodor.luzongguan.task.SmartQoSInfoSetTask;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.qossetting.IQoSSettingView;
import com.calrodor.luzongguan.view.qossetting.QoSSettingViewImpl;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ToastDialog;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class QoSSettingPresenter implements IQoSSettingPresenter, BasicTask.OnTaskListener, AdapterView.OnItemClickListener, 
		QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener, SangoMsgService.MqttHandlerServiceCallback, MqttTimeoutListener, ICalrodorMqttActionListener{
	
	private static final String TAG = "QoSSettingPresenter";
	private Context context;
	private IQoSSettingView qoSSettingView;
	private IQoSSettingModel qoSSettingModel;
	/**
	 * List supplied by the caller; it is passed to the model's start methods, and
	 * startLanEnableHandMode adds its own task to it.
	 */
	private List<AsyncTask> taskList;
	/**
	 * Per-device bandwidth entries from the last get_bw reply or BandwidthConfigInfoGetTask
	 * result; the position from onItemClick indexes into it.
	 */
	private List<QoSBandwidthConfigItemInfo> configList;
	/**
	 * Entry stored by the last manual-mode click; setSpeedLimit takes its hostname, ip and mac for
	 * the request.
	 */
	private QoSBandwidthConfigItemInfo currentInfo;
	/**
	 * Only the most recent loading dialog is held, since each showLoadingDialog call replaces this
	 * reference, so dismissLoadingDialog acts on that one.
	 */
	private BottomProgressDialog dialog;
	/**
	 * Passed as the loading flag when bandwidth config is fetched; a successful LAN remove or set
	 * clears it before its follow-up fetch, and nothing here sets it back to true.
	 */
	private boolean shouldShowBandwidthFetchLoading = true;
	/**
	 * QoS switch state and mode from the last get_config reply or LAN result; onItemClick and
	 * modeDisplayControl read it.
	 */
	private QoSConfig config;
	/**
	 * Handed to checkIsMessageAlreadyArrived; messageArrived schedules parsing only when that
	 * check returns false.
	 */
	private List<String> arrivedList = new ArrayList<String>();
	/**
	 * Handed to every publishMessage call; analysicsMessage drops any reply that checkIsOwnedUri
	 * does not match against it.
	 */
	private List<String> rcUriList = new ArrayList<String>();
	
	public QoSSettingPresenter(Context context, List<AsyncTask> taskList) {
		this.context = context;
		this.taskList = taskList;
		qoSSettingModel = new QoSSettingModelImpl();
		qoSSettingView = new QoSSettingViewImpl(context);
	}
	
	/**
	 * The remote route publishes get_bw, whose reply reaches analysicsBandwidthConfigMessage; the
	 * LAN route starts a task whose result reaches analysicsBandwidthConfig. Both then refresh the
	 * devices view.
	 */
	private void fetchConfig() {
		if(MatrixCommonUtil.isCanRemoteControl(context)) {
			String message = AppUtil.getStringRes(context, R.string.loading_message_fetch_bandwidth_config);
			MatrixCommonUtil.publishMessage(context, "/api/qos/manual/get_bw", true, shouldShowBandwidthFetchLoading, message, null, qoSSettingView.getErrorLayer(), rcUriList, this);
		}else {
			qoSSettingModel.startBandwidthConfigInfoGetTask(context , this, taskList);
		}
	}
	
	/**
	 * Parses the LAN result's responseBody string as QoSBandwidthConfigInfo and keeps its conf
	 * list; any exception is printed and swallowed.
	 */
	private void analysicsBandwidthConfig(Map<String, Object> successMap) {
		try {
			Gson gson = new Gson();
			String responseBody = successMap.get("responseBody").toString();
			QoSBandwidthConfigInfo info = gson.fromJson(responseBody, QoSBandwidthConfigInfo.class);
			configList = info.getConf();
			
			showBandwidthConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showBandwidthConfig() {
		qoSSettingView.refreshDevicesView(configList);
	}
	
	/**
	 * Only these task types send the user to the router login page. For any other task, a
	 * not-logged-in error does nothing.
	 */
	private void dispatchLogin(AsyncTask task) {
		if(task instanceof BandwidthConfigInfoGetTask || task instanceof DeviceAllInfoGetTask
				|| task instanceof QoSBandwidthRmTask || task instanceof QoSBandwidthSetTask
				|| task instanceof SmartQoSInfoSetTask || task instanceof QoSConfigSetTask) {
			doLocalLogin();
		}
	}
	
	/***跳转到路由器登录界面***/
	private void doLocalLogin() {
		// The cast requires this presenter to have been built with a QoSByHandActivity as its
		// context.
		AppUtil.gotoRouterLogin(context, (QoSByHandActivity) context, RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_ROUTER_LOGIN);
	}
	
	private void dismissLoadingDialog() {
		MatrixCommonUtil.delayDismissDialog(dialog);
	}
	
	private void showLoadingDialog(String loadingMessage) {
		dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
	}
	
	/**
	 * Handles one MQTT reply in order: drop it unless owned, then branch on the body code. For
	 * example, code 0 dispatches by API path, code 2 opens cloud-account login, and any other code
	 * shows the body's msg only when it is non-empty; parse errors are printed and swallowed.
	 */
	private void analysicsMessage(MqttMessage message) {
		if(message != null) {
			try {
				String messageStr = message.toString();
				if(MatrixCommonUtil.checkIsOwnedUri(rcUriList, messageStr)) {
					// Only the get_config reply cancels the arrival timeout armed in fetchSmartQosStatus,
					// whatever its body code.
					if(messageStr.indexOf("/api/qos/config/get_config") >= 0) {
						MatrixCommonUtil.unListenMqttMessageArriveTimeout();
					}
					MessageResponseModel model = new Gson().fromJson(messageStr, MessageResponseModel.class);
					BaseResponseModel body = model.getRes().getBody();
					switch (body.getCode()) {
						case 0:
							dispatchMessage(message, messageStr);
							break;
						case 2://must login
							doCloudAccountLogin();
							break;
						default:
							if(!TextUtils.isEmpty(body.getMsg())) {
								AppUtil.showCustomDialog(context, body.getMsg());
							}
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/***跳转到云管账号登录界面***/
	private void doCloudAccountLogin() {
		// Like doLocalLogin, this cast needs the context to be a QoSByHandActivity.
		AppUtil.gotoCloudLogin(context, (QoSByHandActivity) context, RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}
	
	/**
	 * Two independent checks on the raw text. The first sends get replies to their parsers; the
	 * second answers write replies with a success toast whose dismissal reloads the changed data.
	 * An rm_bw or set_bw reply reloads bandwidth limits, and a set_config reply reloads the QoS
	 * mode.
	 */
	private void dispatchMessage(MqttMessage message, String messageStr) {
		if(messageStr.indexOf("/api/qos/manual/get_bw") >= 0) {
			analysicsBandwidthConfigMessage(message);
		}else if(messageStr.indexOf("/api/qos/config/get_config") >= 0) {
			analysicsQoSModeMessage(message);
		}
		
		if(messageStr.indexOf("/api/qos/manual/rm_bw") >= 0) {
			ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_delete_speedlimit));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					fetchConfig();
				}
			});
		}else if(messageStr.indexOf("/api/qos/manual/set_bw") >= 0) {
			ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					fetchConfig();
				}
			});
		}else if(messageStr.indexOf("/api/qos/config/set_config") >= 0) {
			ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_enable_qos_by_hand_success));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					fetchSmartQosStatus();
				}
			});
		}
		
	}
	
	/**
	 * Reads the mode from the MQTT envelope's res.body, unlike the LAN route, which parses the
	 * bare responseBody; exceptions reach analysicsMessage's catch.
	 */
	private void analysicsQoSModeMessage(MqttMessage message) {
		String messageStr = message.toString();
		QoSConfigMessageReponse messageReponse = new Gson().fromJson(messageStr, QoSConfigMessageReponse.class);
		config = messageReponse.getRes().getBody();
		modeDisplayControl();
	}
	
	/**
	 * Same envelope shape as a get_config reply, but res.body holds the bandwidth object whose
	 * conf list replaces configList.
	 */
	private void analysicsBandwidthConfigMessage(MqttMessage message) {
		String messageStr = message.toString();
		QoSBandwidthConfigInfoMessageReponse messageReponse = new Gson().fromJson(messageStr, QoSBandwidthConfigInfoMessageReponse.class);
		configList = messageReponse.getRes().getBody().getConf();
		showBandwidthConfig();
	}
	
	private void analysicQoSMode(Map<String, Object> successMap) {
		try {
			String responseBody = successMap.get("responseBody").toString();
			config = new Gson().fromJson(responseBody, QoSConfig.class);
			modeDisplayControl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Touches the smart-mode alert only while QoS is enabled: smart shows it, manual hides it, and
	 * a disabled switch or any other mode leaves it as it was.
	 */
	private void modeDisplayControl() {
		if(config.isEnable()) {
			if("smart".equals(config.getMode())) {
				qoSSettingView.showSmartQoSModeAlert();
			}else if("manual".equals(config.getMode())) {
				qoSSettingView.hideSmartQoSModeAlert();
			}
		}
	}
	
	/**
	 * Defers parsing by the delay in the action_delay_500 integer resource, posting through the
	 * shared MessageCenter instance.
	 */
	private void delayAnalysicsMessage(final MqttMessage message) {
		MessageCenter.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				analysicsMessage(message);
			}
		}, context.getResources().getInteger(R.integer.action_delay_500));
	}
	
	@Override
	public void fetchSmartQosStatus() {
		if(MatrixCommonUtil.isCanRemoteControl(context)) {
			MatrixCommonUtil.listenMqttMessageArriveTimeout(context, this);
			MatrixCommonUtil.publishMessage(context, "/api/qos/config/get_config", true, false, null, null, qoSSettingView.getErrorLayer(), rcUriList, this);
		}else {
			qoSSettingModel.startSmartQosInfoGetTask(context, this, taskList);
		}
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		if(task instanceof SmartQoSInfoSetTask) {
			String message = AppUtil.getStringRes(context, R.string.failure_alert_smart_qos_control);
			AppUtil.showCustomDialog(context, message);
		}else if(task instanceof QoSBandwidthRmTask) {
			String message = AppUtil.getStringRes(context, R.string.failure_alert_delete_speedlimit);
			AppUtil.showCustomDialog(context, message);
		}else if(task instanceof QoSBandwidthSetTask) {
			String message = AppUtil.getStringRes(context, R.string.fialure_alert_set_speedlimit);
			AppUtil.showCustomDialog(context, message);
		}else if(task instanceof QoSConfigSetTask) {
			String message = AppUtil.getStringRes(context, R.string.alert_enable_qos_by_hand_failure);
			AppUtil.showCustomDialog(context, message);
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		AppUtil.hideTipMessage(qoSSettingView.getErrorLayer());
		if(task instanceof BandwidthConfigInfoGetTask) {
			analysicsBandwidthConfig(successMap);
		}else if(task instanceof SmartQoSInfoSetTask) {
			String message = AppUtil.getStringRes(context, R.string.success_alert_smart_qos_control);
			AppUtil.showCustomDialog(context, message);
		}else if(task instanceof QoSBandwidthRmTask) {
			String message = AppUtil.getStringRes(context, R.string.success_alert_delete_speedlimit);
			ToastDialog dialog = AppUtil.showCustomDialog(context, message);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					shouldShowBandwidthFetchLoading = false;
					fetchConfig();
				}
			});
		}else if(task instanceof QoSBandwidthSetTask) {
			String message = AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit);
			ToastDialog dialog = AppUtil.showCustomDialog(context, message);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					shouldShowBandwidthFetchLoading = false;
					fetchConfig();
				}
			});
		}else if(task instanceof QoSConfigInfoGetTask) {
			analysicQoSMode(successMap);
		}else if(task instanceof QoSConfigSetTask) {
			String message = AppUtil.getStringRes(context, R.string.alert_enable_qos_by_hand_success);
			ToastDialog dialog = AppUtil.showCustomDialog(context, message);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					fetchSmartQosStatus();
				}
			});
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		dispatchLogin(task);
	}

	/**
	 * All three connection errors put their message in the view's error layer rather than in a
	 * dialog.
	 */
	@Override
	public void onNoneWifiError(AsyncTask task) {
		String errorMessage = AppUtil.getStringRes(context, R.string.none_wifi_error);
		AppUtil.showTipMessage(qoSSettingView.getErrorLayer(), errorMessage);
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		String errorMessage = AppUtil.getStringRes(context, R.string.status_connect_error);
		AppUtil.showTipMessage(qoSSettingView.getErrorLayer(), errorMessage);
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		String errorMessage = AppUtil.getStringRes(context, R.string.connect_timeout_error);
		AppUtil.showTipMessage(qoSSettingView.getErrorLayer(), errorMessage);
	}

	/**
	 * Interrupted I/O shows no tip or dialog.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		
	}
	
	@Override
	public void addDevicesViewItemClickListener() {
		qoSSettingView.addDevicesViewItemClickListener(this);
	}

	/**
	 * Opens the limit dialog only in manual mode and stores the clicked entry for setSpeedLimit.
	 * If config or configList has not loaded yet, the lookup throws inside the try and the click
	 * only prints a stack trace.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if("manual".equals(config.getMode())) {
				currentInfo = configList.get(position);
				
				qoSSettingView.showSpeedLimitSetDialog(this, currentInfo);
			}else {
				String message = AppUtil.getStringRes(context, R.string.none_qos_by_hand_mode_can_not_execute);
				AppUtil.showCustomDialog(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSpeedLimit(Map<String, String> configData) {
		if(configData != null && !configData.isEmpty()) {
			try {
				Long up = Long.valueOf(configData.get("up"));
				Long down = Long.valueOf(configData.get("down"));
				
				// The same five keys go to either route: the stored entry's identity plus the new
				// limits.
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("hostname", currentInfo.getHostname());
				paramMap.put("ip", currentInfo.getIp());
				paramMap.put("mac", currentInfo.getMac());
				paramMap.put("up", up);
				paramMap.put("down", down);
				
				// Both limits zero means remove. For example, up 0 and down 0 goes to rm_bw or
				// QoSBandwidthRmTask, while up 0 and down 512 goes to set_bw or
				// QoSBandwidthSetTask; the Long values unbox for the comparison.
				if(up == 0 && down == 0) {//remove
					if(MatrixCommonUtil.isCanRemoteControl(context)) {
						String message = AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation);
						MatrixCommonUtil.publishMessage(context, "/api/qos/manual/rm_bw", false, true, message, paramMap, qoSSettingView.getErrorLayer(), rcUriList, this);
					}else {
						qoSSettingModel.startQosBandwidthRmTask(context, this, taskList, paramMap);
					}
				}else {
					if(MatrixCommonUtil.isCanRemoteControl(context)) {
						String message = AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation);
						MatrixCommonUtil.publishMessage(context, "/api/qos/manual/set_bw", false, true, message, paramMap, qoSSettingView.getErrorLayer(), rcUriList, this);
					}else {
						qoSSettingModel.startQosBandwidthSetTask(context, this, taskList, paramMap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fetchPageData() {
		// When checkRouterStatus fails, neither load starts; otherwise both start back to back
		// without waiting for each other.
		if(AppUtil.checkRouterStatus(context, qoSSettingView.getErrorLayer())) {
			fetchSmartQosStatus();
			fetchConfig();
		}
	}
	
	@Override
	public void enableQoSByHandMode() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("enable", true);
		paramMap.put("mode", "manual");
		
		if(MatrixCommonUtil.isCanRemoteControl(context)) {
			String message = AppUtil.getStringRes(context, R.string.loading_enable_qos_by_hand_mode);
			MatrixCommonUtil.publishMessage(context, "/api/qos/config/set_config", false, true, message, paramMap, qoSSettingView.getErrorLayer(), rcUriList, this);
		}else {
			startLanEnableHandMode(paramMap);
		}
	}
	
	/**
	 * Builds QoSConfigSetTask here rather than through the model and runs it on AsyncTask's
	 * thread-pool executor instead of the default serial one.
	 */
	private void startLanEnableHandMode(Map<String, Object> paramMap) {
		QoSConfigSetTask task = new QoSConfigSetTask(context);
		task.setOnTaskListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{paramMap});
		taskList.add(task);
	}
	
	@Override
	public void connectionLost() {
		dismissLoadingDialog();
	}

	@Override
	public void messageArrived(String topic, final MqttMessage message) {
		try {
			dismissLoadingDialog();
			AppUtil.hideTipMessage(qoSSettingView.getErrorLayer());
			
			if(!MatrixCommonUtil.checkIsMessageAlreadyArrived(arrivedList, message)) {
				delayAnalysicsMessage(message);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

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
	public void deliveryComplete() {
		
	}

	@Override
	public void onMqttMessageArrivedTimeout() {
		dismissLoadingDialog();
		String errorMessage = AppUtil.getStringRes(context, R.string.connect_timeout_error);
		AppUtil.showTipMessage(qoSSettingView.getErrorLayer(), errorMessage);
	}

	
	@Override
	public void listenRemoteControl() {
		// Hands this presenter to MatrixCommonUtil.listenRemoteControl; unListenRemoteControl
		// reverses the registration.
		MatrixCommonUtil.listenRemoteControl(context, this);
	}
	
	@Override
	public void unListenRemoteControl() {
		MatrixCommonUtil.unListenRemoteControl();
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String uri,
			boolean showLoading, String loadingMessage) {
		if(showLoading) {
			showLoadingDialog(loadingMessage);
		}
	}
	
	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		dismissLoadingDialog();
	}

}
