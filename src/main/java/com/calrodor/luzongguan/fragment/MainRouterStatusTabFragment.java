/*
 * Drives the router status tab of the home screen, showing the selected router's WAN speed, its
 * client list, internet and WAN-line state, an upgrade badge and pushed event banners. Each query
 * goes one of two ways: as an MQTT command through AppUtil.publishCommand when remote control is
 * ready, or as a local AsyncTask otherwise. Both paths end in the same update methods
 * (updateTraffics, updateDevices, updateRates, updateUpgradeTip). refreshStatus is the entry
 * point: it resets state, picks a layout from cached PrefsCache flags and calls
 * scheduleRemoteCheck, which starts the polling loops. Those loops re-post themselves every few
 * seconds until onPause sets skipRefresh. The fragment also runs the router-binding prompts and
 * joins a scanned Wi-Fi network chosen by the user.
 */
package com.calrodor.luzongguan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.lib.enumeration.InternetConnectType;
import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.RouterDeviceAdapter;
import com.calrodor.luzongguan.activity.DeviceDetailActivity_;
import com.calrodor.luzongguan.activity.HomeActivity;
import com.calrodor.luzongguan.activity.RomUpgradeActivity_;
import com.calrodor.luzongguan.activity.RouterBindActivity_;
import com.calrodor.luzongguan.activity.ScanedRouterCanBindListActivity_;
import com.calrodor.luzongguan.activity.SettingActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.comparators.UploadSpeedComparator;
import com.calrodor.luzongguan.comparators.DownloadSpeedComparator;
import com.calrodor.luzongguan.comparators.UptimeComparator;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeMessageReponse;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeResponseMsgModelBean;
import com.calrodor.luzongguan.bean.ClientRealtimeRateAllInfo;
import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.ClientRealtimeRateMessageReponse;
import com.calrodor.luzongguan.bean.DeviceAllInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.DevicesAllMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.RouterBindStatusModel;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.bean.WanPortLineStatusMessageReponse;
import com.calrodor.luzongguan.bean.WanTraffics;
import com.calrodor.luzongguan.bean.WanTrafficsMessageReponse;
import com.calrodor.luzongguan.task.RealtimeRateTask;
import com.calrodor.luzongguan.task.WifiScanTask;
import com.calrodor.luzongguan.task.CheckWanPortLineTask;
import com.calrodor.luzongguan.task.CheckInternetTask;
import com.calrodor.luzongguan.task.GetWanTrafficsTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RouterBindCheckTask;
import com.calrodor.luzongguan.task.OnlineUpgradeCheckTask2;
import com.calrodor.luzongguan.task.FetchDevicesTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.model.db.LocalDataCache;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.CanBindRouterDialog;
import com.calrodor.luzongguan.widget.AroundRoutersDialog;
import com.calrodor.luzongguan.widget.RouterBindingDialog;
import com.calrodor.luzongguan.widget.RouterAlreadyBoundDialog;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;
import com.calrodor.luzongguan.widget.WifiPasswordDialog;
import com.calrodor.luzongguan.widget.TopActionDialog;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Acts as the callback for every dialog, task, MQTT and Wi-Fi listener it starts, so results from
 * all of them arrive back on this one instance and share its fields.
 */
@EFragment(R.layout.fragment_main_status)
public class MainRouterStatusTabFragment extends BaseFragment implements
		WifiScanTask.WifiScanCallback, BaseNetworkTask.ResultCallback, PublishCallback,
		MqttTimeoutListener, WifiStateChangeListener.WifiStateListener,
		SangoMsgService.SangoMsgListener, ItemsSelectDialog.ItemExchangeListener,
		WifiPasswordDialog.PasswordConfirmListener, CanBindRouterDialog.RouterBindListener,
		AroundRoutersDialog.RouterPickListener, TopActionDialog.RouterDialogListener {
	@ViewById(com.calrodor.luzongguan.R.id.sort_label)
	TextView sortLabel;
	/**
	 * Both hold the localized label last picked in the options dialog; updateDevices compares them
	 * with string resources, so they must match those resource texts exactly.
	 */
	private String category, sortOrder;
	/**
	 * Created on the first device list and reused afterwards, so loadCachedList can reattach it
	 * without rebuilding the list.
	 */
	private RouterDeviceAdapter deviceAdapter;

	private CanBindRouterDialog bindDialog;
	private RouterBindingDialog bindingDialog;
	private RouterAlreadyBoundDialog boundDialog;

	private OnlineUpgradeCheckTask2 upgradeTask;
	private CheckInternetTask internetCheckTask;
	private GetWanTrafficsTask trafficsTask;
	private FetchDevicesTask devicesTask;
	private RealtimeRateTask rateTask;
	private AroundRoutersDialog aroundRoutersDialog;
	private String wifiPassword;
	private String wifiSsid;
	private String wifiSecurity;
	private WifiStateChangeListener wifiStateListener;
	private WifiAdmin wifiAdmin;

	private TopActionDialog topRouterDialog;
	private WifiPasswordDialog wifiRouterDialog;

	@ViewById(com.calrodor.luzongguan.R.id.rom_upgrade_event)
	ViewGroup romUpgradeLayer;
	@ViewById(com.calrodor.luzongguan.R.id.event_tip_rom_upgrade)
	TextView romUpgradeTip;
	@ViewById(com.calrodor.luzongguan.R.id.router_can_bind_tip_layer)
	ViewGroup routerCanBindLayer;
	@ViewById(com.calrodor.luzongguan.R.id.none_wifi_open_tip_layer)
	ViewGroup noneWifiLayer;

	@ViewById(com.calrodor.luzongguan.R.id.main_router_status_title_normal)
	ViewGroup normalTitleLayer;
	@ViewById(com.calrodor.luzongguan.R.id.multi_select_tip)
	ImageView multiSelectIcon;

	@ViewById(com.calrodor.luzongguan.R.id.main_router_status_title_none_routers)
	ViewGroup noneRoutersTitleLayer;
	@ViewById(com.calrodor.luzongguan.R.id.layer_none_routers)
	ViewGroup noneRoutersLayer;
	@ViewById(com.calrodor.luzongguan.R.id.none_routers_tip)
	TextView noneRoutersTip;

	@ViewById(com.calrodor.luzongguan.R.id.layer_offline_router)
	ViewGroup offlineRouterLayer;

	@ViewById(com.calrodor.luzongguan.R.id.layer_normal_body)
	ViewGroup normalBodyLayer;

	@ViewById(com.calrodor.luzongguan.R.id.router_name)
	TextView routerName;
	@ViewById(com.calrodor.luzongguan.R.id.wan_speed_up)
	TextView wanSpeedUp;
	@ViewById(com.calrodor.luzongguan.R.id.wan_speed_down)
	TextView wanSpeedDown;
	@ViewById(com.calrodor.luzongguan.R.id.devices_count_tip)
	TextView devicesCountTip;
	@ViewById(com.calrodor.luzongguan.R.id.devices_list)
	ListView devicesList;
	@ViewById(com.calrodor.luzongguan.R.id.has_new_version)
	View hasNewVersion;
	@ViewById(com.calrodor.luzongguan.R.id.category_label)
	TextView categoryLabel;

	@ViewById(com.calrodor.luzongguan.R.id.tip_layer)
	ViewGroup tipLayer;
	@ViewById(com.calrodor.luzongguan.R.id.cloud_login_tip_layer)
	ViewGroup cloudLoginTipLayer;
	@ViewById(com.calrodor.luzongguan.R.id.error_tip_layer)
	ViewGroup errorTipLayer;
	@ViewById(com.calrodor.luzongguan.R.id.error_tip)
	TextView errorTip;
	@ViewById(com.calrodor.luzongguan.R.id.event_tip_layer)
	ViewGroup eventTipLayer;
	@ViewById(com.calrodor.luzongguan.R.id.normal_event)
	ViewGroup normalEventLayer;
	@ViewById(com.calrodor.luzongguan.R.id.event_tip)
	TextView eventTip;

	// 上一次的累积上传字节数
	private long lastUpBytes = 0;
	// 上一次的累积下载字节数
	private long lastDownBytes = 0;
	/**
	 * Set by onPause and cleared only by resetState; while it is true, isMainTabVisible and
	 * refreshTraffic refuse to start new requests, which ends every polling loop.
	 */
	private boolean skipRefresh = false;
	private boolean wifiDisconnected = false;
	/**
	 * With wifiRetryCount starting at 1, a mismatching SSID triggers a reconnect ten times, and
	 * the next connected event, at count 11, reports failure.
	 */
	private int maxWifiRetries = 10;
	private int wifiRetryCount = 1;
	/**
	 * Recent MQTT messages, used by AppUtil.isDuplicateMessage to drop repeats; cleared on each
	 * refresh.
	 */
	private List<String> recentMessages = new ArrayList<String>();
	/**
	 * Passed to every publishCommand call and tested in handleResponse, so only replies whose text
	 * contains one of these keywords are parsed; cleared on each refresh.
	 */
	private List<String> filterKeywords = new ArrayList<String>();
	/**
	 * Makes handleTaskError open the router login only once per refresh cycle, even when several
	 * tasks fail together.
	 */
	private boolean taskErrorShown = false;
	private boolean pendingRefresh = false;
	/**
	 * Marks a bind check the user started with the add-router action; handleBindStatus then shows
	 * the bound or binding dialog instead of passive tips, and clears the flag afterwards.
	 */
	private boolean bindRequested = false;

	public boolean isSkipRefresh() {
		return skipRefresh;
	}

	public void refresh() {
		refreshStatus();
	}

	/**
	 * Rebuilds the whole tab. It first clears counters and tips, then branches on the cached
	 * internet-access flag. With internet access and no bound router but a server cookie, it shows
	 * the no-router layout and may scan or run a bind check. Otherwise it shows the current router
	 * and starts polling. Any exception is only printed, which leaves the views in whatever state
	 * they reached.
	 */
	private void refreshStatus() {
		try {
			resetState();
			resetViews();
			// The first branch uses PrefsCache flags written elsewhere, so the layout follows the
			// last cached status and not a live probe.
			if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET",
					false)) {
				// The no-router layout needs both conditions: no bound routers and a logged-in
				// cloud session (a non-empty cookie).
				if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS",
						false)
						&& !TextUtils.isEmpty(PrefsCache
								.getString(context, "CACHE_SERVER_COOKIE", null))) {
					showNoRouter();
					// Without Wi-Fi, only the no-Wi-Fi tip is shown and no scan or bind check
					// starts.
					if (!CommonUtil.isWifiConnected(context)) {
						showNoWifi();
					} else {
						if (!PrefsCache.getBoolean(context,
								"CACHE_STATUS_IS_LIANSHANG_ROUTER", false)) {
							// The Wi-Fi scan starts only when AppUtil reports a mobile connection
							// type; on other types nothing is fetched in this branch.
							if (InternetConnectType.TYPE_MOBILE
									.equals(AppUtil.getInternetConnectType(context))) {
								fetchBindStatus();
							}
						} else {
							fetchRouterList();
						}
					}
				} else {
					// With a null current router nothing below runs, so the tab keeps the layers
					// that resetViews left.
					if (GlobalAttributes.Attribute.currentRouter != null) {
						// The router-switch icon is shown only when a cloud session exists, since
						// the router list behind it comes from the bound list.
						multiSelectIcon
								.setVisibility(TextUtils.isEmpty(PrefsCache
										.getString(context, "CACHE_SERVER_COOKIE", null)) ? View.GONE
										: View.VISIBLE);
						showNormalBody();
						if (!GlobalAttributes.Attribute.currentRouter.isOnline()) {
							showOfflineRouter();
						} else {
							// checkRouterStatus decides whether polling may start and can put its
							// own message in tipLayer when it refuses.
							if (AppUtil.checkRouterStatus(context, tipLayer)) {
								// With no cloud session and no bound routers, a bind check is run
								// in the background without a dialog (bindRequested is false here
								// unless the add-router action is still pending).
								if (!PrefsCache.getBoolean(context,
										"CACHE_STATUS_IS_BOUND_ROUTERS", false)
										&& TextUtils.isEmpty(PrefsCache.getString(context,
												"CACHE_SERVER_COOKIE", null))) {
									fetchRouterList();
								}
								// A local router is polled directly after the remote-control flag
								// is cleared, because scheduleRemoteCheck reads that flag to
								// decide between cloud login and polling. A remote router has its
								// local tasks cancelled instead, and its polling starts later from
								// subsribeTopicSuccess.
								if (GlobalAttributes.Attribute.currentRouter.isLocal()) {
									PrefsCache.setBoolean(context,
											"CACHE_STATUS_IS_REMOTE_CONTROL", false);
									scheduleRemoteCheck();
								} else {
									PrefsCache.setBoolean(context,
											"CACHE_STATUS_IS_REMOTE_CONTROL", true);
									AppUtil.cancelAllTasks(tasks);
								}
								// MQTT is started only with a cloud cookie, so local-only sessions
								// never subscribe.
								if (!TextUtils.isEmpty(PrefsCache.getString(context,
										"CACHE_SERVER_COOKIE", null))) {
									startMqttService();
								}
							}
						}
					}
				}
			} else {
				// Without internet access, a router flagged by CACHE_STATUS_IS_LIANSHANG_ROUTER is
				// still reachable on the LAN, so the same steps as the online branch run. Any
				// other router gets the connect-error tip.
				if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER",
						false)) {
					if (GlobalAttributes.Attribute.currentRouter != null) {
						multiSelectIcon
								.setVisibility(TextUtils.isEmpty(PrefsCache
										.getString(context, "CACHE_SERVER_COOKIE", null)) ? View.GONE
										: View.VISIBLE);
						showNormalBody();
						if (!GlobalAttributes.Attribute.currentRouter.isOnline()) {
							showOfflineRouter();
						} else {
							if (AppUtil.checkRouterStatus(context, tipLayer)) {
								if (!PrefsCache.getBoolean(context,
										"CACHE_STATUS_IS_BOUND_ROUTERS", false)
										&& TextUtils.isEmpty(PrefsCache.getString(context,
												"CACHE_SERVER_COOKIE", null))) {
									fetchRouterList();
								}
								if (GlobalAttributes.Attribute.currentRouter.isLocal()) {
									PrefsCache.setBoolean(context,
											"CACHE_STATUS_IS_REMOTE_CONTROL", false);
									scheduleRemoteCheck();
								} else {
									PrefsCache.setBoolean(context,
											"CACHE_STATUS_IS_REMOTE_CONTROL", true);
									AppUtil.cancelAllTasks(tasks);
								}
								if (!TextUtils.isEmpty(PrefsCache.getString(context,
										"CACHE_SERVER_COOKIE", null))) {
									startMqttService();
								}
							}
						}
					}
				} else {
					AppUtil.showTipMessage(tipLayer,
									AppUtil.getStringRes(context,
											com.calrodor.luzongguan.R.string.status_connect_error));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a WifiScanTask on the thread pool, so several tasks can run in parallel. Its results
	 * come back through onScanComplete (around-routers dialog) or onCanBindRoutersScanned
	 * (bindable list page).
	 */
	private void fetchBindStatus() {
		WifiScanTask scanTask = new WifiScanTask(context, this);
		scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Hides all six tip overlays so that each refresh starts from a clean banner area; the main
	 * layers are switched separately by the show* layout methods.
	 */
	private void resetViews() {
		hideErrorTip();
		hideTipLayer();
		hideEventTip();
		hideCloudLoginTip();
		hideNoWifi();
		hideRouterCanBindTip();
	}

	private void hideErrorTip() {
		errorTipLayer.setVisibility(View.GONE);
	}

	private void hideTipLayer() {
		AppUtil.hideTipMessage(tipLayer);
	}

	private void hideEventTip() {
		eventTipLayer.setVisibility(View.GONE);
	}

	private void hideCloudLoginTip() {
		cloudLoginTipLayer.setVisibility(View.GONE);
	}

	/**
	 * Resets per-cycle state before a refresh: traffic baselines go back to zero, so the next
	 * traffic sample is used only as a new baseline, and the duplicate and keyword filters are
	 * emptied. Category and sort keep the user's choice and fall back to the "all" and join-time
	 * labels only when still empty.
	 */
	public void resetState() {
		lastUpBytes = 0;
		lastDownBytes = 0;
		skipRefresh = false;
		pendingRefresh = false;
		taskErrorShown = false;
		recentMessages.clear();
		filterKeywords.clear();
		if (TextUtils.isEmpty(category)) {
			category = AppUtil.getStringRes(context,
					R.string.category_all);
		}
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = AppUtil.getStringRes(context,
					R.string.sort_join_time);
		}
		// Drops any Wi-Fi listener left from an earlier connect attempt, so stale connect events
		// cannot trigger handleWifiConnected after a refresh.
		AppUtil.unregisterReceiverSafely(context, wifiStateListener);
		loadCachedList();
	}

	/**
	 * Puts something in the list before the network answers. It reattaches the existing adapter if
	 * there is one, or else reads the cached response for the current mode. cacheResponse with a
	 * null result only checks that an entry exists; with a null current router it throws inside
	 * its own catch and returns false, so nothing is loaded.
	 */
	private void loadCachedList() {
		if (GlobalAttributes.Attribute.currentRouter == null
				|| GlobalAttributes.Attribute.currentRouter.isOnline()) {
			if (deviceAdapter != null) {
				devicesList.setAdapter(deviceAdapter);
			} else {
				// The cache key prefix must match the one used when storing: "RC" for MQTT replies
				// (full message text) and "LOCAL" for task replies (response body only).
				if (AppUtil.isRemoteControlReady(context)) {
					if (cacheResponse("RC", null)) {
						loadCachedDevices("RC");
					}
				} else {
					if (cacheResponse("LOCAL", null)) {
						loadCachedDevices("LOCAL");
					}
				}
			}
		}
	}

	private void hideAllLayers() {
		normalTitleLayer.setVisibility(View.GONE);
		noneRoutersTitleLayer.setVisibility(View.GONE);
		noneRoutersLayer.setVisibility(View.GONE);
		normalBodyLayer.setVisibility(View.GONE);
		offlineRouterLayer.setVisibility(View.GONE);
	}

	@Click({ R.id.btn_setting, R.id.btn_clients_categry,
			R.id.btn_clients_sort,
			R.id.cloud_login_tip_layer, R.id.router_can_bind_tip_layer,
			R.id.btn_add_new_router, R.id.main_router_status_title_none_routers,
			R.id.error_tip, R.id.btn_rom_upgrade_now,
			R.id.main_router_status_title_normal })
	void handleClick(View v) {
		// Each click target maps to one action; the cloud-login and can-bind tips share the login
		// action, and the add button and no-router title share onAddRouter.
		switch (v.getId()) {
		case R.id.btn_setting:
			openSettings();
			return;
		case R.id.btn_clients_categry:
			showCategoryPicker();
			return;
		case R.id.btn_clients_sort:
			showSortPicker();
			return;
		case R.id.cloud_login_tip_layer:
		case R.id.router_can_bind_tip_layer:
			showCloudLogin();
			return;
		case R.id.btn_add_new_router:
		case R.id.main_router_status_title_none_routers:
			onAddRouter();
			return;
		case R.id.error_tip:
			dismissError();
			return;
		case R.id.btn_rom_upgrade_now:
			openRomUpgrade();
			return;
		case R.id.main_router_status_title_normal:
			showRouterPicker(GlobalAttributes.Attribute.boundList);
			return;
		}
	}

	private void openRomUpgrade() {
		startActivity(new Intent(context, RomUpgradeActivity_.class));
	}

	private void dismissError() {
		hideErrorTip();
	}

	private void showCategoryPicker() {
		showOptionsDialog(
				getResources().getStringArray(
						com.calrodor.luzongguan.R.array.main_status_clients_categery),
				null, category, categoryLabel);
	}

	private void showSortPicker() {
		showOptionsDialog(
				getResources().getStringArray(
						com.calrodor.luzongguan.R.array.main_status_clients_sort),
				null, sortOrder, sortLabel);
	}

	/**
	 * Opens a bottom picker. The anchor view also identifies the choice: onItemExchange compares
	 * its id with category_label or sort_label to know which field to update.
	 */
	private void showOptionsDialog(String[] items, Map<Object, Object> extras,
			String selectedItem, View anchorView) {
		ItemsSelectDialog dialog = new ItemsSelectDialog(context,
				com.calrodor.luzongguan.R.style.BottomActionPopDialog);
		// The window animation and full-width layout are applied after show(), because the
		// dialog's window is set up by then.
		dialog.setItemListener(this);
		dialog.setItems(items);
		dialog.setAnchorView(anchorView);
		dialog.setExtras(extras);
		dialog.setSelectedItem(selectedItem);
		dialog.show();
		dialog.getWindow().setWindowAnimations(
				com.calrodor.luzongguan.R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, dialog);
	}

	/**
	 * Checks preconditions in order before a bind check. Without the cached
	 * CACHE_STATUS_IS_LIANSHANG_ROUTER flag the user only gets an alert. Without a cloud cookie a
	 * login alert is shown, and its dismissal opens the cloud login. Only with both does it set
	 * bindRequested and run the bind check with a progress dialog.
	 */
	private void onAddRouter() {
		if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER",
				false)) {
			AppUtil.showCustomDialogWithDefaultDelay(
					context,
					AppUtil.getStringRes(context,
							com.calrodor.luzongguan.R.string.alert_can_not_add_new_router));
		} else if (AppUtil.isRemoteControlReady(context)
				&& !PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER",
						false)) {
			AppUtil.showCustomDialogWithDefaultDelay(
					context,
					AppUtil.getStringRes(context,
							com.calrodor.luzongguan.R.string.alert_none_lianshang_router));
		} else if (TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE",
				null))) {
			AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, com.calrodor.luzongguan.R.string.alert_cloud_account_none_login)).setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showCloudLogin();
						}
					});
		} else {
			bindRequested = true;
			fetchRouterList();
		}
	}

	/**
	 * Despite the list name, this runs RouterBindCheckTask; its result goes to handleBindStatus
	 * through onSuccess, or handleBindFailure through onFailure. The progress dialog appears only
	 * for a user-started check.
	 */
	private void fetchRouterList() {
		RouterBindCheckTask bindCheckTask = new RouterBindCheckTask(context);
		bindCheckTask.setCallback(this);
		bindCheckTask.setShowDialog(bindRequested);
		bindCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the router picker from the top. It needs a non-empty bound list, or a non-remote
	 * session where an empty list is accepted; otherwise the user is told the router data is still
	 * loading.
	 */
	private void showRouterPicker(List<RouterItem> models) {
		if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER",
				false)
				|| !TextUtils.isEmpty(PrefsCache.getString(context,
						"CACHE_SERVER_COOKIE", null))) {
			if (models != null
					&& (!models.isEmpty() || !AppUtil
							.isRemoteControlReady(context))) {
				// A new dialog is built only when none is showing, so repeated title taps do not
				// stack pickers.
				if (topRouterDialog == null || !topRouterDialog.isShowing()) {
					topRouterDialog = new TopActionDialog(context,
							com.calrodor.luzongguan.R.style.TopActionPopDialog);
					topRouterDialog.setListener(this);
					topRouterDialog.setRouters(models);
					topRouterDialog.show();
					topRouterDialog.getWindow().setWindowAnimations(
							com.calrodor.luzongguan.R.style.dialog_from_top);
					AppUtil.setDialogLayoutDefault(context, topRouterDialog,
							Gravity.TOP, 0);
				}
			} else {
				AppUtil.showCustomDialog(
						context,
								AppUtil.getStringRes(context,
										com.calrodor.luzongguan.R.string.alert_loading_router_data));
			}
		}
	}

	/**
	 * Blocks settings when the router cannot be reached, when no router is bound, or when the
	 * current router is offline. Otherwise it hides the new-version badge and opens settings.
	 * dataFetch is true only if the normal body is visible, meaning the status data was loaded.
	 */
	private void openSettings() {
		if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET",
				false)
				&& !PrefsCache.getBoolean(context,
						"CACHE_STATUS_IS_LIANSHANG_ROUTER", false)) {
			AppUtil.showCustomDialogWithDefaultDelay(context,
					AppUtil.getStringRes(context,
							com.calrodor.luzongguan.R.string.status_connect_error));
		} else {
			if (!PrefsCache.getBoolean(context,
					"CACHE_STATUS_IS_LIANSHANG_ROUTER", false)
					&& !PrefsCache.getBoolean(context,
							"CACHE_STATUS_IS_BOUND_ROUTERS", false)
					&& !TextUtils.isEmpty(PrefsCache.getString(context,
							"CACHE_SERVER_COOKIE", null))) {
				AppUtil.showCustomDialogWithDefaultDelay(
						context,
						AppUtil.getStringRes(context,
								com.calrodor.luzongguan.R.string.alert_none_routers_bound));
			} else if (GlobalAttributes.Attribute.currentRouter != null
					&& !GlobalAttributes.Attribute.currentRouter.isOnline()) {
				AppUtil.showCustomDialogWithDefaultDelay(
						context,
						AppUtil.getStringRes(context,
								com.calrodor.luzongguan.R.string.alert_none_routers_online));
			} else {
				hasNewVersion.setVisibility(View.GONE);
				Intent intent = new Intent(context, SettingActivity_.class);
				intent.putExtra("dataFetch",
						normalBodyLayer.getVisibility() == View.VISIBLE ? true
								: false);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Falls back to the connected Wi-Fi SSID when reading the nickname throws, for example when no
	 * current router is set.
	 */
	public void updateRouterName() {
		if (isMainTabVisible()) {
			try {
				routerName
						.setText(GlobalAttributes.Attribute.currentRouter
								.getNickName());
			} catch (Exception ex) {
				ex.printStackTrace();
				routerName.setText((CharSequence) AppUtil.getCurrentWifiInfo(context).get("ssid"));
			}
		}
	}

	/**
	 * True only on tab 0 while not paused. skipRefresh is set from onPause() through markSkipRefresh and
	 * cleared by resetState. The polling loops stop rescheduling once this is false.
	 */
	private boolean isMainTabVisible() {
		return (CalroDorApplication.MAIN_TAB_POSITION == 0 && !skipRefresh) ? true
				: false;
	}

	/**
	 * Starts the status checks after the action_delay resource. A remote session without a cloud
	 * cookie opens the login instead. Otherwise it fires the upgrade, internet, traffic and device
	 * queries. Traffic and devices then keep polling through their own schedulers, and internet
	 * polling continues through scheduleLineCheck.
	 */
	public void scheduleRemoteCheck() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL",
						false)
						&& TextUtils.isEmpty(PrefsCache.getString(context,
								"CACHE_SERVER_COOKIE", null))) {
					showCloudLogin();
				} else {
					checkRomUpgrade();
					refreshInternet();
					refreshTraffic();
					refreshDevices();
				}
			}
		}, getResources().getInteger(com.calrodor.luzongguan.R.integer.action_delay));
	}

	/**
	 * The remote path publishes the check; its reply reaches handleUpgradeResponse. The local path
	 * needs a reachable router and cached internet access, since the router must query its upgrade
	 * source.
	 */
	private void checkRomUpgrade() {
		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.publishCommand(context,
					"/api/system/online_upgrade/check_update", true, false, null,
					null, tipLayer, filterKeywords, this);
		} else {
			fetchUpgradeInfo();
		}
	}

	private void fetchUpgradeInfo() {
		if (AppUtil.checkLocalRouterStatusNoView(context)
				&& PrefsCache.getBoolean(context,
						"CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
			upgradeTask = new OnlineUpgradeCheckTask2(
					context);
			upgradeTask.setCallback(this);
			upgradeTask.setShowDialog(false);
			upgradeTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			tasks.add(upgradeTask);
		}
	}

	private void markSkipRefresh() {
		skipRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("MainRouterStatusTabFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("MainRouterStatusTabFragment");
		AppUtil.removeMqttListener();
		unregisterWifiStateListener();
		markSkipRefresh();
	}

	/**
	 * Tests the tab position and skipRefresh directly, the same test as isMainTabVisible, so the
	 * 3-second traffic loop stops once the tab is paused or left.
	 */
	private void refreshTraffic() {
		try {
			if (CalroDorApplication.MAIN_TAB_POSITION == 0 && !isSkipRefresh()) {
				if (AppUtil.isRemoteControlReady(context)) {
					// The MQTT timeout timer is started before publishing; dispatchResponse stops
					// it when the traffics reply arrives, and onMqttMessageArrivedTimeout shows
					// the timeout tip if it does not.
					AppUtil.startMqttTimeoutTimer(context,
							(MqttTimeoutListener) this);
					AppUtil.publishCommand(context, "/api/wan/get_traffics",
							true, false, null, null, tipLayer, filterKeywords,
							this);
				} else {
					fetchTrafficNet();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void fetchTrafficNet() {
		if (AppUtil.checkLocalRouterStatusNoView(context)) {
			trafficsTask = new GetWanTrafficsTask(
					context);
			trafficsTask.setCallback(this);
			trafficsTask.setShowDialog(false);
			trafficsTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			tasks.add(trafficsTask);
		}
	}

	/**
	 * One step of the device polling loop. The reply reaches handleDevicesResponse (MQTT) or
	 * handleDevicesMap (task), which cache it, redraw the list and schedule the next step.
	 */
	private void refreshDevices() {
		try {
			if (isMainTabVisible()) {
				// Clears the application-wide first-open flag on the first device poll.
				if (CalroDorApplication.firstOpen) {
					CalroDorApplication.firstOpen = false;
				}
				if (AppUtil.isRemoteControlReady(context)) {
					AppUtil.startMqttTimeoutTimer(context,
							(MqttTimeoutListener) this);
					AppUtil.publishCommand(context,
							"/api/devices/devices_all", true, false, null,
							null, tipLayer, filterKeywords, this);
				} else {
					fetchDevicesNet();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cached value is parsed in the shape it was stored in: a full MQTT message for "RC",
	 * whose inner code must be 0, or a bare DeviceAllInfo body for "LOCAL". A missing cache entry
	 * throws on getCackeValue and is swallowed.
	 */
	private void loadCachedDevices(String ucode) {
		try {
			LocalDataCache cache = LocalDataCache.findCacheDataByKey(String
					.format("%s_%s", ucode,
							GlobalAttributes.Attribute.currentRouter.getUcode()));
			if ("RC".equals(ucode)) {
				DevicesAllMessageReponse allMessageResponseModel = AppUtil.fromJson(
						cache.getCackeValue(), DevicesAllMessageReponse.class);
				if (allMessageResponseModel.getRes().getBody().getCode() == 0) {
					updateDevices(allMessageResponseModel.getRes()
							.getBody());
				}
			} else if ("LOCAL".equals(ucode)) {
				updateDevices(AppUtil.fromJson(cache.getCackeValue(),
						DeviceAllInfo.class));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void fetchDevicesNet() {
		if (AppUtil.checkLocalRouterStatusNoView(context)) {
			devicesTask = new FetchDevicesTask(
					context);
			devicesTask.setCallback(this);
			devicesTask.setShowDialog(false);
			devicesTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			tasks.add(devicesTask);
		}
	}

	private void refreshInternet() {
		try {
			if (isMainTabVisible()) {
				if (AppUtil.isRemoteControlReady(context)) {
					AppUtil.publishCommand(context,
							"/api/wan/is_internet_available", true, false,
							null, null, tipLayer, filterKeywords, this);
				} else {
					fetchInternetNet();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void fetchInternetNet() {
		if (AppUtil.checkLocalRouterStatusNoView(context)) {
			internetCheckTask = new CheckInternetTask(
					context);
			internetCheckTask.setShowDialog(false);
			internetCheckTask.setCallback(this);
			internetCheckTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			tasks.add(internetCheckTask);
		}
	}

	/**
	 * Handles a reply to a published command, but only if its text contains a keyword from
	 * filterKeywords. Code 0 goes to dispatchResponse, code 2 opens the cloud login, and other
	 * codes show the router's message.
	 */
	private void handleResponse(MqttMessage message) {
		if (message != null) {
			try {
				String text = message.toString();
				if (AppUtil.containsAnyKeyword(filterKeywords, text)) {
					MessageResponseModel messageResponseModel = AppUtil.fromJson(
							text, MessageResponseModel.class);
					BaseResponseModel br = messageResponseModel.getRes()
							.getBody();
					switch (br.getCode()) {
					case 0:
						dispatchResponse(message, text);
						break;
					case 2:
						showCloudLogin();
						break;
					default:
						// Errors from the realtime-rate and internet-availability queries are not
						// shown as dialogs, because both run repeatedly and would pop up on every
						// poll.
						if (text.indexOf("/api/qos/realtime_rate") < 0
								&& text.indexOf("/api/wan/is_internet_available") < 0) {
							if (!TextUtils.isEmpty(br.getMsg())) {
								AppUtil.showCustomDialogWithDefaultDelay(
										context, br.getMsg());
							}
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showCloudLogin() {
		if (!CalroDorApplication.hasDialogTopInHome) {
			AppUtil.gotoCloudLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
		}
	}

	/**
	 * Routes by searching the raw message text for each API path in turn, so the first path found
	 * wins. Only the traffics branch stops the MQTT timeout timer.
	 */
	private void dispatchResponse(MqttMessage message, String text) {
		if (text.indexOf("/api/wan/get_traffics") >= 0) {
			AppUtil.stopMqttTimeoutTimer();
			handleTrafficsResponse(message);
		} else if (text.indexOf("/api/wan/check_wan_port_line_status") >= 0) {
			handleLineResponse(message);
		} else if (text.indexOf("/api/devices/devices_all") >= 0) {
			handleDevicesResponse(message);
		} else if (text.indexOf("/api/wan/is_internet_available") >= 0) {
			handleInternetResponse(message);
		} else if (text.indexOf("/api/qos/realtime_rate") >= 0) {
			handleRateResponse(message);
		} else if (text.indexOf("/api/system/online_upgrade/check_update") >= 0) {
			handleUpgradeResponse(message);
		}
	}

	private void handleUpgradeResponse(MqttMessage message) {
		CheckRouterUpgradeMessageReponse upgradeMessageResponseModel = AppUtil.fromJson(
				message.toString(),
				CheckRouterUpgradeMessageReponse.class);
		updateUpgradeTip(upgradeMessageResponseModel.getRes().getBody());
	}

	private void handleTrafficsResponse(MqttMessage message) {
		try {
			WanTrafficsMessageReponse trafficsMessageResponseModel = AppUtil.fromJson(
					message.toString(), WanTrafficsMessageReponse.class);
			updateTraffics(trafficsMessageResponseModel.getRes().getBody());
			scheduleTraffic();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Re-runs the traffic query after 3000 ms. showSpeed divides by 3 to match this interval, so
	 * both must change together.
	 */
	private void scheduleTraffic() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTraffic();
			}
		}, 3000);
	}

	/**
	 * The router reports cumulative byte counters. The first sample after a reset only records the
	 * baseline; later samples show the difference. When neither counter moved, the old baseline is
	 * kept and the last speed stays on screen. Example: baseline up = 10,000 and new up = 10,300
	 * give up = 300 and a new baseline of 10,300.
	 */
	private void updateTraffics(WanTraffics trafficsResponseModel) {
		try {
			// A stored value of 0 marks "no baseline yet", so a router whose upload counter really
			// is 0 keeps re-seeding until it grows.
			if (lastUpBytes == 0) {
				lastUpBytes = trafficsResponseModel.getUp().longValue();
				lastDownBytes = trafficsResponseModel.getDown().longValue();
			} else {
				long up = trafficsResponseModel.getUp().longValue() - lastUpBytes;
				long down = trafficsResponseModel.getDown().longValue() - lastDownBytes;
				if (!(up == 0 && down == 0)) {
					showSpeed(up, down);
					lastUpBytes = trafficsResponseModel.getUp().longValue();
					lastDownBytes = trafficsResponseModel.getDown().longValue();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showSpeed(long up, long down) {
		wanSpeedUp.setText(String.format("%s/S",
				AppUtil.formatFileSizeLarge(1000 * up / 3)));
		wanSpeedDown.setText(String.format("%s/S",
				AppUtil.formatFileSizeLarge(1000 * down / 3)));
	}

	/**
	 * MQTT line-status reply: a disconnected line shows the no-line error, and a code-0 reply
	 * keeps the check loop going. Any other code ends it.
	 */
	private void handleLineResponse(MqttMessage message) {
		try {
			WanPortLineStatusMessageReponse lineStatusMessageResponseModel = AppUtil.fromJson(
					message.toString(), WanPortLineStatusMessageReponse.class);
			if (lineStatusMessageResponseModel.getRes().getBody().getCode() == 0) {
				if (!lineStatusMessageResponseModel.getRes().getBody()
						.isConnected()) {
					showLineState(lineStatusMessageResponseModel.getRes()
							.getBody().isConnected());
				}
				scheduleLineCheck();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showLineState(boolean connected) {
		if (!connected) {
			showErrorText(AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.status_wan_port_none_line));
		}
	}

	public void showErrorText(String text) {
		errorTip.setText(text);
		showErrorTip();
	}

	/**
	 * Despite the name, the delayed step reruns the internet check, which may in turn run a
	 * WAN-line check. This keeps one internet/line loop going every 3000 ms while the tab is
	 * visible.
	 */
	private void scheduleLineCheck() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshInternet();
			}
		}, 3000);
	}

	/**
	 * A good devices reply is stored as the full message under the "RC" key for loadCachedDevices,
	 * then drawn. The next poll comes after 3000 ms. A non-zero code retries sooner, after the
	 * action_delay_1000 resource.
	 */
	private void handleDevicesResponse(MqttMessage message) {
		try {
			DevicesAllMessageReponse allMessageResponseModel = AppUtil.fromJson(
					message.toString(), DevicesAllMessageReponse.class);
			if (allMessageResponseModel.getRes().getBody().getCode() == 0) {
				DeviceAllInfo result = allMessageResponseModel.getRes()
						.getBody();
				cacheResponse("RC", message.toString());
				updateDevices(result);
				scheduleDevicesRefresh();
			} else {
				scheduleDevices();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void scheduleDevices() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshDevices();
			}
		}, getResources().getInteger(com.calrodor.luzongguan.R.integer.action_delay_1000));
	}

	/**
	 * Stores or checks the cached response for a mode and the current router under the key
	 * "<mode>_<router ucode>", for example "RC_" followed by that ucode. It returns true when an
	 * entry already existed, whether or not it was overwritten. It returns false when no entry
	 * existed (a new one is inserted only if result is non-null), and false on any exception.
	 */
	private boolean cacheResponse(String ucode, String result) {
		boolean flag = false;
		try {
			String cacheKey = String
					.format("%s_%s", ucode,
							GlobalAttributes.Attribute.currentRouter
									.getUcode());
			LocalDataCache cache = LocalDataCache.findCacheDataByKey(cacheKey);
			if (cache == null) {
				if (result != null) {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("cacheKey", cacheKey);
					values.put("cacheValue", result);
					LocalDataCache.insertCacheData(values);
				}
			} else {
				if (result != null) {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("cacheValue", result);
					LocalDataCache.updateCacheData(values, cache.getId());
					flag = true;
				}
				// This assignment makes an existing entry report true even for a null result,
				// which is how loadCachedList uses the method as an existence check.
				flag = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * Filters the devices by the chosen category, sorts them by the chosen order, draws them and
	 * then asks for per-client rates. A category label matching none of the three resources yields
	 * an empty list. A sort label matching none keeps the order the router sent.
	 */
	private void updateDevices(DeviceAllInfo result) {
		List<DeviceInfo> filterList = new ArrayList<DeviceInfo>();
		if (result != null && result.getDevices() != null) {
			// The custom-Wi-Fi category keeps "freewifi" and "ssrpwifi" connections; the host
			// category keeps "hostwifi" and wired ("wire") ones.
			if (AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.category_all).equals(category)) {
				filterList.addAll(result.getDevices());
			} else if (AppUtil
					.getStringRes(context,
							com.calrodor.luzongguan.R.string.category_only_custom_wifi)
					.equals(category)) {
				for (DeviceInfo bean : result.getDevices()) {
					if ("freewifi".equals(bean.getConn_type())
							|| "ssrpwifi".equals(bean.getConn_type())) {
						filterList.add(bean);
					}
				}
			} else if (AppUtil
					.getStringRes(context,
							com.calrodor.luzongguan.R.string.category_only_host_wifi)
					.equals(category)) {
				for (DeviceInfo bean : result.getDevices()) {
					if ("hostwifi".equals(bean.getConn_type())
							|| "wire".equals(bean.getConn_type())) {
						filterList.add(bean);
					}
				}
			}
		}

		if (AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.sort_device_down_speed)
				.equals(sortOrder)) {
			Collections.sort(filterList, new DownloadSpeedComparator());
		} else if (AppUtil
				.getStringRes(context,
						com.calrodor.luzongguan.R.string.sort_device_up_speed)
				.equals(sortOrder)) {
			Collections.sort(filterList, new UploadSpeedComparator());
		} else if (AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.sort_join_time).equals(sortOrder)) {
			Collections.sort(filterList, new UptimeComparator());
		}

		showDeviceList(filterList);

		// Rates are requested only for a non-empty list, because the request carries the client
		// IPs and an empty list has none to ask about.
		if (filterList != null && !filterList.isEmpty()) {
			fetchRealtimeRates(filterList);
		}
	}

	/**
	 * Redraws the list and the online count. A null list counts as empty. The count uses the
	 * incoming list, while the adapter gets a reordered copy.
	 */
	public void showDeviceList(List<DeviceInfo> list) {
		try {
			if (list == null) {
				list = new ArrayList<DeviceInfo>();
			}
			final List<DeviceInfo> l = new ArrayList<DeviceInfo>();
			devicesCountTip.setText(Html.fromHtml(String.format(AppUtil
					.getStringRes(
							context,
							com.calrodor.luzongguan.R.string.tips_online_count),
					list.size())));
			// 当前手机对应的设备排在最前
			for (DeviceInfo item : list) {
				// The phone's own MAC, cached as CACHE_CURRENT_MAC, is moved to the front. A
				// device with a null MAC throws here and the catch leaves the previous list on
				// screen.
				if (item.getMac().equalsIgnoreCase(
						PrefsCache.getString(context, "CACHE_CURRENT_MAC", ""))) {
					l.add(0, item);
				} else {
					l.add(item);
				}
			}
			// The adapter is updated in place when it is already attached, which keeps the scroll
			// position; otherwise a new adapter is built and attached.
			if (deviceAdapter != null && devicesList.getAdapter() != null) {
				deviceAdapter.setDevices(l);
			} else {
				deviceAdapter = new RouterDeviceAdapter(context, l);
				devicesList.setAdapter(deviceAdapter);
			}
			// The listener reads from the copy l, so a tapped position maps to the reordered list
			// the adapter shows, not to the incoming one.
			devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Intent intent = new Intent(context,
							DeviceDetailActivity_.class);
					intent.putExtra("device", (Serializable) l.get(pos));
					context.startActivity(intent);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the IPs of the shown devices under the "clients" key. The reply reaches
	 * handleRateResponse or handleRateMap, which hand the rates to the adapter.
	 */
	private void fetchRealtimeRates(List<DeviceInfo> list) {
		if (isMainTabVisible()) {
			List<String> clientIps = new ArrayList<String>();
			for (DeviceInfo bean : list) {
				clientIps.add(bean.getIp());
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("clients", clientIps);
			if (AppUtil.isRemoteControlReady(context)) {
				AppUtil.publishCommand(context, "/api/qos/realtime_rate", false,
						false, null, params, tipLayer, filterKeywords, this);
			} else {
				fetchRealtimeNet(params);
			}
		}
	}

	private void fetchRealtimeNet(Map<String, Object> params) {
		if (AppUtil.checkLocalRouterStatusNoView(context)) {
			rateTask = new RealtimeRateTask(
					context);
			rateTask.setCallback(this);
			// The params map is passed as the task's execute argument, unlike the other tasks
			// here, which take none.
			rateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			tasks.add(rateTask);
		}
	}

	@SuppressWarnings("rawtypes")
	private void handleInternetResponse(MqttMessage message) {
		try {
			MessageResponseModel messageResponseModel = AppUtil.fromJson(
					message.toString(), MessageResponseModel.class);
			if (messageResponseModel.getRes().getBody().getCode() == 0) {
				scheduleAlertHide();
			} else {
				handleWanCode(messageResponseModel.getRes().getBody()
						.getCode());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void scheduleAlertHide() {
		hideErrorTip();
		scheduleLineCheck();
	}

	/**
	 * Maps a non-zero internet-check code: -1 shows the check-failure text and keeps polling; 2
	 * shows the connect-error text and asks for the WAN line status. Codes 0 and 1 do nothing, so
	 * polling stops there.
	 */
	private void handleWanCode(int code) {
		switch (code) {
		case -1:
			showErrorText(AppUtil
					.getStringRes(context,
							com.calrodor.luzongguan.R.string.status_wan_info_check_failure));
			scheduleLineCheck();
			break;
		case 2:
			showErrorText(AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.status_connect_error));
			checkWanLine();
			break;
		case 0:
		case 1:
		}
	}

	public void checkWanLine() {
		try {
			if (isMainTabVisible()) {
				if (AppUtil.isRemoteControlReady(context)) {
					AppUtil.publishCommand(context,
							"/api/wan/check_wan_port_line_status", true, false,
							null, null, tipLayer, filterKeywords, this);
				} else {
					fetchWanLineNet();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void fetchWanLineNet() {
		if (AppUtil.checkLocalRouterStatusNoView(context)) {
			CheckWanPortLineTask checkWanPortTask = new CheckWanPortLineTask(
					context);
			checkWanPortTask.setCallback(this);
			checkWanPortTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			tasks.add(checkWanPortTask);
		}
	}

	private void handleRateResponse(MqttMessage message) {
		try {
			ClientRealtimeRateMessageReponse rateMessageResponseModel = AppUtil.fromJson(
					message.toString(), ClientRealtimeRateMessageReponse.class);
			if (rateMessageResponseModel.getRes().getBody().getCode() == 0) {
				updateRates(rateMessageResponseModel.getRes().getBody()
						.getClients());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateRates(List<ClientRealtimeRateInfo> rates) {
		if (rates != null) {
			deviceAdapter.setRates(rates);
		}
	}

	private void scheduleDevicesRefresh() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshDevices();
			}
		}, 3000);
	}

	/**
	 * The service is started first because connectMqtt waits for it to publish
	 * CalroDorApplication.mqttService.
	 */
	private void startMqttService() {
		Intent intent = new Intent(context, SangoMsgService.class);
		context.startService(intent);
		connectMqtt();
	}

	/**
	 * AndroidAnnotations runs this on a background thread, so the wait loop does not block the UI;
	 * it spins until the service has set the static reference.
	 */
	@Background
	void connectMqtt() {
		// 等待消息服务启动完成
		while (CalroDorApplication.mqttService == null) {

		}
		// Registers this fragment as the MQTT message listener; onPause removes it again.
		subscribeMqtt();
	}

	private void subscribeMqtt() {
		AppUtil.addMqttListener(context, (SangoMsgService.SangoMsgListener) this);
	}

	private void showNoRouter() {
		hideAllLayers();
		noneRoutersLayer.setVisibility(View.VISIBLE);
		noneRoutersTitleLayer.setVisibility(View.VISIBLE);
		if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS",
				false)) {
			noneRoutersTip.setText(AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.none_active_routers));
		} else {
			noneRoutersTip.setText(AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.none_routers));
		}
	}

	private void showOfflineRouter() {
		hideAllLayers();
		offlineRouterLayer.setVisibility(View.VISIBLE);
		normalTitleLayer.setVisibility(View.VISIBLE);
	}

	private void showNormalBody() {
		hideAllLayers();
		normalBodyLayer.setVisibility(View.VISIBLE);
		normalTitleLayer.setVisibility(View.VISIBLE);
		updateRouterName();
	}

	/**
	 * Acts on a bind-status reply. For a user-started check it shows the already-bound or binding
	 * dialog. For a background check it offers cloud login or binding, depending on whether a
	 * cookie exists. The can-bind tip path returns early, but bindRequested is already false in
	 * that branch, so skipping the reset below is harmless.
	 */
	private void handleBindStatus(Map<String, Object> map) {
		try {
			RouterBindStatusModel bindStatusResponseModel = AppUtil.fromMapResponseBody(
					map, RouterBindStatusModel.class);
			if (bindStatusResponseModel.isBound()) {
				if (bindRequested) {
					showBoundDialog();
				} else {
					if (TextUtils.isEmpty(PrefsCache.getString(context,
							"CACHE_SERVER_COOKIE", null))) {
						showCloudLoginTip();
					}
				}
			} else {
				if (bindRequested) {
					showBindPrompt();
				} else {
					if (TextUtils.isEmpty(PrefsCache.getString(context,
							"CACHE_SERVER_COOKIE", null))) {
						showRouterCanBind();
						return;
					}
					// 推迟绑定的一天内不再提示
					if (System.currentTimeMillis()
							- PrefsCache.getLong(context,
									"CACHE_DELAY_ROUER_BIND_START_TIME",
									System.currentTimeMillis()) < 86400000L) {
						// Example: a delay set ten hours ago gives 36,000,000 ms, under the
						// 86,400,000 ms window, so the dialog is skipped while
						// CACHE_DELAY_ROUTER_BIND is true. With no start time stored, the default
						// is the current time, the difference is about 0, and only the flag
						// decides.
						if (PrefsCache.getBoolean(context, "CACHE_DELAY_ROUTER_BIND", false)) {
							return;
						}
					}
					showBindDialog();
				}
			}
			if (bindRequested) {
				bindRequested = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void hideRouterCanBindTip() {
		routerCanBindLayer.setVisibility(View.GONE);
	}

	private void showBoundDialog() {
		try {
			AppUtil.dismissDialog(boundDialog);
			boundDialog = new RouterAlreadyBoundDialog(
					context, com.calrodor.luzongguan.R.style.CustomDialog_CustomPop);
			boundDialog.show();
			AppUtil.setDialogCenterWidth(context, boundDialog);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showBindDialog() {
		try {
			AppUtil.dismissDialog(bindDialog);
			bindDialog = new CanBindRouterDialog(context,
					com.calrodor.luzongguan.R.style.CustomDialog_CustomPop);
			bindDialog.setListener(this);
			bindDialog.show();
			AppUtil.setDialogCenterWidth(context, bindDialog);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a short binding notice that closes itself after the action_delay_2000 resource, and
	 * opens the bind page when it is dismissed. The field is replaced first so that the delayed
	 * dismissal always targets the newest dialog.
	 */
	private void showBindingDialog() {
		try {
			if (bindingDialog != null) {
				// The new dialog opens the bind page; the one it replaces must not open it too.
				bindingDialog.setOnDismissListener(null);
			}
			AppUtil.dismissDialog(bindingDialog);
			bindingDialog = null;
			bindingDialog = new RouterBindingDialog(
					context, com.calrodor.luzongguan.R.style.CustomDialog_CustomPop);
			bindingDialog.show();
			AppUtil.setDialogCenterWidth(context, bindingDialog);
			bindingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							openRouterBind();
						}
					});
			MainHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					AppUtil.dismissDialog(bindingDialog);
				}
			}, getResources().getInteger(com.calrodor.luzongguan.R.integer.action_delay_2000));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showBindPrompt() {
		showBindingDialog();
	}

	private void handleInternetMap(Map<String, Object> map) {
		hideErrorTip();
		scheduleLineCheck();
	}

	/**
	 * Reads the code from the failed task's JSON body. -1 shows the check-failure text and
	 * reschedules; 2 checks the WAN line. Other codes end the loop. A missing responseBody throws
	 * and is only printed.
	 */
	private void handleInternetFailure(Map<String, Object> map) {
		try {
			String responseBody = map.get("responseBody").toString();
			JSONObject json = new JSONObject(responseBody);
			switch (json.getInt("code")) {
			case -1:
				showErrorText(AppUtil
						.getStringRes(context,
								com.calrodor.luzongguan.R.string.status_wan_info_check_failure));
				scheduleLineCheck();
				break;
			case 2:
				checkWanLine();
				break;
			case 0:
			case 1:
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Local line-status reply: a body without "connected" changes nothing. A false value shows the
	 * no-line error, and true clears tipLayer. A body that is not valid JSON shows the
	 * connect-error text.
	 */
	private void handleLineMap(Map<String, Object> map) {
		try {
			JSONObject json = new JSONObject(map.get("responseBody").toString());
			if (json.has("connected")) {
				if (!json.getBoolean("connected")) {
					showErrorText(AppUtil.getStringRes(context,
							com.calrodor.luzongguan.R.string.status_wan_port_none_line));
				} else {
					AppUtil.hideTipMessage(tipLayer);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showErrorText(AppUtil.getStringRes(context,
					com.calrodor.luzongguan.R.string.status_connect_error));
		}
	}

	private void handleTrafficsMap(Map<String, Object> map) {
		try {
			WanTraffics trafficsResponseModel = AppUtil.fromMapResponseBody(
					map, WanTraffics.class);
			updateTraffics(trafficsResponseModel);
			scheduleTraffic();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleDevicesMap(Map<String, Object> map) {
		try {
			DeviceAllInfo result = AppUtil.fromMapResponseBody(map,
					DeviceAllInfo.class);
			cacheResponse("LOCAL", map.get("responseBody").toString());
			updateDevices(result);
			scheduleDevicesRefresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleRateMap(Map<String, Object> map) {
		try {
			ClientRealtimeRateAllInfo response = AppUtil.fromMapResponseBody(
					map, ClientRealtimeRateAllInfo.class);
			updateRates(response.getClients());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only these task types can send the user to the router login, and only once per refresh
	 * because of taskErrorShown; the upgrade check is not among them.
	 */
	private void handleTaskError(AsyncTask task) {
		if ((task instanceof RouterBindCheckTask
				|| task instanceof FetchDevicesTask
				|| task instanceof RealtimeRateTask
				|| task instanceof CheckWanPortLineTask
				|| task instanceof CheckInternetTask || task instanceof GetWanTrafficsTask)
				&& !taskErrorShown) {
			taskErrorShown = true;
			showLoadingError();
		}
	}
	
	private void showLoadingError() {
		if (!CalroDorApplication.hasDialogTopInHome) {
			AppUtil.gotoRouterLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_ROUTER_LOGIN);
		}
	}

	/**
	 * Shows a pushed event as a banner for the action_delay_5000 resource. Messages without
	 * content are ignored. An overload-flow event missing clientMac throws in the MAC comparison
	 * and is dropped by the catch.
	 */
	private void handleEventMessage(MqttMessage message) {

		try {
			Map<String, String> headers = AppUtil.parseMessageToMap(context,
					message);
			if (headers != null) {
				if (!TextUtils.isEmpty(headers.get("content"))) {
					// 当前手机自身的流量超限事件不提示
					if ("overloadflow".equals(headers.get("event_type"))
							&& headers
									.get("clientMac")
									.equalsIgnoreCase(
											PrefsCache
													.getString(context,
															"CACHE_CURRENT_MAC",
															null))) {

					} else {
						showEvent(headers);
						scheduleEventHide();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void scheduleEventHide() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideEventTip();
			}
		}, getResources().getInteger(com.calrodor.luzongguan.R.integer.action_delay_5000));
	}

	private void handleConnectError(Throwable e) {
		try {
			if (e.getCause() instanceof SocketTimeoutException) {
				AppUtil.showCustomDialogWithDefaultDelay(context,
						AppUtil.getStringRes(context,
								com.calrodor.luzongguan.R.string.alert_connect_server_failure));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleUpgradeMap(Map<String, Object> map) {
		try {
			CheckRouterUpgradeResponseMsgModelBean upgradeResponseModel = AppUtil.fromMapResponseBody(
					map, CheckRouterUpgradeResponseMsgModelBean.class);
			updateUpgradeTip(upgradeResponseModel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The badge state is kept per router under "CACHE_SHOULD_SHOW_ROM_UPGRADE_TIP_<ucode>". Once a
	 * new version has been reported, the key is true and later results for that router no longer
	 * change the badge; openSettings hides it.
	 */
	private void updateUpgradeTip(CheckRouterUpgradeResponseMsgModelBean upgradeResponseModel) {
		String key = String.format("%s_%s", "CACHE_SHOULD_SHOW_ROM_UPGRADE_TIP",
				GlobalAttributes.Attribute.currentRouter.getUcode());
		if (!PrefsCache.getBoolean(context, key, false)) {
			hasNewVersion.setVisibility(upgradeResponseModel
					.isHasNewVersion() ? View.VISIBLE
					: View.GONE);
			if (upgradeResponseModel.isHasNewVersion()) {
				PrefsCache.setBoolean(context, key, true);
			}
		}
	}

	private void handleBindFailure(Map<String, Object> map) {
		AppUtil.showResponseError(
				context,
				map,
				AppUtil.getStringRes(
						context,
						com.calrodor.luzongguan.R.string.alert_fetch_router_bind_status_failure));
	}

	private void showNoWifi() {
		noneWifiLayer.setVisibility(View.VISIBLE);
		hideRouterCanBindTip();
		hideErrorTip();
		hideTipLayer();
		hideCloudLoginTip();
	}

	private void hideNoWifi() {
		noneWifiLayer.setVisibility(View.GONE);
	}

	/**
	 * The banner overlays are handled as mutually exclusive: each show* method here hides the
	 * other tips it could overlap.
	 */
	private void showError(String error) {
		AppUtil.showTipMessage(tipLayer, error);
		hideErrorTip();
		hideCloudLoginTip();
		hideRouterCanBindTip();
		hideNoWifi();
	}

	private void showErrorTip() {
		errorTipLayer.setVisibility(View.VISIBLE);
		hideTipLayer();
		hideCloudLoginTip();
		hideRouterCanBindTip();
		hideNoWifi();
	}

	private void showCloudLoginTip() {
		cloudLoginTipLayer.setVisibility(View.VISIBLE);
		hideRouterCanBindTip();
		hideTipLayer();
		hideErrorTip();
		hideNoWifi();
	}

	private void showEvent(Map<String, String> headers) {
		eventTipLayer.setVisibility(View.VISIBLE);
		String eventType = headers.get("event_type");
		LogUtil.debug("MainRouterStatusTabFragment", "eventType:" + eventType);
		if ("rom_upgrade_remind".equals(eventType)) {
			showRomUpgradeEvent();
			romUpgradeTip.setText(Html.fromHtml(headers.get("content")));
		} else {
			showNormalEvent();
			eventTip.setText(Html.fromHtml(headers.get("content")));
		}
		hideErrorTip();
		hideTipLayer();
		hideCloudLoginTip();
		hideRouterCanBindTip();
	}

	private void hideEventLayers() {
		normalEventLayer.setVisibility(View.GONE);
		romUpgradeLayer.setVisibility(View.GONE);
	}

	private void showRomUpgradeEvent() {
		hideEventLayers();
		romUpgradeLayer.setVisibility(View.VISIBLE);
	}

	private void showNormalEvent() {
		hideEventLayers();
		normalEventLayer.setVisibility(View.VISIBLE);
	}

	private void showRouterCanBind() {
		routerCanBindLayer.setVisibility(View.VISIBLE);
		hideErrorTip();
		hideTipLayer();
		hideCloudLoginTip();
		hideNoWifi();
	}

	private void openRouterBind() {
		startActivity(new Intent(context, RouterBindActivity_.class));
	}

	/**
	 * Callers pass a non-empty list, and the first result is preselected. The dialog is kept in
	 * CalroDorApplication.routerAroundDialog for the Wi-Fi callbacks to update.
	 */
	private void showAroundRouters(List<ScanResult> routers) {
		try {
			if (aroundRoutersDialog == null || !aroundRoutersDialog.isShowing()) {
				aroundRoutersDialog = new AroundRoutersDialog(
						context,
								com.calrodor.luzongguan.R.style.CustomDialog_CustomPop,
								routers);
				aroundRoutersDialog.setListener(this);
				// The first scan result is preselected, which is why callers must not pass an
				// empty list.
				aroundRoutersDialog.setSelectedResult(routers.get(0));
				aroundRoutersDialog.show();
				AppUtil.setDialogCenterWidth(context, aroundRoutersDialog);
				CalroDorApplication.routerAroundDialog = aroundRoutersDialog;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showAroundRouterDialog(ScanResult result) {
		try {
			if (wifiRouterDialog == null || !wifiRouterDialog.isShowing()) {
				wifiRouterDialog = new WifiPasswordDialog(context,
						com.calrodor.luzongguan.R.style.CustomDialog_CustomPop);
				wifiRouterDialog.setListener(this);
				wifiRouterDialog.setScanResult(result);
				wifiRouterDialog.show();
				wifiRouterDialog.getWindow().setWindowAnimations(
						com.calrodor.luzongguan.R.style.dialog_from_bottom);
				AppUtil.setDialogBottomFullWidth(context, wifiRouterDialog);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void unregisterWifiStateListener() {
		AppUtil.unregisterReceiverSafely(context, wifiStateListener);
	}

	/**
	 * Called on each Wi-Fi connected event after onPasswordEntered. When the joined network's SSID
	 * contains the requested one, the join succeeded: the router flag is cached and the tab
	 * refreshes after the success dialog closes. Otherwise it reconnects until the retry limit is
	 * passed.
	 */
	private void handleWifiConnected(WifiInfo wifi) {
		try {
			if (wifiRetryCount > maxWifiRetries) {
				unregisterWifiStateListener();
				AppUtil.showCustomDialogWithDefaultDelay(context,
						String.format("连接 %s 失败", wifiSsid));
				CalroDorApplication.routerAroundDialog.showConnectFailure();
			} else {
				// WifiInfo.getSSID can wrap the name in double quotes, so containment is tested
				// rather than equality.
				if (wifi.getSSID().indexOf(wifiSsid) >= 0) {
					unregisterWifiStateListener();
					PrefsCache.setBoolean(context,
							"CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
					AppUtil.dismissDialog(CalroDorApplication.routerAroundDialog);
					AppUtil.showCustomDialog(context,
							String.format("成功连接到 %s", wifiSsid)).setOnDismissListener(
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									refresh();
								}
							});
				} else {
					wifiRetryCount++;
					wifiAdmin.connectToWifi(wifiSsid, wifiPassword, wifiSecurity);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Cancels the five polling tasks held in fields so that replies for the previous router cannot
	 * land after a router switch; tasks not kept in fields are not cancelled here.
	 */
	private void dismissDialogs() {
		AppUtil.cancelTask(upgradeTask);
		AppUtil.cancelTask(internetCheckTask);
		AppUtil.cancelTask(trafficsTask);
		AppUtil.cancelTask(devicesTask);
		AppUtil.cancelTask(rateTask);
	}

	/**
	 * Both loading helpers cast context to HomeActivity, so this fragment must be hosted by that
	 * activity.
	 */
	private void showLoading() {
		if (context != null) {
			((HomeActivity) context).showLoadingbar();
		}
	}

	private void hideLoading() {
		if (context != null) {
			((HomeActivity) context).hideLoadingbar();
		}
	}

	public void onScanStart() {
	}

	/**
	 * Switches the global current router. The remote-control flag is set from isLocal before
	 * refreshStatus runs, so the polling that follows picks the matching transport. An offline
	 * router only gets the offline layout.
	 */
	@Override
	public void onRouterSelected(int pos, RouterItem model) {
		dismissDialogs();
		GlobalAttributes.Attribute.currentRouter = model;
		if (isMainTabVisible()) {
			showLoading();
			updateRouterName();
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL",
					!model.isLocal());
			if (!model.isOnline()) {
				showOfflineRouter();
			} else {
				refreshStatus();
			}
		}
	}

	@Override
	public void onAddRouterRequested() {
		onAddRouter();
	}

	@Override
	public void serverAlreadyConnected() {

	}

	@Override
	public void connectServerSuccess() {

	}

	@Override
	public void connectServerFailure(Throwable e) {
		handleConnectError(e);
	}

	/**
	 * Polling for a remote session starts here, once the MQTT subscription exists; refreshStatus
	 * does not start it for non-local routers.
	 */
	@Override
	public void subsribeTopicSuccess() {
		if (AppUtil.isRemoteControlActive(context)) {
			scheduleRemoteCheck();
		}
	}

	@Override
	public void subscribeTopicFailure() {

	}

	@Override
	public void connectionLost() {

	}

	/**
	 * Entry point for all MQTT messages. The tip and loading bar are cleared first, repeats are
	 * dropped, and topics containing "/event" go to the event banner while all others are treated
	 * as command replies.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			AppUtil.hideTipMessage(tipLayer);
			hideLoading();
			if (!AppUtil.isDuplicateMessage(recentMessages, message)) {
				if (topic.indexOf("/event") >= 0) {
					handleEventMessage(message);
				} else {
					handleResponse(message);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void deliveryComplete() {

	}

	/**
	 * Task failures mostly just reschedule their loop, so a temporary local error does not end
	 * polling. Rate and upgrade failures are ignored, and the bind check reports its error.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onFailure(AsyncTask task, Map<String, Object> map) {
		if (task instanceof CheckInternetTask) {
			handleInternetFailure(map);
		} else if (task instanceof CheckWanPortLineTask) {
			scheduleLineCheck();
		} else if (task instanceof GetWanTrafficsTask) {
			scheduleTraffic();
		} else if (task instanceof FetchDevicesTask) {
			scheduleDevicesRefresh();
		} else if (task instanceof RouterBindCheckTask) {
			handleBindFailure(map);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> map) {
		AppUtil.hideTipMessage(tipLayer);
		hideLoading();
		if (task instanceof RouterBindCheckTask) {
			handleBindStatus(map);
		} else if (task instanceof CheckInternetTask) {
			handleInternetMap(map);
		} else if (task instanceof CheckWanPortLineTask) {
			// A successful line check reschedules here and not inside handleLineMap, so every
			// outcome of that handler continues the loop.
			handleLineMap(map);
			scheduleLineCheck();
		} else if (task instanceof GetWanTrafficsTask) {
			handleTrafficsMap(map);
		} else if (task instanceof FetchDevicesTask) {
			handleDevicesMap(map);
		} else if (task instanceof RealtimeRateTask) {
			handleRateMap(map);
		} else if (task instanceof OnlineUpgradeCheckTask2) {
			handleUpgradeMap(map);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		handleTaskError(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		showError(AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		showError(AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		showError(AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.connect_timeout_error));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {

	}

	/**
	 * Applies a picked category or sort label, then cancels the device and rate tasks in flight so
	 * that an older reply cannot redraw with stale settings, and starts a fresh device fetch.
	 */
	@Override
	public void onItemExchange(View view, Object data) {
		try {
			if (view.getId() == com.calrodor.luzongguan.R.id.category_label) {
				category = data.toString();
				categoryLabel.setText(data.toString());
			} else if (view.getId() == com.calrodor.luzongguan.R.id.sort_label) {
				sortOrder = data.toString();
				sortLabel.setText(data.toString());
			}
			AppUtil.cancelTask(devicesTask);
			AppUtil.cancelTask(rateTask);
			refreshDevices();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onMqttMessageArrivedTimeout() {
		showError(AppUtil.getStringRes(context,
				com.calrodor.luzongguan.R.string.connect_timeout_error));
	}

	@Override
	public void onPublishStart(String topic, boolean isCompress, String data) {

	}

	@Override
	public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken message, String filterTopic) {

	}

	@Override
	public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable thr) {

	}

	@Override
	public void onPublishException(String payload, Exception e) {

	}

	/**
	 * Records through AppUtil that binding was put off; handleBindStatus then suppresses the bind
	 * dialog for a day while CACHE_DELAY_ROUTER_BIND is set.
	 */
	@Override
	public void onCancel() {
		AppUtil.setDelayRouterBind(context);
	}

	/**
	 * Clears that delay before opening the bind page, so a later background bind check can prompt
	 * again.
	 */
	@Override
	public void onConfirm() {
		AppUtil.clearDelayRouterBind(context);
		openRouterBind();
	}

	@Override
	public void onScanComplete(List<ScanResult> results) {
		if (results != null && !results.isEmpty()) {
			showAroundRouters(results);
		}
	}

	@Override
	public void onRouterAroundSelected(ScanResult result) {
		showAroundRouterDialog(result);
	}

	/**
	 * The list is kept in CalroDorApplication and also sent as a parcelable copy. The home
	 * activity starts the page for a result, so the selection result goes to that activity rather
	 * than this fragment.
	 */
	@Override
	public void onCanBindRoutersScanned(List<ScanResult> scanedCanBindRouters) {
		CalroDorApplication.scanedCanBindRouters = scanedCanBindRouters;
		Intent intent = new Intent(context, ScanedRouterCanBindListActivity_.class);
		intent.putParcelableArrayListExtra("data", new ArrayList<ScanResult>(scanedCanBindRouters));
		CalroDorApplication.homeActivity.startActivityForResult(intent, RequestCodeConstant.HOME_STATUS_CALLBACK_FROM_SELECT_ROUTER);
	}

	/**
	 * Starts joining the network picked in the around-routers dialog. The credentials are kept for
	 * the reconnect attempts, and the retry count restarts at 1.
	 */
	@Override
	public void onPasswordEntered(final String ssid, final String password,
			final String security) {
		try {
			CalroDorApplication.routerAroundDialog.showConnecting();
			this.wifiSsid = ssid;
			this.wifiPassword = password;
			this.wifiSecurity = security;
			this.wifiRetryCount = 1;
			wifiAdmin = new WifiAdmin(this.context);
			// The Wi-Fi listener is registered before the connect thread starts, so the connected
			// event of this attempt reaches handleWifiConnected.
			wifiStateListener = AppUtil.registerWifiStateListener(this.context,
					(WifiStateChangeListener.WifiStateListener) this);
			// The connect call runs on its own thread so that the callback thread that delivered
			// the password is not blocked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					wifiAdmin.connectToWifi(ssid, password, security);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			CalroDorApplication.routerAroundDialog.showConnectFailure();
		}
	}

	@Override
	public void onWifiStateConnecting(WifiInfo wifi) {

	}

	@Override
	public void onWifiStateConnected(WifiInfo wifi) {
		handleWifiConnected(wifi);
	}

	@Override
	public void onWifiStateDisconnected(WifiInfo wifi) {
		if (!wifiDisconnected) {
			wifiDisconnected = true;
		}
	}

	@Override
	public void onWifiStateDisconncting(WifiInfo wifi) {

	}

	@Override
	public void onWifiStateSuspended(WifiInfo wifi) {

	}

	@Override
	public void onWifiStateUnknown(WifiInfo wifi) {

	}
}
