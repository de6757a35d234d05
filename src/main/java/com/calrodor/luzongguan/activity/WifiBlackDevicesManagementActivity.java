/*
 * Shows the router's Wi-Fi blacklist in two tabs, host Wi-Fi and shared Wi-Fi, lets the user
 * remove a device, and shows or hides a top layer depending on the Wi-Fi ACL policy. Every request
 * goes over MQTT remote control through AppUtil.publishCommand when AppUtil.isRemoteControlReady
 * is true, and otherwise through a LAN AsyncTask. MQTT replies come back through messageArrived,
 * where they are deduplicated, delayed and then routed by the API path found in the message text.
 * LAN replies come back through onSuccess and onFailure, routed by the task's class. onResume
 * clears the shared bookkeeping lists, registers the MQTT listener and schedules the policy and
 * list fetch, and onPause unregisters the listener.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.BlackListAdapter;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.BlackDeviceAllInfo;
import com.calrodor.luzongguan.bean.BlackDeviceInfo;
import com.calrodor.luzongguan.bean.FetchBlackListMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WifiAclPolicyInfo;
import com.calrodor.luzongguan.bean.WifiAclPolicyMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BlacklistGetTask;
import com.calrodor.luzongguan.task.GetWifiAclPolicyTask;
import com.calrodor.luzongguan.task.RemoveBlacklistTask;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Implements the adapter's remove callback, the LAN task result callback, the MQTT publish and
 * timeout callbacks and the message service listener, so both transport paths report back into
 * this one activity and share its fields.
 */
@EActivity(R.layout.act_wifi_black_devices_management)
public class WifiBlackDevicesManagementActivity extends BaseActivity implements
		BlackListAdapter.RemoveDeviceListener, BaseNetworkTask.ResultCallback,
		PublishCallback, MqttTimeoutListener,
		SangoMsgService.SangoMsgListener {
	private static final String TAG = "WifiBlackDevicesManagementActivity";
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.bottom)
	ViewGroup bottom;
	@ViewById(R.id.black_list)
	NoScrollListView blackList;
	@ViewById(R.id.btn_hostwifi)
	TextView btnHostwifi;
	@ViewById(R.id.btn_sharewifi)
	TextView btnShareWifi;
	@ViewById(R.id.freewifi_underline)
	View freewifiUnderline;
	@ViewById(R.id.hostwifi_underline)
	View hostwifiUnderLine;

	@ViewById(R.id.nav)
	ViewGroup nav;
	@ViewById(R.id.tip_layer)
	ViewGroup errorLayer;
	@ViewById(R.id.top_layer)
	ViewGroup topLayer;

	private BottomProgressDialog dialog;

	/**
	 * Selected tab, either "hostwifi" or "sharewifi"; showBlackList filters by it when data
	 * arrives, and it starts as "hostwifi" to match the tab highlighted in init.
	 */
	private String currentType = "hostwifi";
	private BlackListAdapter adapter;
	/**
	 * First holds the full list parsed from a reply, then showBlackList replaces it with the
	 * filtered list for the current tab; fetchBlackList clears it before each request.
	 */
	private List<BlackDeviceInfo> infoList;

	/** 黑白名单控制 */
	private int policy = 0;

	/**
	 * Passed to AppUtil.isDuplicateMessage so that a repeated MQTT message is analysed once;
	 * cleared in onResume.
	 */
	private List<String> arrivedList = new ArrayList<>();
	/**
	 * Passed to every publishCommand call and matched by AppUtil.containsAnyKeyword against
	 * incoming message text, so analysicsMessage ignores messages that match no entry; cleared in
	 * onResume.
	 */
	private List<String> rcUriList = new ArrayList<>();
	/**
	 * Maps a MAC to how many shared Wi-Fi entries it had in the last fetch, filled by
	 * filterSharewifiBlackList.
	 */
	private Map<String, Integer> devMap = new HashMap<>();

	@Click({ R.id.btn_hostwifi, R.id.btn_sharewifi, R.id.bottom })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hostwifi:
			hostwifiClicked();
			break;
		case R.id.btn_sharewifi:
			sharewifiClicked();
			break;
		// The bottom area opens the white-list screen.
		case R.id.bottom:
			bottomClicked();
		default:
			break;
		}
	}

	private void bottomClicked() {
		startActivity(new Intent(context,
				WifiWhiteDevicesManagementActivity_.class));
	}

	/**
	 * Runs after view injection and only sets up the toolbar and tab styling; the data fetch
	 * happens in onResume through delayDataFetch.
	 */
	@AfterViews
	void init() {
		initToolbar();
		makeHostwifiActivie();
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context,
				R.string.page_title_wifi_black_devices_management));
	}

	/**
	 * Filtering happens only when data arrives, so switching tabs fetches the whole list again,
	 * without a loading dialog.
	 */
	private void hostwifiClicked() {
		currentType = "hostwifi";
		makeHostwifiActivie();
		fetchBlackList(false);
	}

	private void sharewifiClicked() {
		currentType = "sharewifi";
		makeSharewifiActive();
		fetchBlackList(false);
	}

	private void makeHostwifiActivie() {
		resetTab();
		AppUtil.setViewBackground(context, btnHostwifi,
				R.drawable.bg_tab_button_active);
		hostwifiUnderLine.setVisibility(View.VISIBLE);
	}

	private void makeSharewifiActive() {
		resetTab();
		AppUtil.setViewBackground(context, btnShareWifi,
				R.drawable.bg_tab_button_active);
		freewifiUnderline.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts both tabs back to the unselected background and hides both underlines, so the make
	 * methods can then highlight exactly one tab.
	 */
	private void resetTab() {
		AppUtil.setViewBackground(context, btnHostwifi,
				R.drawable.wifi_black_tab_button_bg_selector);
		AppUtil.setViewBackground(context, btnShareWifi,
				R.drawable.wifi_black_tab_button_bg_selector);
		hostwifiUnderLine.setVisibility(View.GONE);
		freewifiUnderline.setVisibility(View.GONE);
	}

	/**
	 * Fetches nothing unless AppUtil.checkRouterStatus accepts the router state; otherwise it
	 * waits action_delay, then requests the policy and the list, the list with a loading dialog.
	 */
	private void delayDataFetch() {
		if (AppUtil.checkRouterStatus(context, errorLayer)) {
			MainHandler.getInstance().postDelayed(new Runnable() {

				@Override
				public void run() {
					startWifiAclPolicyInfoGetTask();
					fetchBlackList(true);
				}

			}, getResources().getInteger(R.integer.action_delay));
		}
	}

	private void startWifiAclPolicyInfoGetTask() {
		if (AppUtil.isRemoteControlReady(context)) {
			// Only the policy request starts the MQTT timeout timer, and it is stopped only when
			// the policy reply arrives.
			AppUtil.startMqttTimeoutTimer(context, this);
			AppUtil.publishCommand(context, "/api/devices/wifi_acl/get_policy",
					true, false, null, null, errorLayer, rcUriList, this);
		} else {
			startLanAclPolicyInfoGet();
		}
	}

	private void showLoadingDialog(String message) {
		// 只有当前没有任何进度请求的时候，才显示进度圈，以避免多次进入后不断叠加，导致当前的进度for小球最终关闭不了
		if (dialog == null || !dialog.isShowing()) {
			dialog = AppUtil.showBottomActionDialog(context, message);
		}
	}

	private void dismissLoadingDialog() {
		AppUtil.dismissDialogWithDefaultDelay(dialog);
	}

	/**
	 * LAN path for the policy; the task is kept in the inherited taskList like the other LAN
	 * tasks.
	 */
	private void startLanAclPolicyInfoGet() {
		final GetWifiAclPolicyTask task = new GetWifiAclPolicyTask(context);
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
		taskList.add(task);
	}

	/**
	 * Clears infoList and devMap before the request so the reply starts from empty; when
	 * showDialog is false no loading message is passed either.
	 */
	private void fetchBlackList(boolean showDialog) {
		if (infoList != null)
			infoList.clear();
		if (devMap != null)
			devMap.clear();

		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.publishCommand(
					context,
					"/api/devices/wifi_blacklist/get_list",
					true,
					showDialog,
					showDialog ? AppUtil.getStringRes(context,
							R.string.loading_message_fetch_black_devices)
							: null, null, errorLayer, rcUriList, this);
		} else {
			startLanFetchBlackList(showDialog);
		}
	}

	private void startLanFetchBlackList(boolean showDialog) {
		final BlacklistGetTask blackListTask = new BlacklistGetTask(context);
		blackListTask.setListener(this);
		blackListTask.setShowDialog(showDialog);
		blackListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Map[0]);
		taskList.add(blackListTask);
	}

	/**
	 * Parses the LAN reply into BlackDeviceAllInfo; a parse failure is only printed, and the
	 * displayed list stays as it was.
	 */
	private void afterFetchDataSuccess(Map<String, Object> map) {
		if (map != null) {
			try {
				BlackDeviceAllInfo devList = AppUtil.fromMapResponseBody(map,
						BlackDeviceAllInfo.class);
				infoList = devList.getDevList();
				showBlackList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a new adapter on each call; if currentType matched neither tab, the unfiltered list
	 * would be shown.
	 */
	private void showBlackList() {
		if ("hostwifi".equals(currentType)) {
			infoList = filterHostwifiBlackList();
		} else if ("sharewifi".equals(currentType)) {
			infoList = filterSharewifiBlackList();
		}

		adapter = new BlackListAdapter(context, infoList);
		adapter.setRemoveListener(this);
		blackList.setAdapter(adapter);
	}

	/**
	 * Keeps freewifi and ssrpwifi entries and shows one row per MAC, counting repeats in devMap.
	 * Example: (A, freewifi), (A, ssrpwifi), (B, freewifi) gives rows A and B, with devMap {A=2,
	 * B=1}.
	 */
	private List<BlackDeviceInfo> filterSharewifiBlackList() {
		devMap.clear();
		List<BlackDeviceInfo> list = new ArrayList<>();
		if (infoList != null) {
			for (BlackDeviceInfo info : infoList) {
				if (info.getConn_type().equals("freewifi")
						|| info.getConn_type().equals("ssrpwifi")) {
					if (devMap.containsKey(info.getMac())) {
						devMap.put(info.getMac(),
								devMap.get(info.getMac()) + 1);
					} else {
						list.add(info);
						devMap.put(info.getMac(), 1);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Keeps only hostwifi entries; unlike the shared tab, repeated MACs are not merged.
	 */
	private List<BlackDeviceInfo> filterHostwifiBlackList() {
		List<BlackDeviceInfo> list = new ArrayList<>();
		if (infoList != null) {
			for (BlackDeviceInfo info : infoList) {
				if (info.getConn_type().equals("hostwifi"))
					list.add(info);
			}
		}
		return list;
	}

	/**
	 * Drops the row from infoList before the router confirms; the list is fetched again once
	 * removal succeeds.
	 */
	private void removeFromBlacklist(Object object) {
		if (infoList != null)
			infoList.remove(object);
	}

	/**
	 * 将设备从黑名单里删除 ==> 通知路由器 /api/devices/wifi_blacklist/remove
	 */
	private void doRemoveFromBlacklistTask(Object object) {
		try {
			// 共享WiFi下主动删除，应该将两个列表中的都删除
			BlackDeviceInfo info = (BlackDeviceInfo) object;
			// The request body carries the entries under the key "devList".
			final Map<String, Object> map = new HashMap<String, Object>();
			List<BlackDeviceInfo> list = new ArrayList<BlackDeviceInfo>();

			// 如果是热点WiFi下，只执行一次删除
			if ("hostwifi".equals(info.getConn_type())) {
				// A fresh object carries only the MAC and connection type, so no other field of
				// the row is sent.
				BlackDeviceInfo bi = new BlackDeviceInfo();
				bi.setConn_type(info.getConn_type());
				bi.setMac(info.getMac());
				list.add(bi);
			} else {// 共享WiFi模式下，执行2次删除，freewifi下删除一次，ssrp下删除一次
				for (String type : new String[] { "freewifi", "ssrpwifi" }) {
					BlackDeviceInfo bi = new BlackDeviceInfo();
					bi.setMac(info.getMac());
					bi.setConn_type(type);
					list.add(bi);
				}
			}

			map.put("devList", list);
			// Removal always shows its own loading message, unlike fetches, which may run
			// silently.
			if (AppUtil.isRemoteControlReady(context)) {
				AppUtil.publishCommand(
						context,
						"/api/devices/wifi_blacklist/remove",
						false,
						true,
						AppUtil.getStringRes(context,
								R.string.loading_message_remove_from_black),
						map, errorLayer, rcUriList, this);
			} else {
				startLanRemoveFromBlacklistTask(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLanRemoveFromBlacklistTask(Map<String, Object> map) {
		final RemoveBlacklistTask task = new RemoveBlacklistTask(context);
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
		taskList.add(task);
	}

	/**
	 * A parse failure is only printed and leaves policy unchanged.
	 */
	private void afterGetWifiAclPolicy(Map<String, Object> map) {
		try {
			WifiAclPolicyInfo info = AppUtil.fromMapResponseBody(map,
					WifiAclPolicyInfo.class);
			policy = info.getPolicy();
			layoutControlByPlicy();
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * The top layer is visible only for policy 1; the initial 0 or any other value hides it.
	 */
	private void layoutControlByPlicy() {
		topLayer.setVisibility(policy == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 登录
	 */
	private void doLocalLogin() {
		AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_ROUTER_LOGIN);
	}

	/**
	 * 云账号登录
	 */
	private void doCloudAccountLogin() {
		AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	/**
	 * 分析远程控制返回的信息
	 */
	private void analysicsMessage(MqttMessage message) {
		try {
			if (message != null) {
				String str = message.toString();

				if (AppUtil.containsAnyKeyword(rcUriList, str)) {
					MessageResponseModel model = AppUtil.fromJson(str,
							MessageResponseModel.class);
					BaseResponseModel body = model.getRes().getBody();
					if (body.getCode() != 0
							&& str.indexOf("/api/devices/wifi_acl/get_policy") >= 0)
						AppUtil.stopMqttTimeoutTimer();
					switch (body.getCode()) {
					// 如果路由器端登陆错误，则要判断是否需要重新登陆
					case 2:
						doCloudAccountLogin();
						break;
					case 0:
						dispatchMessage(message, str);
						break;
					default:
						if (!TextUtils.isEmpty(body.getMsg()))
							AppUtil.showCustomDialog(context, body.getMsg());
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes by which API path appears in the raw text and checks them in order, so a message
	 * containing more than one path goes to the first branch that matches.
	 */
	private void dispatchMessage(MqttMessage message, String str) {
		if (str.indexOf("/api/devices/wifi_blacklist/get_list") >= 0) {
			analysicsBlacklistMessage(message);
		} else if (str.indexOf("/api/devices/wifi_acl/get_policy") >= 0) {
			AppUtil.stopMqttTimeoutTimer();
			analysicsGetWifiAclPolicy(message);
		} else if (str.indexOf("/api/devices/wifi_blacklist/remove") >= 0) {
			analysicsRemoveBlack(message);
		}
	}

	/**
	 * After the confirmation dialog closes, the list is fetched again without a loading dialog so
	 * the removed row disappears.
	 */
	private void analysicsRemoveBlack(MqttMessage message) {
		AppUtil.showCustomDialog(
				context,
				AppUtil.getStringRes(context,
						R.string.success_alert_of_remove_black))
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						fetchBlackList(false);
					}
				});
	}

	/**
	 * Not wrapped in its own try block; a malformed reply throws into analysicsMessage, which
	 * catches it.
	 */
	private void analysicsGetWifiAclPolicy(MqttMessage message) {
		WifiAclPolicyInfo info = AppUtil.fromJson(message.toString(),
				WifiAclPolicyMessageReponse.class).getRes().getBody();
		policy = info.getPolicy();
		layoutControlByPlicy();
	}

	/**
	 * Shows the parsed list right away; filtering by the current tab happens in showBlackList.
	 */
	private void analysicsBlacklistMessage(MqttMessage message) {
		FetchBlackListMessageReponse reponse = AppUtil.fromJson(
				message.toString(), FetchBlackListMessageReponse.class);
		infoList = reponse.getRes().getBody().getDevList();
		showBlackList();
	}

	/**
	 * Defers analysis by action_delay_500 through MainHandler instead of handling the message at
	 * once.
	 */
	private void delayAnalysicsMessage(final MqttMessage message) {
		MainHandler.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				analysicsMessage(message);
			}
		}, context.getResources().getInteger(R.integer.action_delay_500));
	}

	private void listenRemoteControl() {
		AppUtil.addMqttListener(context, this);
	}

	/**
	 * Clears the duplicate, URI and MAC bookkeeping before listening again, so entries from an
	 * earlier visit neither block new replies nor let stale ones through.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this);
		arrivedList.clear();
		rcUriList.clear();
		devMap.clear();

		listenRemoteControl();
		delayDataFetch();
	}

	/**
	 * Removes the MQTT listener, so replies that arrive while the screen is paused are not handled
	 * here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
		unListenRemoteControl();
	}

	private void unListenRemoteControl() {
		AppUtil.removeMqttListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.black_list_right_menu, menu);
		return true;
	}

	/**
	 * Refresh fetches only the list with a dialog; the policy is not requested again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.btn_refresh) {
			fetchBlackList(true);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Only a failed removal shows an error; failed LAN list or policy fetches show nothing here.
	 */
	@Override
	public void onFailure(AsyncTask task, Map<String, Object> result) {
		if (task instanceof RemoveBlacklistTask) {
			AppUtil.showResponseError(
					context,
					result,
					AppUtil.getStringRes(context,
							R.string.failure_alert_of_remove_black));
		}
	}

	/**
	 * Hides the error tip on any LAN success, even when the result is null and nothing else runs.
	 */
	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> result) {
		AppUtil.hideTipMessage(errorLayer);
		if (result != null) {
			if (task instanceof BlacklistGetTask) {
				afterFetchDataSuccess(result);
			} else if (task instanceof RemoveBlacklistTask) {
				afterRemoveDeviceFromBlackListTask();
			} else if (task instanceof GetWifiAclPolicyTask) {
				afterGetWifiAclPolicy(result);
			}
		}
	}

	private void afterRemoveDeviceFromBlackListTask() {
		AppUtil.showCustomDialog(
				context,
				AppUtil.getStringRes(context,
						R.string.success_alert_of_remove_black))
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						fetchBlackList(false);
					}
				});
	}

	/**
	 * The router login result is handled in onActivityResult, which only asks the user to retry.
	 */
	@Override
	public void onNoneLoginError(AsyncTask task) {
		doLocalLogin();
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer,
				AppUtil.getStringRes(context, R.string.none_wifi_error));

	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer,
				AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer,
				AppUtil.getStringRes(context, R.string.connect_timeout_error));

	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}

	/**
	 * Adapter callback: removes the row locally first, then asks the router to remove it.
	 */
	@Override
	public void removeDeviceFromBlackList(BlackDeviceInfo info) {
		removeFromBlacklist(info);
		doRemoveFromBlacklistTask(info);
	}

	/**
	 * Both login results only show a retry prompt on RESULT_OK; nothing is fetched again
	 * automatically.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCodeConstant.WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_ROUTER_LOGIN:
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(
						context, R.string.alert_local_login_success_and_retry));
				break;
			case RequestCodeConstant.WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(
						context,
						R.string.alert_cloud_account_login_success_and_retry));
				break;
			default:
				break;
			}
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

	/**
	 * Losing the connection closes any open loading dialog so it does not stay up waiting for a
	 * reply.
	 */
	@Override
	public void connectionLost() {
		dismissLoadingDialog();
	}

	/**
	 * Closes the loading dialog for any arriving message, even one unrelated to this screen, then
	 * analyses it only if it is not a duplicate; exceptions are swallowed.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			dismissLoadingDialog();
			if (!AppUtil.isDuplicateMessage(arrivedList, message))
				delayAnalysicsMessage(message);
		} catch (Exception ex) {
			ex.getMessage();
		}

	}

	@Override
	public void deliveryComplete() {
	}

	/**
	 * 当前黑名单消息返回超时
	 */
	@Override
	public void onMqttMessageArrivedTimeout() {
		dismissLoadingDialog();
		AppUtil.showTipMessage(errorLayer,
				AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	/**
	 * showLoadingDialog skips opening a second dialog while one is already showing.
	 */
	@Override
	public void onPublishStart(String topic, boolean showDialog,
			String dialogMsg) {
		if (showDialog)
			showLoadingDialog(dialogMsg);
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String uri) {
	}

	/**
	 * A failed publish closes the loading dialog, since no reply will come to close it.
	 */
	@Override
	public void onFailure(IMqttToken asyncActionToken,
			Throwable exception) {
		dismissLoadingDialog();
	}

	/**
	 * A publish that throws closes the loading dialog for the same reason.
	 */
	@Override
	public void onPublishException(String topic, Exception e) {
		dismissLoadingDialog();
	}
}
