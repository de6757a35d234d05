/*
 * Drives the manual QoS speed-limit screen: it loads the router's QoS mode and per-device
 * bandwidth list, and lets the user set or clear one device's up and down limit. Each request goes
 * one of two ways: when AppUtil.isRemoteControlReady is true it is published as an MQTT command
 * named by an API path, and otherwise a network task runs through NetworkTaskRunner and reports
 * back through onSuccess or onFailure. MQTT replies enter through messageArrived, skip duplicates,
 * wait a short delay on MainHandler, and then go through handleMessage and dispatchResponse, which
 * route them by the API path in their text. Both paths write the shared qosConfig and
 * bandwidthList fields, and onItemClick reads them. The row picked in onItemClick becomes
 * selectedItem, and onLimitSet later sends that row's identity with the new limits.
 */
package com.calrodor.luzongguan.control.qos;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.QoSByHandActivity;
import com.calrodor.luzongguan.api.qos.QoSByHandPresenter;
import com.calrodor.luzongguan.api.qos.QoSByHandView;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfoMessageReponse;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.bean.QoSConfig;
import com.calrodor.luzongguan.bean.QoSConfigMessageReponse;
import com.calrodor.luzongguan.model.bandwidth.NetworkTaskHandler;
import com.calrodor.luzongguan.model.bandwidth.NetworkTaskRunner;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BandwidthGetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchDevicesTask;
import com.calrodor.luzongguan.task.QosConfigGetTask;
import com.calrodor.luzongguan.task.RemoveBandwidthTask;
import com.calrodor.luzongguan.task.SetBandwidthTask;
import com.calrodor.luzongguan.task.SetQosConfigTask;
import com.calrodor.luzongguan.task.SetSmartQosTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class QoSControlPresenter implements AdapterView.OnItemClickListener,
		QoSControlListener, BaseNetworkTask.ResultCallback, PublishCallback,
		MqttTimeoutListener, SangoMsgService.SangoMsgListener,
		SpeedLimitDialog.SpeedLimitListener {
	private Context context;
	/**
	 * The caller's list is kept by reference, so tasks started here, directly in
	 * runEnableManualTask or through the runner, show up in the caller's list.
	 */
	private List<AsyncTask> runningTasks;

	private NetworkTaskHandler bandwidthModel;
	private QoSByHandView bandwidthView;

	private BottomProgressDialog loadingDialog;
	/**
	 * Set in onItemClick before the edit dialog opens; onLimitSet reads its hostname, ip and mac,
	 * so a limit can only be sent after a row has been picked.
	 */
	private QoSBandwidthConfigItemInfo selectedItem;
	private List<QoSBandwidthConfigItemInfo> bandwidthList;
	private QoSConfig qosConfig;

	/**
	 * Only the MQTT branch of fetchBandwidthList reads this flag; it starts true and becomes false
	 * for good after a local set or remove succeeds.
	 */
	private boolean showLoading = true;

	/**
	 * Handed to AppUtil.isDuplicateMessage so that a message judged a repeat is never scheduled a
	 * second time.
	 */
	private List<String> receivedMessageIds = new ArrayList<String>();
	/**
	 * Passed to every publishCommand call; handleMessage drops any reply whose text contains none
	 * of these entries.
	 */
	private List<String> requestTags = new ArrayList<String>();

	public QoSControlPresenter(Context context, List<AsyncTask> tasklist) {
		this.context = context;
		this.runningTasks = tasklist;
		this.bandwidthModel = new NetworkTaskRunner();
		this.bandwidthView = new QoSByHandPresenter(context);
	}

	/**
	 * When remote control is ready, the get_bw command is published with the current showLoading
	 * flag and the reply returns through messageArrived; otherwise the runner's secondary task
	 * runs and answers through onSuccess or onFailure.
	 */
	private void fetchBandwidthList() {
		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.publishCommand(context, "/api/qos/manual/get_bw", true,
					showLoading, AppUtil.getStringRes(context,
							R.string.loading_message_fetch_bandwidth_config),
					null, bandwidthView.getTipLayer(), requestTags, this);
		} else {
			bandwidthModel.runSingleSecondary(context, this, runningTasks);
		}
	}

	/**
	 * Converts the task result into QoSBandwidthConfigInfo and redraws; if the conversion throws,
	 * the error is printed and the old bandwidthList stays on screen.
	 */
	private void applyBandwidthInfo(final Map<String, Object> res) {
		try {
			QoSBandwidthConfigInfo info = AppUtil
					.fromMapResponseBody(res, QoSBandwidthConfigInfo.class);
			bandwidthList = info.getConf();
			showBandwidthList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBandwidthList() {
		bandwidthView.showItems(bandwidthList);
	}

	private void handleLoginRequired(AsyncTask task) {
		// Login errors from any other task, including the QoS config fetch, do not open router
		// login: that fetch runs beside BandwidthGetTask in reloadOnConnected, which opens it.
		if (task instanceof BandwidthGetTask
				|| task instanceof FetchDevicesTask
				|| task instanceof RemoveBandwidthTask
				|| task instanceof SetBandwidthTask
				|| task instanceof SetSmartQosTask
				|| task instanceof SetQosConfigTask) {
			startLoginActivity();
		}
	}

	private void startLoginActivity() {
		// Casts context to QoSByHandActivity, so the presenter must be built with that activity or
		// this throws ClassCastException.
		AppUtil.gotoRouterLogin(context, (QoSByHandActivity) context, RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_ROUTER_LOGIN);
	}

	private void dismissLoading() {
		AppUtil.dismissDialogWithDefaultDelay(loadingDialog);
	}

	/**
	 * Builds a new dialog only when none is showing, so several publishes that overlap share a
	 * single loading dialog.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = AppUtil.showBottomActionDialog(context, message);
		}
	}

	private void handleMessage(MqttMessage message) {
		if (message != null) {
			try {
				String msg = message.toString();
				// A message whose text holds none of the request tags is ignored with no feedback,
				// even though messageArrived has already closed the loading dialog.
				if (AppUtil.containsAnyKeyword(requestTags, msg)) {
					String json = msg;
					// Only the config fetch registers the timeout listener, so only its reply stops
					// the timer, whatever its body code.
					if (msg.indexOf("/api/qos/config/get_config") >= 0) {
						AppUtil.stopMqttTimeoutTimer();
					}
					MessageResponseModel res = AppUtil
							.fromJson(json, MessageResponseModel.class);
					BaseResponseModel info = res.getRes().getBody();
					// Code 0 is a success and goes to dispatchResponse, code 2 opens cloud-account
					// login, and any other code shows the server's message if there is one, or
					// nothing if it is empty.
					switch (info.getCode()) {
					case 0:
						dispatchResponse(message, msg);
						break;
					case 2:
						openQoSActivity();
						break;
					default:
						if (!TextUtils.isEmpty(info.getMsg())) {
							AppUtil.showCustomDialogWithDefaultDelay(context,
									info.getMsg());
						}
						break;
					}
				}
			} catch (Exception e) {
				// A parse failure, for example a body that does not fit MessageResponseModel, is
				// printed and the message is dropped.
				e.printStackTrace();
			}
		}
	}

	private void openQoSActivity() {
		// Goes to cloud-account login rather than router login; it needs the same
		// QoSByHandActivity context as startLoginActivity.
		AppUtil.gotoCloudLogin(context, (QoSByHandActivity) context, RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	private void dispatchResponse(MqttMessage message, String msg) {
		// The first chain handles replies to reads and the second chain handles replies to writes;
		// they are separate, so one reply can match a branch in each.
		if (msg.indexOf("/api/qos/manual/get_bw") >= 0) {
			applyBandwidthResponse(message);
		} else if (msg.indexOf("/api/qos/config/get_config") >= 0) {
			applyQoSConfigResponse(message);
		}
		// After a remove or set, the list is fetched again only once the user dismisses the
		// success dialog.
		if (msg.indexOf("/api/qos/manual/rm_bw") >= 0) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.success_alert_delete_speedlimit))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							fetchBandwidthList();
						}
					});
		} else if (msg.indexOf("/api/qos/manual/set_bw") >= 0) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.success_alert_set_speedlimit))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							fetchBandwidthList();
						}
					});
		} else if (msg.indexOf("/api/qos/config/set_config") >= 0) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.alert_enable_qos_by_hand_success))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Re-reading the config after manual mode is enabled lets applyQoSMode
							// hide the empty tip.
							reloadQoSConfig();
						}
					});
		}
	}

	private void applyQoSConfigResponse(MqttMessage message) {
		// The full message text is parsed a second time into the typed response model to reach the
		// QoSConfig body.
		QoSConfigMessageReponse res = AppUtil
				.fromJson(message.toString(), QoSConfigMessageReponse.class);
		qosConfig = res.getRes().getBody();
		applyQoSMode();
	}

	private void applyBandwidthResponse(MqttMessage message) {
		QoSBandwidthConfigInfoMessageReponse res = AppUtil
				.fromJson(message.toString(),
						QoSBandwidthConfigInfoMessageReponse.class);
		// Replaces the whole list with the reply's conf entries; a null body throws here, and
		// handleMessage catches it.
		bandwidthList = res.getRes().getBody().getConf();
		showBandwidthList();
	}

	private void applyQoSConfig(final Map<String, Object> res) {
		try {
			qosConfig = AppUtil.fromMapResponseBody(res,
					QoSConfig.class);
			applyQoSMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyQoSMode() {
		// Nothing changes when QoS is disabled or the mode is neither "smart" nor "manual", so the
		// tip keeps its previous state.
		if (qosConfig.isEnable()) {
			if ("smart".equals(qosConfig.getMode())) {
				bandwidthView.showEmptyTip();
			} else if ("manual".equals(qosConfig.getMode())) {
				bandwidthView.hideEmptyTip();
			}
		}
	}

	private void scheduleMessage(final MqttMessage message) {
		// Runs handleMessage later through MainHandler, after the delay read from
		// R.integer.action_delay_500, rather than inside the MQTT callback.
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				handleMessage(message);
			}
		}, context.getResources().getInteger(R.integer.action_delay_500));
	}

	private void runEnableManualTask(Map<String, Object> params) {
		SetQosConfigTask setConfig = new SetQosConfigTask(context);
		setConfig.setCallback(this);
		// THREAD_POOL_EXECUTOR lets this task run in parallel instead of queueing behind other
		// AsyncTasks on the default serial executor.
		setConfig.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		runningTasks.add(setConfig);
	}

	private void showEnableFailure(Map<String, Object> res) {
		AppUtil.showResponseError(context, res, AppUtil.getStringRes(context,
				R.string.alert_enable_qos_by_hand_failure));
	}

	private void showSetFailure(Map<String, Object> res) {
		AppUtil.showResponseError(context, res, AppUtil.getStringRes(context,
				R.string.fialure_alert_set_speedlimit));
	}

	private void showDeleteFailure(Map<String, Object> res) {
		AppUtil.showResponseError(context, res, AppUtil.getStringRes(context,
				R.string.failure_alert_delete_speedlimit));
	}

	private void showSmartFailure(Map<String, Object> res) {
		AppUtil.showResponseError(context, res, AppUtil.getStringRes(context,
				R.string.failure_alert_smart_qos_control));
	}

	/**
	 * Over MQTT this is the only request that starts the timeout timer, which handleMessage stops
	 * when the get_config reply arrives; if no reply comes, onMqttMessageArrivedTimeout shows a
	 * timeout tip. The fourth argument is false here, in the place where fetchBandwidthList passes
	 * showLoading.
	 */
	public void reloadQoSConfig() {
		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.startMqttTimeoutTimer(context, this);
			AppUtil.publishCommand(context, "/api/qos/config/get_config", true, false,
					null, null, bandwidthView.getTipLayer(), requestTags, this);
		} else {
			bandwidthModel.runSingle(context, this, runningTasks);
		}
	}

	@Override
	public void selectSmartMode() {
		// Only registers this presenter for row clicks; no request is sent to the router.
		bandwidthView.setOnItemClickListener(this);
	}

	@Override
	public void selectManualMode() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The same enable/manual map is used as the MQTT payload or as the SetQosConfigTask
		// parameters, whichever path is taken.
		params.put("enable", true);
		params.put("mode", "manual");
		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.publishCommand(
					context,
					"/api/qos/config/set_config",
					false,
					true,
					AppUtil.getStringRes(context,
							R.string.loading_enable_qos_by_hand_mode), params,
					bandwidthView.getTipLayer(), requestTags, this);
		} else {
			runEnableManualTask(params);
		}
	}

	@Override
	public void dismissDialog() {
		// Pairs with showMessageDialog: MQTT replies reach messageArrived only while this
		// presenter is registered as the listener.
		AppUtil.removeMqttListener();
	}

	@Override
	public void showMessageDialog() {
		AppUtil.addMqttListener(context, this);
	}

	@Override
	public void reloadOnConnected() {
		// Both fetches start only when checkRouterStatus passes; they run side by side, and their
		// replies can arrive in either order.
		if (AppUtil.checkRouterStatus(context, bandwidthView.getTipLayer())) {
			reloadQoSConfig();
			fetchBandwidthList();
		}
	}

	/** BaseNetworkTask.ResultCallback start **/

	@Override
	public void onFailure(final AsyncTask task, final Map<String, Object> res) {
		// Only the four write tasks report a failure here; a failed bandwidth or config fetch
		// shows no dialog from this method.
		if (task instanceof SetSmartQosTask) {
			showSmartFailure(res);
		} else if (task instanceof RemoveBandwidthTask) {
			showDeleteFailure(res);
		} else if (task instanceof SetBandwidthTask) {
			showSetFailure(res);
		} else if (task instanceof SetQosConfigTask) {
			showEnableFailure(res);
		}
	}

	@Override
	public void onSuccess(final AsyncTask task, final Map<String, Object> res) {
		// Clears any earlier connection-error tip before any success is handled.
		AppUtil.hideTipMessage(bandwidthView.getTipLayer());
		if (task instanceof BandwidthGetTask) {
			applyBandwidthInfo(res);
		} else if (task instanceof SetSmartQosTask) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.success_alert_smart_qos_control));
		} else if (task instanceof RemoveBandwidthTask) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.success_alert_delete_speedlimit))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clears showLoading before the refetch, so a later MQTT fetch of the
							// list runs without its loading dialog.
							showLoading = false;
							fetchBandwidthList();
						}
					});
		} else if (task instanceof SetBandwidthTask) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.success_alert_set_speedlimit))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showLoading = false;
							fetchBandwidthList();
						}
					});
		} else if (task instanceof QosConfigGetTask) {
			applyQoSConfig(res);
		} else if (task instanceof SetQosConfigTask) {
			AppUtil.showCustomDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.alert_enable_qos_by_hand_success))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							reloadQoSConfig();
						}
					});
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		handleLoginRequired(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// Network errors appear as a tip in the view's tip layer rather than as a dialog;
		// onNetworkOfflineError and onConnectTimeoutError below do the same with their own
		// strings.
		AppUtil.showTipMessage(bandwidthView.getTipLayer(),
				AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showTipMessage(bandwidthView.getTipLayer(),
				AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showTipMessage(bandwidthView.getTipLayer(),
				AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception ex) {

	}

	/** BaseNetworkTask.ResultCallback end **/

	/** OnItemClickListener start **/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Editing is allowed only in manual mode; the mode comes from the last config load, so
			// any other mode shows the cannot-execute message.
			if (!"manual".equals(qosConfig.getMode())) {
				AppUtil.showCustomDialogWithDefaultDelay(
						context,
						AppUtil.getStringRes(context,
								R.string.none_qos_by_hand_mode_can_not_execute));
			} else {
				// position indexes bandwidthList directly, so the rows shown must come from this
				// same list; an out-of-range index or null list is printed and caught.
				selectedItem = bandwidthList.get(position);
				bandwidthView.showEditDialog(this, selectedItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** OnItemClickListener end **/

	/** SpeedLimitListener start **/

	@Override
	public void onLimitSet(Map<String, String> values) {
		if (values != null && !values.isEmpty()) {
			try {
				// A missing or non-numeric "up" or "down" value throws NumberFormatException,
				// which is caught below, so nothing is sent.
				Long up = Long.valueOf(values.get("up"));
				Long down = Long.valueOf(values
						.get("down"));

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("hostname", selectedItem.getHostname());
				params.put("ip", selectedItem.getIp());
				params.put("mac", selectedItem.getMac());
				params.put("up", up);
				params.put("down", down);
				// A limit of zero both ways removes the device's limit: up=0, down=0 sends rm_bw,
				// while up=0, down=512 sends set_bw.
				if (up == 0 && down == 0) {
					if (AppUtil.isRemoteControlReady(context)) {
						AppUtil.publishCommand(
								context,
								"/api/qos/manual/rm_bw",
								false,
								true,
								AppUtil.getStringRes(
										context,
										R.string.loading_message_qos_bandwidth_operation),
								params, bandwidthView.getTipLayer(), requestTags, this);
					} else {
						bandwidthModel.runSingleWithParams(context, this,
								runningTasks, params);
					}
				} else {
					if (AppUtil.isRemoteControlReady(context)) {
						AppUtil.publishCommand(
								context,
								"/api/qos/manual/set_bw",
								false,
								true,
								AppUtil.getStringRes(
										context,
										R.string.loading_message_qos_bandwidth_operation),
								params, bandwidthView.getTipLayer(), requestTags, this);
					} else {
						bandwidthModel.runSingleSecondaryWithParams(context,
								this, runningTasks, params);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** SpeedLimitListener end **/

	@Override
	public void connectionLost() {
		dismissLoading();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			// The loading dialog and tip close for every incoming message, including ones later
			// dropped as duplicates or untagged.
			dismissLoading();
			AppUtil.hideTipMessage(bandwidthView.getTipLayer());
			if (!AppUtil.isDuplicateMessage(receivedMessageIds, message)) {
				scheduleMessage(message);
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
		// Reached only for the config fetch, the one request that starts the timer; it closes the
		// loading dialog and shows a timeout tip.
		dismissLoading();
		AppUtil.showTipMessage(bandwidthView.getTipLayer(),
				AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	/** PublishCallback start **/
	@Override
	public void onPublishStart(String topic, boolean isNeedResponse,
			String message) {
		// The loading dialog opens only for publishes that expect a response, using the text
		// passed to publishCommand.
		if (isNeedResponse) {
			showLoading(message);
		}
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String arg1) {

	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		// A failed publish closes the loading dialog; no error message is shown.
		dismissLoading();
	}

	@Override
	public void onPublishException(String tag, Exception e) {
		dismissLoading();
	}

	/** PublishCallback end **/

	@Override
	public void serverAlreadyConnected() {
	}

	@Override
	public void connectServerSuccess() {
	}

	@Override
	public void connectServerFailure(Throwable cause) {
	}

	@Override
	public void subsribeTopicSuccess() {
	}

	@Override
	public void subscribeTopicFailure() {
	}
}
