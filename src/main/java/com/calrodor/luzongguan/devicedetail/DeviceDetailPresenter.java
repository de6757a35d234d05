/*
 * Drives a router client's device detail screen. It reads the device from the launching Activity's
 * intent and shows it, then after a delay loads the ACL policy, blacklist membership, speed limit
 * and realtime rate. Each request is published as an MQTT command when remote control is ready, or
 * otherwise run through the batch task runner. Replies come in through two paths, messageArrived
 * for MQTT and onSuccess/onFailure for tasks, and both lead to the same apply methods. User
 * actions on the blacklist switch and the speed-limit dialog are sent the same way, and the
 * context must be a DeviceDetailActivity because it is cast to Activity and to
 * DeviceDetailActivity.
 */
package com.calrodor.luzongguan.devicedetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.DeviceDetailActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.BlackDeviceAllInfo;
import com.calrodor.luzongguan.bean.BlackDeviceInfo;
import com.calrodor.luzongguan.bean.ClientRealtimeRateAllInfo;
import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.ClientRealtimeRateMessageReponse;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.FetchBlackListMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigInfoMessageReponse;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.bean.WifiAclPolicyMessageReponse;
import com.calrodor.luzongguan.model.device.BatchTaskHandler;
import com.calrodor.luzongguan.model.device.BatchTaskRunner;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.AddWifiBlacklistTask;
import com.calrodor.luzongguan.task.BandwidthGetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BlacklistGetTask;
import com.calrodor.luzongguan.task.GetWifiAclPolicyTask;
import com.calrodor.luzongguan.task.RealtimeRateTask;
import com.calrodor.luzongguan.task.RemoveBandwidthTask;
import com.calrodor.luzongguan.task.RemoveBlacklistTask;
import com.calrodor.luzongguan.task.SetBandwidthTask;
import com.calrodor.luzongguan.task.SetFlowWarningMacTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.devicedetail2.DeviceDetailContract;
import com.calrodor.luzongguan.view.devicedetail.DeviceDetailContractImpl;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;
import com.calrodor.luzongguan.widget.SwitchView;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Registers itself as the callback for network tasks, MQTT publishes and arrivals, the MQTT
 * timeout timer, the blacklist switch and the speed-limit dialog, so all results come back through
 * this one object.
 */
public class DeviceDetailPresenter implements DeviceDetailView, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener, SwitchView.StateChangeListener, SpeedLimitDialog.SpeedLimitListener {

    /**
     * Passed to AppUtil.isDuplicateMessage on every MQTT arrival; a message it reports as a
     * duplicate is dropped before any parsing.
     */
    private List<String> ignoredTopics = new ArrayList<>();

    private BatchTaskHandler deviceModel;
    private DeviceInfo deviceInfo;
    private QoSBandwidthConfigItemInfo speedLimitInfo;
    private Context context;
    private BottomProgressDialog loadingDialog;
    /**
     * Owned by the caller and handed to every batch runner call, so tasks started here end up in
     * the caller's list.
     */
    private List<AsyncTask> asyncTasks;

    /**
     * Handed to every publishCommand call; handleMqttMessage ignores any message whose text
     * contains none of these entries, which keeps replies meant for other screens out.
     */
    private List<String> requestTags = new ArrayList<>();

    private DeviceDetailContract deviceStateStore;
    /**
     * True only while the last dialog submission was a non-zero set_bw, so the set-success
     * handlers know whether to send the flow warning.
     */
    private boolean isSettingSpeedLimit = false;

    /**
     * Works only when context is the hosting Activity whose intent carries the device.
     */
    public DeviceDetailPresenter(Context context, List<AsyncTask> asyncTasks) {
        this.context = context;
        this.asyncTasks = asyncTasks;
        this.deviceModel = new BatchTaskRunner();
        this.deviceStateStore = new DeviceDetailContractImpl(context);
        // Must run first: every later step reads deviceInfo, and a missing "device" extra leaves
        // it null.
        readDeviceFromIntent();
        initListeners();
        showDeviceInfo();
        loadDeviceSettings();
        scheduleInitialLoad();
    }

    /**
     * Nothing is loaded when the router status check fails; otherwise the four requests wait for
     * the action_delay resource so they start after the screen is set up.
     */
    private void scheduleInitialLoad() {
        if (AppUtil.checkRouterStatus(context, deviceStateStore.getTipLayer())) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A connection type containing "hostwifi" skips the ACL query and shows the
                    // blacklist row directly; any other type asks for the policy, and its reply
                    // decides visibility.
                    if (deviceInfo.getConn_type().indexOf("hostwifi") >= 0) {
                        setSwitchChecked(true);
                    } else {
                        requestAclPolicy();
                    }
                    // Starts the realtime polling loop, which keeps itself going through
                    // applyRealtimeRate.
                    requestRealtimeRate();
                    requestBlacklist();
                    requestSpeedLimit();
                }
            }, context.getResources().getInteger(R.integer.action_delay));
        }
    }

    /**
     * The client list holding this device's IP is only passed to the local task; the MQTT publish
     * sends no content.
     */
    private void requestRealtimeRate() {
        try {
            List<String> clients = new ArrayList<>();
            clients.add(deviceInfo.getIp());

            Map<String, Object> content = new HashMap<String, Object>();
            content.put("clients", clients);

            if (AppUtil.isRemoteControlReady(context)) {
                // Only the realtime request starts the MQTT timeout timer, whose expiry shows the
                // timeout tip in onMqttMessageArrivedTimeout.
                AppUtil.startMqttTimeoutTimer(context, this);
                AppUtil.publishCommand(context, "/api/qos/realtime_rate", true, false, null, null, deviceStateStore.getTipLayer(), requestTags, this);
            } else {
                deviceModel.runQuinary(context, this, asyncTasks, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing extra leaves deviceInfo as it was, null on first construction.
     */
    private void readDeviceFromIntent() {
        Intent params = ((Activity) context).getIntent();
        if (params.hasExtra("device")) {
            deviceInfo = (DeviceInfo) params.getSerializableExtra("device");
        }
    }

    private void initListeners() {
        registerStateListener();
    }

    private void registerStateListener() {
        deviceStateStore.setBlackSwitchListener(this);
    }

    private void showDeviceInfo() {
        deviceStateStore.showTitle(deviceInfo);
    }

    //显示设备对应的设置
    private void loadDeviceSettings() {
        deviceStateStore.showDeviceInfo(deviceInfo);
    }

    /**
     * An exact "hostwifi" connection type is blacklisted under that single type; every other type,
     * wired included, is sent as two entries, freewifi and ssrpwifi, with the same MAC and host
     * name.
     */
    private void addToBlacklist() {
        Map<String, Object> content = new HashMap<String, Object>();
        List<BlackDeviceInfo> devices = new ArrayList<>();
        if ("hostwifi".equals(deviceInfo.getConn_type())) {
            BlackDeviceInfo device = new BlackDeviceInfo();
            device.setMac(deviceInfo.getMac());
            device.setConn_type("hostwifi");
            device.setHostName(deviceInfo.getHostname());
            devices.add(device);
        } else {
            String[] conn_types = new String[]{"freewifi", "ssrpwifi"};
            for (String conn_type : conn_types) {
                BlackDeviceInfo device = new BlackDeviceInfo();
                device.setMac(deviceInfo.getMac());
                device.setConn_type(conn_type);
                device.setHostName(deviceInfo.getHostname());
                devices.add(device);
            }
        }
        // Both the MQTT command and the local add task get the same devList payload.
        content.put("devList", devices);

        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_blacklist/add", false, true, AppUtil.getStringRes(context, R.string.loading_message_add_to_black), content, deviceStateStore.getTipLayer(), requestTags, this);
        } else {
            deviceModel.runPrimaryWithParams(context, this, asyncTasks, content);
        }
    }

    /**
     * Removal sends the same one or two connection-type entries as addToBlacklist, without a host
     * name.
     */
    private void removeFromBlacklist() {
        Map<String, Object> content = new HashMap<String, Object>();
        List<BlackDeviceInfo> devices = new ArrayList<>();
        String[] conn_types = "hostwifi".equals(deviceInfo.getConn_type())
                ? new String[]{"hostwifi"} : new String[]{"freewifi", "ssrpwifi"};
        // Builds one entry per chosen connection type, all carrying this device's MAC.
        for (String conn_type : conn_types) {
            BlackDeviceInfo device = new BlackDeviceInfo();
            device.setMac(deviceInfo.getMac());
            device.setConn_type(conn_type);
            devices.add(device);
        }

        content.put("devList", devices);

        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_blacklist/remove", false, true, AppUtil.getStringRes(context, R.string.loading_message_remove_from_black), content, deviceStateStore.getTipLayer(), requestTags, this);
        } else {
            deviceModel.runSecondaryWithParams(context, this, asyncTasks, content);
        }
    }

    /**
     * A null or empty result leaves the switch state untouched; parse failures are printed and
     * swallowed.
     */
    private void onBlacklistFetched(Map<String, Object> result) {
        if (result != null && !result.isEmpty()) {
            try {
                BlackDeviceAllInfo blackDeviceAllInfo;
                blackDeviceAllInfo = AppUtil.fromMapResponseBody(result, BlackDeviceAllInfo.class);
                List<BlackDeviceInfo> devList = blackDeviceAllInfo.getDevList();
                updateBlacklistState(devList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the switch on when any entry's MAC equals this device's MAC ignoring case, so "AA:BB"
     * matches "aa:bb"; an empty list turns it off, and a null list throws into the callers' catch
     * blocks.
     */
    private void updateBlacklistState(List<BlackDeviceInfo> devList) {
        boolean blacked = false;

        for (BlackDeviceInfo dev : devList) {
            if (dev.getMac().equalsIgnoreCase(deviceInfo.getMac())) {
                blacked = true;
                break;
            }
        }

        deviceStateStore.setBlackChecked(blacked);
    }

    /**
     * The parsed conf list goes to applySpeedLimit; a parse failure leaves the shown limit
     * unchanged.
     */
    private void onSpeedLimitFetched(Map<String, Object> result) {
        try {
            QoSBandwidthConfigInfo qoSBandwidthConfigInfo = AppUtil.fromMapResponseBody(result, QoSBandwidthConfigInfo.class);
            applySpeedLimit(qoSBandwidthConfigInfo.getConf());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first entry whose MAC matches ignoring case. With no match, or an empty list,
     * speedLimitInfo keeps its previous value, which is why the remove-success handlers clear it
     * before re-querying.
     */
    private void applySpeedLimit(List<QoSBandwidthConfigItemInfo> configList) {
        if (configList != null && !configList.isEmpty()) {
            for (QoSBandwidthConfigItemInfo item : configList) {
                if (item.getMac().equalsIgnoreCase(deviceInfo.getMac())) {
                    this.speedLimitInfo = item;
                    break;
                }
            }
        }

        this.refreshSpeedLimitText();
    }

    /**
     * Each direction falls back to the default label when there is no entry or the value is 0. For
     * example up 0 and down 1048576 shows the default for upload and formatFileSize(1048576) plus
     * "/s" for download.
     */
    private void refreshSpeedLimitText() {
        String upSpeedStr = AppUtil.getStringRes(context, R.string.label_speedlimit_default);
        String downSpeedStr = AppUtil.getStringRes(context, R.string.label_speedlimit_default);
        if (this.speedLimitInfo != null) {
            long upSpeed = this.speedLimitInfo.getUp();
            long downSpeed = this.speedLimitInfo.getDown();
            if (upSpeed != 0L) {
                upSpeedStr = AppUtil.formatFileSize(upSpeed) + "/s";
            }

            if (downSpeed != 0L) {
                downSpeedStr = AppUtil.formatFileSize(downSpeed) + "/s";
            }
        }

        deviceStateStore.showRateLimits(upSpeedStr, downSpeedStr);
    }

    /**
     * Reads the raw "responseBody" string as JSON and applies "policy" only when that key exists;
     * a missing responseBody throws and is swallowed.
     */
    private void onAclPolicyFetched(Map<String, Object> result) {
        try {
            JSONObject jsonObject = new JSONObject(result.get("responseBody").toString());
            if (jsonObject.has("policy")) {
                int policy = jsonObject.getInt("policy");
                applyAclPolicy(policy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visibility set first is overwritten by updateCurrentMacFlag, so the final state is the
     * one computed there.
     */
    private void applyAclPolicy(int policy) {
        this.deviceStateStore.setBlackListVisible(policy != 1);
        updateCurrentMacFlag(policy);
    }

    private void updateCurrentMacFlag(int policy) {
        try {
            String currentMac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", "");
            // Visible only for policy 2, a connection type other than "wire", and a MAC that
            // differs, ignoring case, from the cached current MAC. For example policy 2 on a
            // wireless device that is not the phone itself shows the row, and policy 1 hides it.
            boolean hasAcl = policy == 2 && !"wire".equals(deviceInfo.getConn_type()) && !deviceInfo.getMac().equalsIgnoreCase(currentMac);
            this.deviceStateStore.setBlackListVisible(hasAcl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request method below makes the same choice: publish over MQTT when remote control is
     * ready, otherwise start the matching batch runner task with this as callback.
     */
    private void requestAclPolicy() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/get_policy", true, false, null, null, deviceStateStore.getTipLayer(), requestTags, this);
        } else {
            deviceModel.runPrimary(context, this, asyncTasks);
        }
    }

    private void requestBlacklist() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_blacklist/get_list", true, false, null, null, deviceStateStore.getTipLayer(), requestTags, this);
        } else {
            deviceModel.runTertiary(context, this, asyncTasks);
        }
    }

    private void requestSpeedLimit() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/qos/manual/get_bw", true, false, null, null, deviceStateStore.getTipLayer(), requestTags, this);
        } else {
            deviceModel.runSecondary(context, this, asyncTasks);
        }
    }

    private void dismissLoading() {
        AppUtil.dismissDialog(loadingDialog);
    }

    /**
     * Creates a new dialog only when none is showing, so overlapping publishes keep a single
     * dialog.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = AppUtil.showBottomActionDialog(context, msg);
        }
    }

    /**
     * A null map is skipped entirely, which also stops polling because scheduleRealtimeRefresh is
     * never reached.
     */
    private void onRealtimeRateFetched(Map<String, Object> resultMap) {
        if (resultMap != null) {
            try {
                ClientRealtimeRateAllInfo realtimeRateInfo = AppUtil.fromMapResponseBody(resultMap, ClientRealtimeRateAllInfo.class);
                List<ClientRealtimeRateInfo> clients = realtimeRateInfo.getClients();
                applyRealtimeRate(clients);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyRealtimeRate(List<ClientRealtimeRateInfo> clients) {
        if (clients != null) {
            ClientRealtimeRateInfo target = null;
            for (ClientRealtimeRateInfo clientRealtimeRateInfo : clients) {
                // Matches on exact IP; when no client matches, target stays null and
                // showRealtimeRate receives null.
                if (clientRealtimeRateInfo.getIp().equals(this.deviceInfo.getIp())) {
                    target = clientRealtimeRateInfo;
                    break;
                }
            }

            if (deviceInfo != null) {
                this.deviceStateStore.showRealtimeRate(target);
            }
        }

        // Runs even when clients is null, so an empty reply still keeps polling.
        scheduleRealtimeRefresh();
    }

    private void scheduleRealtimeRefresh() {
        // The two-second loop ends once the Activity is finishing; a reply arriving later does not
        // reschedule.
        if (context != null && !((Activity) context).isFinishing()) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRealtimeRate();
                }
            }, 2000L);
        }
    }

    /**
     * Only the listed task types send the user to router login; a login error from any other task
     * is ignored here.
     */
    private void handleNoneLoginError(AsyncTask object) {
        if (object instanceof AddWifiBlacklistTask ||
                object instanceof BandwidthGetTask ||
                object instanceof BlacklistGetTask ||
                object instanceof RemoveBandwidthTask ||
                object instanceof SetBandwidthTask ||
                object instanceof RealtimeRateTask ||
                object instanceof RemoveBlacklistTask ||
                object instanceof GetWifiAclPolicyTask) {
            startLoginPrompt();
        }
    }

    private void startLoginPrompt() {
        AppUtil.gotoRouterLogin(context, (DeviceDetailActivity) context, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * Parses only messages tagged with one of this screen's request tags. Code 0 is dispatched by
     * API path, code 2 closes the dialog and opens cloud login, and any other code retries a
     * realtime request or shows the server's message when it has one.
     */
    private void handleMqttMessage(MqttMessage message) {
        if (message != null) {
            try {
                String msgStr = message.toString();
                if (!AppUtil.containsAnyKeyword(requestTags, msgStr)) {
                    return;
                }

                BaseResponseModel baseResponseModel = AppUtil.fromJson(msgStr, MessageResponseModel.class)
                        .getRes().getBody();

                switch (baseResponseModel.getCode()) {
                    case 0:
                        dispatchMessage(message, msgStr);
                        break;
                    case 2:
                        dismissLoading();
                        startReloginPrompt();
                        break;
                    default:
                        // A failed realtime reply is retried at once, without the two-second
                        // delay.
                        if (msgStr.indexOf("/api/qos/realtime_rate") >= 0) {
                            requestRealtimeRate();
                        } else {
                            dismissLoading();
                            if (!TextUtils.isEmpty(baseResponseModel.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, baseResponseModel.getMsg());
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startReloginPrompt() {
        AppUtil.gotoCloudLogin(context, (DeviceDetailActivity) context, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * Routes by substring search of the whole message text, so the first API path found in this
     * order handles it.
     */
    private void dispatchMessage(MqttMessage message, String msgStr) {
        if (msgStr.indexOf("/api/qos/manual/get_bw") >= 0) {
            handleSpeedLimitMessage(message);
        } else if (msgStr.indexOf("/api/devices/wifi_acl/get_policy") >= 0) {
            handleAclMessage(message);
        } else if (msgStr.indexOf("/api/devices/wifi_blacklist/get_list") >= 0) {
            handleBlacklistMessage(message);
        } else if (msgStr.indexOf("/api/devices/wifi_blacklist/remove") >= 0) {
            dismissLoading();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_remove_from_black));
        } else if (msgStr.indexOf("/api/devices/wifi_blacklist/add") >= 0) {
            dismissLoading();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_add_to_black));
        } else if (msgStr.indexOf("/api/qos/realtime_rate") >= 0) {
            handleRealtimeRateMessage(message);
        } else if (msgStr.indexOf("/api/qos/manual/rm_bw") >= 0) {
            dismissLoading();
            // Once the success dialog closes, the cached entry is cleared and the limit
            // re-queried, so the text falls back to the default instead of keeping the removed
            // values.
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_delete_speedlimit)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    speedLimitInfo = null;
                    requestSpeedLimit();
                }
            });
        } else if (msgStr.indexOf("/api/qos/manual/set_bw") >= 0) {
            dismissLoading();

            ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit));
            // The flow warning is sent only after a non-zero limit was set while the overload
            // notice is shown.
            if (isSettingSpeedLimit && deviceStateStore.isOverloadShown()) {
                sendSpeedLimitWarning();
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestSpeedLimit();
                }
            });
        }
    }

    /**
     * The MQTT handlers below parse the full message into their typed response and pass the body
     * to the same apply method the task path uses.
     */
    private void handleRealtimeRateMessage(MqttMessage message) {
        ClientRealtimeRateMessageReponse realtimeRateMessageReponse = AppUtil.fromJson(
                message.toString(), ClientRealtimeRateMessageReponse.class);
        applyRealtimeRate(realtimeRateMessageReponse.getRes().getBody().getClients());
    }

    private void handleBlacklistMessage(MqttMessage message) {
        FetchBlackListMessageReponse fetchBlackListMessageReponse = AppUtil.fromJson(
                message.toString(), FetchBlackListMessageReponse.class);
        updateBlacklistState(fetchBlackListMessageReponse.getRes().getBody()
                .getDevList());
    }

    private void handleAclMessage(MqttMessage message) {
        WifiAclPolicyMessageReponse wifiAclPolicyMessageReponse = AppUtil.fromJson(
                message.toString(), WifiAclPolicyMessageReponse.class);
        applyAclPolicy(wifiAclPolicyMessageReponse.getRes().getBody().getPolicy());
    }

    private void handleSpeedLimitMessage(MqttMessage message) {
        QoSBandwidthConfigInfoMessageReponse bandwidthMessageReponse = AppUtil.fromJson(
                message.toString(), QoSBandwidthConfigInfoMessageReponse.class);
        applySpeedLimit(bandwidthMessageReponse
                .getRes().getBody().getConf());
    }

    /**
     * Each failure helper passes the task result and a fixed fallback text to
     * AppUtil.showResponseError.
     */
    private void showSetSpeedLimitFailure(Map<String, Object> result) {
        AppUtil.showResponseError(context, result, AppUtil.getStringRes(context, R.string.failure_alert_set_speedlimit));
    }

    private void showDeleteSpeedLimitFailure(Map<String, Object> result) {
        AppUtil.showResponseError(context, result, AppUtil.getStringRes(context, R.string.failure_alert_delete_speedlimit));
    }

    private void showRemoveBlacklistFailure(Map<String, Object> result) {
        AppUtil.showResponseError(context, result, AppUtil.getStringRes(context, R.string.failure_alert_remove_black));
    }

    private void showAddBlacklistFailure(Map<String, Object> result) {
        AppUtil.showResponseError(context, result, AppUtil.getStringRes(context, R.string.failure_alert_add_black));
    }

    /**
     * Hides the overload notice, then starts a SetFlowWarningMacTask on the thread pool with the
     * device MAC, the current router's ucode and warnType 0. It is not added to asyncTasks and has
     * no callback here.
     */
    private void sendSpeedLimitWarning() {
        try {
            deviceStateStore.hideOverloadWarning();

            Map<String, Object> params = new HashMap<>();
            params.put("mac", deviceInfo.getMac());
            params.put("ucode", GlobalAttributes.Attribute.currentRouter.getUcode());
            params.put("warnType", 0);
            SetFlowWarningMacTask setFlowWarningMacTask = new SetFlowWarningMacTask(context);
            Map<String, Object>[] paramsArr = new Map[]{params};
            setFlowWarningMacTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the bandwidth dialog prefilled with the cached entry, possibly null, and this as
     * listener so the submission comes back to onLimitSet.
     */
    @Override
    public void refreshSpeedLimit() {
        deviceStateStore.showBandwidthDialog(speedLimitInfo, this);
    }

    /**
     * Sets blacklist row visibility.
     */
    public void setSwitchChecked(boolean result) {
        this.deviceStateStore.setBlackListVisible(result);
    }

    /**
     * Needed so MQTT replies reach messageArrived.
     */
    @Override
    public void registerMqttListener() {
        AppUtil.addMqttListener(context, this);
    }

    @Override
    public void editDeviceNote() {
        deviceStateStore.openNoteEditor(deviceInfo);
    }

    /**
     * The switch opening adds this device to the blacklist, and closing removes it.
     */
    @Override
    public void onStateChangeListener(boolean isOpen) {
        if (isOpen) {
            addToBlacklist();
        } else {
            removeFromBlacklist();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * An empty or null map does nothing. Both "up" and "down" must parse as longs; a missing or
     * non-numeric value throws NumberFormatException, which is caught before anything is sent.
     */
    @Override
    public void onLimitSet(Map<String, String> settings) {
        if (settings == null || settings.isEmpty()) {
            return;
        }
        this.isSettingSpeedLimit = false;
        try {
            Map<String, Object> content = new HashMap<String, Object>();
            Long up = Long.valueOf(settings.get("up"));
            Long down = Long.valueOf(settings.get("down"));
            // The nickname is sent as hostname when non-empty, otherwise the device hostname.
            content.put("hostname", TextUtils.isEmpty(deviceInfo.getNickname()) ? deviceInfo.getHostname() : deviceInfo.getNickname());
            content.put("ip", deviceInfo.getIp());
            content.put("mac", deviceInfo.getMac());
            content.put("up", up);
            content.put("down", down);
            // Zero in both directions removes the limit instead of setting it; for example up 0
            // and down 500 still goes to set_bw.
            if (up == 0 && down == 0) {
                this.isSettingSpeedLimit = false;
                if (AppUtil.isRemoteControlReady(context)) {
                    AppUtil.publishCommand(context, "/api/qos/manual/rm_bw", false, true, AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation), content, deviceStateStore.getTipLayer(), requestTags, this);
                } else {
                    deviceModel.runTertiaryWithParams(context, this, asyncTasks, content);
                }
            } else {
                this.isSettingSpeedLimit = true;
                if (AppUtil.isRemoteControlReady(context)) {
                    AppUtil.publishCommand(context, "/api/qos/manual/set_bw", false, true, AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation), content, deviceStateStore.getTipLayer(), requestTags, this);
                } else {
                    deviceModel.runQuaternary(context, this, asyncTasks, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only failures of the four write tasks show an error; a failed realtime task is retried at
     * once, and failed reads are otherwise ignored.
     */
    @Override
    public void onFailure(AsyncTask object, Map<String, Object> result) {
        if (object instanceof AddWifiBlacklistTask) {
            showAddBlacklistFailure(result);
        } else if (object instanceof RemoveBlacklistTask) {
            showRemoveBlacklistFailure(result);
        } else if (object instanceof RemoveBandwidthTask) {
            showDeleteSpeedLimitFailure(result);
        } else if (object instanceof SetBandwidthTask) {
            showSetSpeedLimitFailure(result);
        } else if (object instanceof RealtimeRateTask) {
            requestRealtimeRate();
        }
    }

    @Override
    public void onSuccess(AsyncTask object, Map<String, Object> result) {
        // Hides the tip first, since a successful reply shows the connection is back.
        AppUtil.hideTipMessage(deviceStateStore.getTipLayer());

        if (object instanceof AddWifiBlacklistTask) {//添加黑名单成功
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_add_to_black));
        } else if (object instanceof RemoveBlacklistTask) {//移出黑名单成功
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_remove_from_black));
        } else if (object instanceof BlacklistGetTask) {//获取黑名单成功
            onBlacklistFetched(result);
        } else if (object instanceof BandwidthGetTask) {//获取设备当前限速状况成功
            onSpeedLimitFetched(result);
        } else if (object instanceof RemoveBandwidthTask) {//删除设备限速成功
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                    R.string.success_alert_delete_speedlimit)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    speedLimitInfo = null;
                    requestSpeedLimit();
                }
            });
        } else if (object instanceof SetBandwidthTask) {//设置设备限速成功
            ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit));
            // Follows the same rules as the MQTT set_bw branch: warn only after a non-zero set
            // while overload is shown, then re-query on dismiss.
            if (isSettingSpeedLimit && deviceStateStore.isOverloadShown()) {
                sendSpeedLimitWarning();
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    requestSpeedLimit();
                }
            });
        } else if (object instanceof GetWifiAclPolicyTask) {//查询黑名单策略成功
            onAclPolicyFetched(result);
        } else if (object instanceof RealtimeRateTask) {//获取设备实时速率成功
            onRealtimeRateFetched(result);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask object) {
        handleNoneLoginError(object);
    }

    /**
     * The three connection error callbacks below each show their own tip in the tip layer.
     */
    @Override
    public void onNoneWifiError(AsyncTask object) {
        AppUtil.showTipMessage(deviceStateStore.getTipLayer(), AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask object) {
        AppUtil.showTipMessage(deviceStateStore.getTipLayer(), AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask object) {
        AppUtil.showTipMessage(deviceStateStore.getTipLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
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
     * Clears the loading dialog so it does not stay up after the link drops.
     */
    @Override
    public void connectionLost() {
        dismissLoading();
    }

    /**
     * Hides the tip on any arrival, then drops duplicates before parsing; exceptions are caught
     * and discarded.
     */
    @Override
    public void messageArrived(String routerId, MqttMessage message) {
        try {
            AppUtil.hideTipMessage(deviceStateStore.getTipLayer());
            if (AppUtil.isDuplicateMessage(ignoredTopics, message)) {
                return;
            }
            handleMqttMessage(message);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void deliveryComplete() {
    }

    @Override
    public void onInterruptedIOException(AsyncTask object, Exception ex) {

    }

    /**
     * Fires when the timer started by requestRealtimeRate expires.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        AppUtil.showTipMessage(deviceStateStore.getTipLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * The dialog appears only for publishes that asked for it, with their prompt text.
     */
    @Override
    public void onPublishStart(String api, boolean showLoading, String dialogPrompt) {
        if (showLoading) {
            showLoading(dialogPrompt);
        }
    }

    @Override
    public void onSuccess(IMqttToken pubToken, String routerId) {
    }

    /**
     * Closes the loading dialog on a failed publish.
     */
    @Override
    public void onFailure(IMqttToken pubToken, Throwable ex) {
        dismissLoading();
    }

    @Override
    public void onPublishException(String api, Exception e) {
        dismissLoading();
    }

}
