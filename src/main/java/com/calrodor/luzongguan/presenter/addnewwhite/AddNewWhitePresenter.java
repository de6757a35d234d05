/*
 * Drives a screen that lists devices not yet on the Wi-Fi whitelist and adds the selected ones to
 * it. Each request goes over MQTT through MatrixCommonUtil.publishMessage when remote control is
 * possible, or else through a local task started by the model. Replies arrive in messageArrived or
 * onSuccess and lead to the same steps. The chain runs: set the ACL policy, fetch all devices,
 * fetch the whitelist if any devices came back, then drop whitelisted devices and give the rest to
 * the view. Selected MACs live in selected, and three flags decide whether a policy reply
 * refreshes the page or exits it.
 */
package com.calrodor.luzongguan.presenter.addnewwhite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.AddNewWhiteActivity;
import com.calrodor.luzongguan.adapter.DeviceCanAddedToWhiteListAdapter;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.DeviceAllInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.DevicesAllMessageReponse;
import com.calrodor.luzongguan.bean.FetchWhiteListMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WhiteDeviceAllInfo;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.model.addnewwhite.AddNewWhiteModelImpl;
import com.calrodor.luzongguan.model.addnewwhite.IAddNewWhiteModel;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.AddDeviceToWhiteListTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.DeviceAllInfoGetTask;
import com.calrodor.luzongguan.task.WhiteDeviceInfoGetTask;
import com.calrodor.luzongguan.task.WifiAclPolicySetTask;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.addnewwhite.AddNewWhiteViewImpl;
import com.calrodor.luzongguan.view.addnewwhite.IAddNewWhiteView;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class AddNewWhitePresenter implements IAddNewWhitePresenter,
		CustomItemSelectWidget.OnStateChangeListener, BasicTask.OnTaskListener,
		DeviceCanAddedToWhiteListAdapter.DeviceCanAddedToWhiteListAdapterCallback,
		CommonBottomAlertDialog.CommonBottomAlertDialogCallback,
		SangoMsgService.MqttHandlerServiceCallback,
		ICalrodorMqttActionListener {

	private static final String TAG = "AddNewWhitePresenter";

	private IAddNewWhiteModel whiteModel;
	private IAddNewWhiteView whiteView;

	private Context context;

	/**
	 * Replaced on each all-devices reply. showWhiteList then removes whitelisted entries from it
	 * in place, so afterwards it holds only devices that can still be added.
	 */
	private List<DeviceInfo> deviceList;
	private List<WhiteDeviceInfo> whiteList;
	/**
	 * Rows shown in the view. showWhiteList only appends to it and only fetchAllDevices clears it,
	 * so each refresh must start from fetchAllDevices or rows repeat.
	 */
	private List<WhiteDeviceInfo> devList = new ArrayList<WhiteDeviceInfo>();
	/**
	 * MACs the user ticked, read by addToWhite. Cleared on each fetch and when leaving through the
	 * unsaved-edit alert.
	 */
	private List<String> selected = new ArrayList<String>();
	private BottomProgressDialog dialog;
	/**
	 * canRefresh is set when a policy reply leads to a refresh. policyReset marks a policy set
	 * whose reply should end the flow instead of refreshing, and finishCalled then decides whether
	 * the page exits. onResume clears all three.
	 */
	private boolean canRefresh = false;
	private boolean policyReset = false;
	private boolean finishCalled = false;

	/**
	 * arrivedList is the duplicate check for MQTT messages. rcUriList is passed to every
	 * publishMessage call and to checkIsOwnedUri, and replies that fail that check are ignored.
	 * onResume clears both.
	 */
	private List<String> arrivedList = new ArrayList<String>();
	private List<String> rcUriList = new ArrayList<String>();
	/**
	 * Shared with the caller and passed to every model call.
	 */
	private List<AsyncTask> taskList;

	public AddNewWhitePresenter(Context context, List<AsyncTask> taskList) {
		this.context = context;
		this.taskList = taskList;

		whiteModel = new AddNewWhiteModelImpl();
		whiteView = new AddNewWhiteViewImpl(context);
	}

	/**
	 * Only failures from these four task types send the user to router login; any other task is
	 * ignored here.
	 */
	private void dispatchLogin(AsyncTask task) {
		if (task instanceof AddDeviceToWhiteListTask
				|| task instanceof DeviceAllInfoGetTask
				|| task instanceof WhiteDeviceInfoGetTask
				|| task instanceof WifiAclPolicySetTask) {
			doLocalLogin();
		}

	}

	/**
	 * The cast requires context to be the AddNewWhiteActivity, or a ClassCastException is thrown;
	 * doCloudAccountLogin and doBtn2Click rely on the same cast.
	 */
	private void doLocalLogin() {
		AppUtil.gotoRouterLogin(context,
				(AddNewWhiteActivity) context, RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_ROUTER_LOGIN);
	}

	/**
	 * Example: devices A, B and C with whitelist [b] leave A and C in deviceList, comparing MACs
	 * without regard to case, and append two rows to devList. The inner loop stops at the first
	 * match, so each whitelist item removes at most one device.
	 */
	private void showWhiteList() {
		if (whiteList != null && !whiteList.isEmpty()) {
			for (WhiteDeviceInfo whiteItem : whiteList) {
				Iterator<DeviceInfo> iterator = deviceList.iterator();
				while (iterator.hasNext()) {
					DeviceInfo item = iterator.next();
					if (item.getMac().equalsIgnoreCase(whiteItem.getMac())) {
						iterator.remove();
						break;
					}
				}
			}
		}

		for (DeviceInfo item : deviceList) {
			WhiteDeviceInfo whiteItem = new WhiteDeviceInfo();
			whiteItem.setHostName(item.getHostname());
			whiteItem.setMac(item.getMac());
			whiteItem.setHostName(item.getHostname());
			devList.add(whiteItem);
		}

		whiteView.setDevicesViewAdapter(devList, selected, this);
	}

	private void showLoadingDialog(String loadingMsg) {
		dialog = AppUtil.showBottomActionDialog(context, loadingMsg);
	}

	private void dismissLoadingDialog() {
		MatrixCommonUtil.delayDismissDialog(dialog);
	}

	/**
	 * Body code 0 routes to dispatchMessage, code 2 sends the user to cloud login, and any other
	 * code shows the server's message if it is not empty. Parse errors or missing fields are
	 * caught and only printed, so a malformed reply changes nothing on screen.
	 */
	private void analysicsMessage(MqttMessage message) {
		if (message != null) {
			try {
				String messageStr = message.toString();
				if (MatrixCommonUtil.checkIsOwnedUri(rcUriList, messageStr)) {
					MessageResponseModel model = new Gson().fromJson(
							messageStr, MessageResponseModel.class);
					BaseResponseModel body = model.getRes().getBody();
					switch (body.getCode()) {
					// success to do
					case 0: {
						dispatchMessage(message, messageStr);
						break;
					}
					// need to do cloud account login
					case 2: {
						doCloudAccountLogin();
						break;
					}
					// show error message
					default: {
						if (!TextUtils.isEmpty(body.getMsg())) {
							AppUtil.showCustomDialog(context,
									body.getMsg());
						}
						break;
					}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doCloudAccountLogin() {
		AppUtil.gotoCloudLogin(context,
				(AddNewWhiteActivity) context, RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	/**
	 * Routes by substring of the whole message text, checked in this order; a message matching
	 * none of the paths is dropped.
	 */
	private void dispatchMessage(MqttMessage message, String messageStr) {
		if (messageStr.indexOf("/api/devices/wifi_whitelist/add") >= 0) {
			analysicsAddWhiteMessage(message);
		} else if (messageStr.indexOf("/api/devices/devices_all") >= 0) {
			analysicsFetchAllDevicesMessage(message);
		} else if (messageStr.indexOf("/api/devices/wifi_whitelist/get_list") >= 0) {
			analysicsFetchWhiteListMessage(message);
		} else if (messageStr.indexOf("/api/devices/wifi_acl/set_policy") >= 0) {
			analysicsWifiAclSetPolicy(message);
		}
	}

	private void analysicsWifiAclSetPolicy(MqttMessage message) {
		afterGetWifiAclPolicy();
	}

	private void analysicsFetchWhiteListMessage(MqttMessage message) {
		FetchWhiteListMessageReponse reponse = new Gson().fromJson(
				message.toString(), FetchWhiteListMessageReponse.class);
		whiteList = reponse.getRes().getBody().getDevList();
		showWhiteList();
	}

	/**
	 * This reply shows nothing itself; it stores the devices and starts the whitelist fetch.
	 */
	private void analysicsFetchAllDevicesMessage(MqttMessage message) {
		String messageStr = message.toString();

		DevicesAllMessageReponse response = new Gson().fromJson(messageStr,
				DevicesAllMessageReponse.class);
		deviceList = response.getRes().getBody().getDevices();

		dispatchFetchWhiteList();
	}

	/**
	 * Same handling as the local AddDeviceToWhiteListTask success in onSuccess: the refresh starts
	 * only once the dialog is dismissed, and it shows no loading dialog.
	 */
	private void analysicsAddWhiteMessage(MqttMessage message) {
		ToastDialog dialog = AppUtil.showCustomDialog(
				context, AppUtil.getStringRes(context,
						R.string.success_alert_of_add_white));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fetchAllDevices(false);
			}
		});
	}

	/**
	 * Looks up the MAC in deviceList without regard to case. Returns "unknown" when deviceList is
	 * null or empty or lacks the MAC.
	 */
	private String getDeviceHostNameByMac(String mac) {
		String hostName = "unknown";

		if (deviceList != null && !deviceList.isEmpty()) {
			for (DeviceInfo info : deviceList) {
				if (info.getMac().equalsIgnoreCase(mac)) {
					hostName = info.getHostname();
					break;
				}
			}
		}

		return hostName;
	}

	/**
	 * Analysis runs later on MessageCenter, after the delay held in the action_delay_500 integer
	 * resource, not on the thread that received the message.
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
	public void initEvent() {
		whiteView.initEvent(this);
	}

	/**
	 * The reply from either path ends in afterGetWifiAclPolicy: through analysicsWifiAclSetPolicy
	 * over MQTT or through onSuccess for the local task.
	 */
	@Override
	public void setPolicy(int policy) {
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("policy", policy);

		if (MatrixCommonUtil.isCanRemoteControl(context)) {
			MatrixCommonUtil.publishMessage(context,
					"/api/devices/wifi_acl/set_policy", false, false, null, post,
					getErrorLayer(), rcUriList, this);
		} else {
			whiteModel.setPolicy(context, this, taskList, post);
		}

	}

	@Override
	public boolean isCanRefresh() {
		return canRefresh;
	}

	@Override
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	@Override
	public boolean isFinishCalled() {
		return finishCalled;
	}

	@Override
	public void setFinishCalled(boolean finishCalled) {
		this.finishCalled = finishCalled;
	}

	@Override
	public boolean isPolicyReset() {
		return policyReset;
	}

	@Override
	public void setPolicyReset(boolean policyReset) {
		this.policyReset = policyReset;
	}

	/**
	 * Resets every flag and both MQTT lists, so each resume starts with no pending refresh, reset
	 * or exit state.
	 */
	@Override
	public void onResume() {
		canRefresh = false;
		policyReset = false;
		finishCalled = false;
		arrivedList.clear();
		rcUriList.clear();
	}

	/**
	 * Builds one entry per selected MAC with conn_type "hostwifi" and the host name from
	 * deviceList, so two ticked devices give a list of two. An empty selection still sends an
	 * empty list. The local devList hides the field of that name. Exceptions are printed and
	 * swallowed.
	 */
	@Override
	public void addToWhite() {
		try {
			Map<String, Object> post = new HashMap<String, Object>();
			List<WhiteDeviceInfo> devList = new ArrayList<WhiteDeviceInfo>();
			for (String mac : selected) {
				WhiteDeviceInfo item = new WhiteDeviceInfo();
				item.setMac(mac);
				item.setConn_type("hostwifi");
				item.setHostName(getDeviceHostNameByMac(mac));
				devList.add(item);
			}
			post.put("devList", devList);

			if (MatrixCommonUtil.isCanRemoteControl(context)) {
				MatrixCommonUtil.publishMessage(
						context,
						"/api/devices/wifi_whitelist/add",
						false,
						true,
						AppUtil
								.getStringRes(context,
										R.string.loading_message_add_to_white),
						post, getErrorLayer(), rcUriList, this);
			} else {
				whiteModel.startAddDeviceToWhiteTask(context, this, post,
						taskList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * selected and devList must be cleared first because showWhiteList only appends. With
	 * showLoading false, no loading message is passed.
	 */
	@Override
	public void fetchAllDevices(boolean showLoading) {
		selected.clear();
		devList.clear();

		whiteView.viewReset();

		if (MatrixCommonUtil.isCanRemoteControl(context)) {
			MatrixCommonUtil
					.publishMessage(
							context,
							"/api/devices/devices_all",
							true,
							showLoading,
							showLoading ? AppUtil
									.getStringRes(
											context,
											R.string.loading_message_fetch_devices)
									: null, null, getErrorLayer(), rcUriList,
							this);
		} else {
			whiteModel.startFetchAllDevicesTask(context, this, taskList,
					showLoading);
		}
	}

	/**
	 * Expects the reply JSON under "responseBody". A missing key throws inside the try and is only
	 * printed.
	 */
	@Override
	public void analysisAllDevices(Map<String, Object> successMap) {
		try {
			DeviceAllInfo info = new Gson().fromJson(
					successMap.get("responseBody").toString(),
					DeviceAllInfo.class);
			deviceList = info.getDevices();

			dispatchFetchWhiteList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no devices the chain stops here: no whitelist fetch runs and the view gets no new
	 * adapter.
	 */
	private void dispatchFetchWhiteList() {
		if (deviceList != null && !deviceList.isEmpty()) {
			if (MatrixCommonUtil.isCanRemoteControl(context)) {
				MatrixCommonUtil.publishMessage(context,
						"/api/devices/wifi_whitelist/get_list", true, true,
						AppUtil.getStringRes(context,
								R.string.loading_message_fetch_white_devices),
						null, getErrorLayer(), rcUriList, this);
			} else {
				whiteModel.startFetchWhiteList(context, this, taskList);
			}
		}
	}

	@Override
	public void analysisWhiteDevices(Map<String, Object> successMap) {
		try {
			WhiteDeviceAllInfo info = new Gson().fromJson(
					successMap.get("responseBody").toString(),
					WhiteDeviceAllInfo.class);
			whiteList = info.getDevList();
			showWhiteList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showEditNotSaveAlert() {
		whiteView.showEditNotSaveAlert(this);
	}

	@Override
	public List<String> getSelected() {
		return selected;
	}

	@Override
	public void unListenRemoteControl() {
		MatrixCommonUtil.unListenRemoteControl();
	}

	@Override
	public void listenRemoteControl() {
		MatrixCommonUtil.listenRemoteControl(context, this);
	}

	@Override
	public ViewGroup getErrorLayer() {
		return whiteView.getErrorLayer();
	}

	/**
	 * Select-all toggle: checked selects the MAC of every row, unchecked clears the selection. It
	 * is ignored while deviceList is null or empty.
	 */
	@Override
	public void onStateChangeListener(boolean isChecked) {
		try {
			if (deviceList != null && !deviceList.isEmpty()) {
				selected.clear();
				if (isChecked) {
					for (WhiteDeviceInfo item : devList) {
						selected.add(item.getMac());
					}
				}
				whiteView.refreshDevicesView(devList, selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// do nothing
	}

	/**
	 * Only the add task reports failure to the user; failed fetches and policy sets show nothing
	 * here.
	 */
	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
		if (task instanceof AddDeviceToWhiteListTask) {
			AppUtil.showCustomDialog(context, AppUtil
					.getStringRes(context,
							R.string.failure_alert_of_add_white));
		}
	}

	/**
	 * Any success hides the error tip first. A null successMap is ignored, so the matching step
	 * never runs for that task.
	 */
	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		AppUtil.hideTipMessage(getErrorLayer());
		if (successMap != null) {
			if (task instanceof WifiAclPolicySetTask) {
				afterGetWifiAclPolicy();
			} else if (task instanceof DeviceAllInfoGetTask) {
				analysisAllDevices(successMap);
			} else if (task instanceof WhiteDeviceInfoGetTask) {
				analysisWhiteDevices(successMap);
			} else if (task instanceof AddDeviceToWhiteListTask) {
				ToastDialog dialog = AppUtil
						.showCustomDialog(
								context,
								AppUtil.getStringRes(context,
										R.string.success_alert_of_add_white));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						fetchAllDevices(false);
					}
				});
			}
		}
	}

	/**
	 * In the normal case the policy reply starts a full refresh with loading shown. If policyReset
	 * was set beforehand, the reply instead clears that flag and exits the page only when
	 * finishCalled is also set.
	 */
	private void afterGetWifiAclPolicy() {
		if (!policyReset) {
			canRefresh = true;
			fetchAllDevices(true);
		} else {
			policyReset = false;
			if (finishCalled) {
				whiteView.pageExit();
			}
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		dispatchLogin(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {

		AppUtil.showTipMessage(getErrorLayer(),
				AppUtil.getStringRes(context,
						R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {

		AppUtil.showTipMessage(getErrorLayer(),
				AppUtil.getStringRes(context,
						R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {

		AppUtil.showTipMessage(getErrorLayer(),
				AppUtil.getStringRes(context,
						R.string.connect_timeout_error));
	}

	/**
	 * Adds or removes one MAC, then redraws the rows with the new selection.
	 */
	@Override
	public void canAddedToWhiteItemSelectStatusChanged(WhiteDeviceInfo info,
			boolean status) {
		if (status) {
			selected.add(info.getMac());
		} else {
			selected.remove(info.getMac());
		}
		whiteView.refreshDevicesView(devList, selected);
	}

	@Override
	public void doBtn1Click(Object info) {
		// not used
	}

	/**
	 * Throws away the selection and closes the activity.
	 */
	@Override
	public void doBtn2Click(Object info) {
		selected.clear();
		((AddNewWhiteActivity) context).finish();
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {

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

	/**
	 * A lost connection only closes the loading dialog; no request is sent again here.
	 */
	@Override
	public void connectionLost() {
		dismissLoadingDialog();
	}

	/**
	 * The loading dialog and error tip are cleared for every message that arrives, even one the
	 * duplicate check then drops. Exceptions are swallowed.
	 */
	@Override
	public void messageArrived(final String topic, final MqttMessage message) {
		try {
			dismissLoadingDialog();

			AppUtil.hideTipMessage(whiteView.getErrorLayer());

			if (!MatrixCommonUtil.checkIsMessageAlreadyArrived(arrivedList,
					message)) {
				delayAnalysicsMessage(message);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void deliveryComplete() {

	}

	/**
	 * Called when a publish succeeds; shows the loading dialog with the message given to
	 * publishMessage when showLoading was true.
	 */
	@Override
	public void onSuccess(IMqttToken asyncActionToken, String uri,
			boolean showLoading, String loadingMessage) {
		if (showLoading) {
			showLoadingDialog(loadingMessage);
		}
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		dismissLoadingDialog();
	}
}
