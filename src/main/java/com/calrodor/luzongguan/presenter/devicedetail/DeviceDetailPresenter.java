/*
 * Drives the detail screen for a single network client: it shows the client's live transfer rate,
 * whether it is blacklisted, and its upload and download limit, and it sends blacklist and speed
 * limit changes. Each request goes one of two ways. It is published over MQTT when
 * MatrixCommonUtil.isCanRemoteControl allows, or it is run as a local AsyncTask through the model.
 * Local replies return through onSuccess/onFailure(AsyncTask), keyed on task class. MQTT replies
 * arrive in messageArrived and are routed by URI substring in dispatchMessage. Both paths feed the
 * same helpers, such as afterGetBlackList, showBandwidthConfig, showDeviceRate and
 * afterGetWifiAclPolicy. Those helpers share the fields current and currentConfig. After
 * construction, the rate is polled every two seconds for as long as the activity is not finishing.
 */
package com.calrodor.luzongguan.presenter.devicedetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.google.gson.Gson;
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
import com.calrodor.luzongguan.model.devicedetail.DeviceDetailModelImpl;
import com.calrodor.luzongguan.model.devicedetail.IDeviceDetailModel;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.AddDeviceToBlackListTask;
import com.calrodor.luzongguan.task.BandwidthConfigInfoGetTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.BlackDeviceInfoGetTask;
import com.calrodor.luzongguan.task.QoSBandwidthRmTask;
import com.calrodor.luzongguan.task.QoSBandwidthSetTask;
import com.calrodor.luzongguan.task.QoSRealtimeRateInfoGetTask;
import com.calrodor.luzongguan.task.RemoveDeviceFromBlackListTask;
import com.calrodor.luzongguan.task.WifiAclPolicyGetTask;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.devicedetail.DeviceDetailViewImpl;
import com.calrodor.luzongguan.view.devicedetail.IDeviceDetailView;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ToastDialog;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Acts as the listener for the blacklist switch, the speed limit dialog, local task results, MQTT
 * connection events, reply timeouts and publish acknowledgements, so every callback below runs
 * against the same field state.
 */
public class DeviceDetailPresenter implements IDeviceDetailPresenter, SwitchView.OnStateChangeListener,
        QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener, BasicTask.OnTaskListener,
        SangoMsgService.MqttHandlerServiceCallback, MqttTimeoutListener, ICalrodorMqttActionListener {

    private static final String TAG = "DeviceDetailPresenter";

    private Context context;
    private IDeviceDetailModel deviceDetailModel;
    private IDeviceDetailView deviceDetailView;

    /**
     * The device read from the intent's "device" extra. It stays null if the extra is missing, and
     * most methods dereference it, so the activity is expected to supply it.
     */
    private DeviceInfo current;
    /**
     * Holds only the most recently shown loading dialog, so dismissLoadingDialog closes that one.
     */
    private BottomProgressDialog dialog;
    /**
     * The bandwidth entry whose MAC matches current. It is null until a matching entry arrives,
     * and it is then passed to the speed limit dialog as the starting values.
     */
    private QoSBandwidthConfigItemInfo currentConfig;

    /**
     * Shared with the caller and passed to every model task start, so the owner can track the
     * tasks this presenter launches.
     */
    private List<AsyncTask> taskList;
    /**
     * Records incoming MQTT messages so that messageArrived can skip one already handled.
     */
    private List<String> arrivedList = new ArrayList<String>();
    /**
     * Collects the URIs this presenter publishes. Incoming messages are handled only when
     * checkIsOwnedUri finds them in this list.
     */
    private List<String> rcUriList = new ArrayList<String>();

    /**
     * The steps run in order: the intent is read first because the toolbar and page data are
     * filled from current, and the network fetches are scheduled last.
     */
    public DeviceDetailPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;

        deviceDetailModel = new DeviceDetailModelImpl();
        deviceDetailView = new DeviceDetailViewImpl(context);

        initIntent();
        initEvent();
        initToolbar();
        initPageData();

        delayDataFetch();
    }

    /**
     * Nothing is fetched when checkRouterStatus fails. Otherwise the four fetches wait for the
     * action_delay resource interval before they start.
     */
    private void delayDataFetch() {
        if (AppUtil.checkRouterStatus(context, deviceDetailView.getErrorLayer())) {
            MessageCenter.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This is a substring test, so any conn_type containing "hostwifi" shows the
                    // blacklist cell at once and skips the ACL policy request. Every other type
                    // has its visibility decided by the policy reply.
                    if (current.getConn_type().indexOf("hostwifi") >= 0) {
                        blackCellDisplayControl(true);
                    } else {
                        fetchWifiMode();
                    }

                    // The rate fetch starts the polling loop, because each rate reply schedules
                    // the next fetch.
                    fetchCurrentDeviceRealtimeRate();
                    fetchBlackList();
                    fetchBandwidthConfig();
                }

            }, context.getResources().getInteger(R.integer.action_delay));
        }
    }

    /**
     * The post map carrying the client's IP is sent only on the local task path; the MQTT publish
     * passes no payload. On the remote path, a timeout listener is registered before publishing so
     * that a missing reply shows the timeout tip. Any exception here is printed and swallowed,
     * which leaves the poll loop without a next step.
     */
    private void fetchCurrentDeviceRealtimeRate() {
        try {
            List<String> ipList = new ArrayList<String>();
            ipList.add(current.getIp());

            Map<String, Object> post = new HashMap<String, Object>();
            post.put("clients", ipList);

            if (MatrixCommonUtil.isCanRemoteControl(context)) {
                MatrixCommonUtil.listenMqttMessageArriveTimeout(context, this);

                MatrixCommonUtil.publishMessage(context, "/api/qos/realtime_rate", true, false, null,
                        null, deviceDetailView.getErrorLayer(), rcUriList, this);

            } else {
                deviceDetailModel.startQoSRealtimeRateInfoGetTask(context, this, taskList, post);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIntent() {
        Intent intent = ((Activity) context).getIntent();
        if (intent.hasExtra("device")) {
            current = (DeviceInfo) intent.getSerializableExtra("device");
        }
    }

    private void initEvent() {
        addBlackSwitchChangeListener();
    }

    private void addBlackSwitchChangeListener() {
        deviceDetailView.addBlackSwitchChangeListener(this);
    }

    private void initToolbar() {
        deviceDetailView.initToolbar(current);
    }

    private void initPageData() {
        deviceDetailView.initPageData(current);
    }

    /**
     * An exact "hostwifi" match blocks the MAC on that network only. Any other type produces two
     * entries, one for "freewifi" and one for "ssrpwifi", each with the same MAC and hostname.
     */
    private void addToBlackList() {
        Map<String, Object> postData = new HashMap<String, Object>();

        List<BlackDeviceInfo> devList = new ArrayList<BlackDeviceInfo>();
        if ("hostwifi".equals(current.getConn_type())) {
            BlackDeviceInfo item = new BlackDeviceInfo();
            item.setMac(current.getMac());
            item.setConn_type("hostwifi");
            item.setHostName(current.getHostname());
            devList.add(item);

        } else {
            // Other devices are blocked on both guest networks
            String[] arr = new String[] {"freewifi", "ssrpwifi"};
            for (String item: arr) {
                BlackDeviceInfo info = new BlackDeviceInfo();
                info.setMac(current.getMac());
                info.setConn_type(item);
                info.setHostName(current.getHostname());
                devList.add(info);
            }
        }

        postData.put("devList", devList);

        // Blacklist changes pass a loading message, which the publish acknowledgement shows as a
        // bottom dialog. Fetches pass none.
        if (MatrixCommonUtil.isCanRemoteControl(context)) {
            MatrixCommonUtil.publishMessage(context, "/api/devices/wifi_blacklist/add", false, true,
                    AppUtil.getStringRes(context, R.string.loading_message_add_to_black), postData,
                    deviceDetailView.getErrorLayer(), rcUriList, this);

        } else {
            deviceDetailModel.startAddDeviceToBlackListTask(context, this, taskList, postData);
        }
    }

    /**
     * Removal sends the same one or two conn_type entries as addToBlackList, without a hostname.
     */
    private void removeFromBlackList() {
        Map<String, Object> postData = new HashMap<String, Object>();

        List<BlackDeviceInfo> devList = new ArrayList<BlackDeviceInfo>();
        String[] types = "hostwifi".equals(current.getConn_type())
                ? new String[] {"hostwifi"} : new String[] {"freewifi", "ssrpwifi"};
        for (String type: types) {
            BlackDeviceInfo item = new BlackDeviceInfo();
            item.setMac(current.getMac());
            item.setConn_type(type);
            devList.add(item);
        }

        postData.put("devList", devList);

        if (MatrixCommonUtil.isCanRemoteControl(context)) {
            MatrixCommonUtil.publishMessage(context, "/api/devices/wifi_blacklist/remove", false, true,
                    AppUtil.getStringRes(context, R.string.loading_message_remove_from_black),
                    postData, deviceDetailView.getErrorLayer(), rcUriList, this);

        } else {
            deviceDetailModel.startRemoveDeviceFromBlackListTask(context, this, taskList, postData);
        }
    }

    /**
     * Null or empty maps are ignored. A reply that fails to parse or has no devList is caught and
     * printed, so the switch keeps its previous state.
     */
    private void analysicsBlackList(Map<String, Object> successMap) {
        if (successMap != null && !successMap.isEmpty()) {
            try {
                BlackDeviceAllInfo info = new Gson().fromJson(successMap.get("responseBody").toString(),
                        BlackDeviceAllInfo.class);

                List<BlackDeviceInfo> infoList = info.getDevList();

                afterGetBlackList(infoList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The switch turns on if any entry's MAC equals the device's MAC, ignoring case. An empty list
     * therefore turns it off, for example when the device has been removed from every network.
     */
    private void afterGetBlackList(List<BlackDeviceInfo> infoList) {
        boolean flag = false;

        for (BlackDeviceInfo item: infoList) {
            if (item.getMac().equalsIgnoreCase(current.getMac())) {
                flag = true;
                break;
            }
        }

        deviceDetailView.exchangeBlackSwitchState(flag);
    }

    /**
     * Unlike the other local parsers, this one has no null check, so a null map throws inside the
     * try and is printed.
     */
    private void analysicsBandwidthConfig(Map<String, Object> successMap) {
        try {
            QoSBandwidthConfigInfo info = new Gson().fromJson(successMap.get("responseBody").toString(),
                    QoSBandwidthConfigInfo.class);
            List<QoSBandwidthConfigItemInfo> configList = info.getConf();

            showBandwidthConfig(configList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentConfig is replaced only when a matching MAC is found. If the list holds no entry for
     * this device, the previous value stays, which is why removing a limit clears currentConfig
     * before fetching again.
     */
    private void showBandwidthConfig(List<QoSBandwidthConfigItemInfo> configList) {
        if (configList != null && !configList.isEmpty()) {
            for (QoSBandwidthConfigItemInfo item: configList) {
                if (item.getMac().equalsIgnoreCase(current.getMac())) {
                    currentConfig = item;
                    break;
                }
            }
        }

        refreshSpeedLimit();
    }


    /**
     * A zero value in either direction means no limit, and that side shows the default label. For
     * example, up 0 and down 512000 show the default label for upload and formatFileSize(512000)
     * followed by "/s" for download.
     */
    private void refreshSpeedLimit() {
        String upLimitStr = AppUtil.getStringRes(context, R.string.label_speedlimit_default);
        String downLimitStr = AppUtil.getStringRes(context, R.string.label_speedlimit_default);

        if (currentConfig != null) {
            long up = currentConfig.getUp();
            long down = currentConfig.getDown();

            if (up != 0) {
                upLimitStr = AppUtil.formatFileSize(up) + "/s";
            }
            if (down != 0) {
                downLimitStr = AppUtil.formatFileSize(down) + "/s";
            }
        }

        deviceDetailView.showLimitData(upLimitStr, downLimitStr);
    }

    /**
     * A reply without a "policy" key leaves the blacklist cell's visibility untouched.
     */
    private void analysicsWifiAclPolicy(Map<String, Object> successMap) {
        try {
            JSONObject response = new JSONObject(successMap.get("responseBody").toString());
            if (response.has("policy")) {
                afterGetWifiAclPolicy(response.getInt("policy"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This first call shows the cell for any policy other than 1. initBlackSwitch then overrides
     * it, so the first call decides the result only when initBlackSwitch throws.
     */
    private void afterGetWifiAclPolicy(int policy) {
        deviceDetailView.blackCellDisplayControl(policy != 1);

        initBlackSwitch(policy);
    }

    /**
     * The cell is shown only when the policy is 2, the device is not wired, and its MAC differs
     * from the cached CACHE_CURRENT_MAC, which keeps the switch away from the cached device. For
     * example, policy 2 with a wireless device and another MAC shows it, and policy 0 hides it
     * even though afterGetWifiAclPolicy had just shown it.
     */
    private void initBlackSwitch(int policy) {
        try {
            String currentMac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", "");

            boolean shouldDisplay = policy == 2 && !"wire".equals(current.getConn_type())
                    && !current.getMac().equalsIgnoreCase(currentMac);

            deviceDetailView.blackCellDisplayControl(shouldDisplay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWifiMode() {
        if (MatrixCommonUtil.isCanRemoteControl(context)) {
            MatrixCommonUtil.publishMessage(context, "/api/devices/wifi_acl/get_policy", true, false, null, null,
                    deviceDetailView.getErrorLayer(), rcUriList, this);

        } else {
            deviceDetailModel.startWifiAclPolicyGetTask(context, this, taskList);
        }
    }

    private void fetchBlackList() {
        if (MatrixCommonUtil.isCanRemoteControl(context)) {
            MatrixCommonUtil.publishMessage(context, "/api/devices/wifi_blacklist/get_list", true, false, null, null,
                    deviceDetailView.getErrorLayer(), rcUriList, this);

        } else {
            deviceDetailModel.startBlackDeviceInfoGetTask(context, this, taskList);
        }
    }

    private void fetchBandwidthConfig() {
        if (MatrixCommonUtil.isCanRemoteControl(context)) {
            MatrixCommonUtil.publishMessage(context, "/api/qos/manual/get_bw", true, false, null, null,
                    deviceDetailView.getErrorLayer(), rcUriList, this);
        } else {
            deviceDetailModel.startBandwidthConfigInfoGetTask(context, this, taskList);
        }
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialog(dialog);
    }

    private void showLoadingDialog(String loadingMessage) {
        dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
    }

    /**
     * A null map is ignored and polling stops, because only showDeviceRate schedules the next
     * fetch.
     */
    private void analyscsRealtimeRate(Map<String, Object> successMap) {
        if (successMap != null) {
            try {
                ClientRealtimeRateAllInfo info = new Gson().fromJson(successMap.get("responseBody").toString(), ClientRealtimeRateAllInfo.class);
                List<ClientRealtimeRateInfo> rateList = info.getClients();

                showDeviceRate(rateList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is by exact IP string. If the list has no entry for this IP, the view receives
     * null. If the list itself is null, the view is not updated, but the next poll is still
     * scheduled.
     */
    private void showDeviceRate(List<ClientRealtimeRateInfo> rateList) {
        ClientRealtimeRateInfo currentDevice = null;

        if (rateList != null) {
            for (ClientRealtimeRateInfo item: rateList) {
                if (item.getIp().equals(current.getIp())) {
                    currentDevice = item;
                    break;
                }
            }

            if (current != null) {
                deviceDetailView.showDeviceRealtimeRate(currentDevice);
            }
        }

        delayRepeateDeviceRealtimeRateInfoFetch();
    }

    /**
     * Each reply schedules one more fetch after 2000 ms, so there is a single repeating cycle. It
     * stops once the activity reports isFinishing.
     */
    private void delayRepeateDeviceRealtimeRateInfoFetch() {
        if (context != null && !((Activity) context).isFinishing()) {
            MessageCenter.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    fetchCurrentDeviceRealtimeRate();
                }

            }, 2000);
        }
    }

    /**
     * Only these eight task types redirect to the router login page on a not-logged-in error. Any
     * other task's login error is ignored here.
     */
    private void dispatchLogin(AsyncTask task) {
        if ((task instanceof AddDeviceToBlackListTask) || (task instanceof BandwidthConfigInfoGetTask)
                || (task instanceof BlackDeviceInfoGetTask) || (task instanceof QoSBandwidthRmTask)
                || (task instanceof QoSBandwidthSetTask) || (task instanceof QoSRealtimeRateInfoGetTask)
                || (task instanceof RemoveDeviceFromBlackListTask) || (task instanceof WifiAclPolicyGetTask)) {
            doLocalLogin();
        }
    }

    /**
     * Assumes context is a DeviceDetailActivity, so the login result comes back to it with
     * DEVICE_DETAIL_CALLBACK_FROM_ROUTER_LOGIN.
     */
    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, (DeviceDetailActivity) context, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * Messages whose URI is not in rcUriList are dropped. Only the generic response code is read
     * here; the type-specific body is parsed later in dispatchMessage.
     */
    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String messageStr = message.toString();

                if (MatrixCommonUtil.checkIsOwnedUri(rcUriList, messageStr)) {
                    MessageResponseModel model = new Gson().fromJson(messageStr, MessageResponseModel.class);
                    BaseResponseModel body = model.getRes().getBody();

                    switch (body.getCode()) {
                        // Code 0 is success and is routed by URI. Code 2 opens the cloud account
                        // login.
                        case 0:
                            dispatchMessage(message, messageStr);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;

                        // Any other code on a rate reply starts a new fetch at once, keeping the
                        // poll alive without the two-second delay. Any other URI shows the
                        // server's message, if there is one.
                        default:

                            if (messageStr.indexOf("/api/qos/realtime_rate") >= 0) {
                                fetchCurrentDeviceRealtimeRate();

                            } else {
                                if (!TextUtils.isEmpty(body.getMsg())) {
                                    AppUtil.showCustomDialog(context, body.getMsg());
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

    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(context, (DeviceDetailActivity) context, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * Routing searches the whole message text for each URI in a fixed order, and the first match
     * wins. The results mirror the local onSuccess handling for the same operations.
     */
    private void dispatchMessage(MqttMessage message, String messageStr) {
        if (messageStr.indexOf("/api/qos/manual/get_bw") >= 0) {
            analysicsBandwidthConfigMessage(message);

        } else if (messageStr.indexOf("/api/devices/wifi_acl/get_policy") >= 0) {
            analysicsWifiAclPolicyMessage(message);

        } else if (messageStr.indexOf("/api/devices/wifi_blacklist/get_list") >= 0) {
            analysicsBlackListMessage(message);

        } else if (messageStr.indexOf("/api/devices/wifi_blacklist/remove") >= 0) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_remove_from_black));

        } else if (messageStr.indexOf("/api/devices/wifi_blacklist/add") >= 0) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_add_to_black));

        } else if (messageStr.indexOf("/api/qos/realtime_rate") >= 0) {
            analyscsRealtimeRateMessage(message);

        } else if (messageStr.indexOf("/api/qos/manual/rm_bw") >= 0) {
            ToastDialog dialog = AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.success_alert_delete_speedlimit));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // currentConfig is cleared before the refetch, because once the limit
                            // is removed the reply will no longer contain an entry for this MAC,
                            // and the old limit would otherwise still be shown.
                            currentConfig = null;
                            fetchBandwidthConfig();
                        }

                    });

        } else if (messageStr.indexOf("/api/qos/manual/set_bw") >= 0) {
            ToastDialog dialog = AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After a limit is set, the refetch picks up the new matching entry,
                            // so currentConfig does not need clearing.
                            fetchBandwidthConfig();
                        }

                    });
        }
    }

    /**
     * This parser and the next three have no try of their own. A malformed body throws up to
     * analysicsMessage's catch, where it is printed.
     */
    private void analyscsRealtimeRateMessage(MqttMessage message) {
        String messageStr = message.toString();
        ClientRealtimeRateMessageReponse reponse = new Gson().fromJson(messageStr, ClientRealtimeRateMessageReponse.class);

        showDeviceRate(reponse.getRes().getBody().getClients());
    }

    private void analysicsBlackListMessage(MqttMessage message) {
        String messageStr = message.toString();
        FetchBlackListMessageReponse response = new Gson().fromJson(messageStr, FetchBlackListMessageReponse.class);

        afterGetBlackList(response.getRes().getBody().getDevList());
    }

    private void analysicsWifiAclPolicyMessage(MqttMessage message) {
        String messageStr = message.toString();
        WifiAclPolicyMessageReponse response = new Gson().fromJson(messageStr, WifiAclPolicyMessageReponse.class);

        afterGetWifiAclPolicy(response.getRes().getBody().getPolicy());
    }

    private void analysicsBandwidthConfigMessage(MqttMessage message) {
        String messageStr = message.toString();
        QoSBandwidthConfigInfoMessageReponse response = new Gson().fromJson(messageStr, QoSBandwidthConfigInfoMessageReponse.class);

        List<QoSBandwidthConfigItemInfo> configList = response.getRes().getBody().getConf();

        showBandwidthConfig(configList);
    }

    @Override
    public void showSpeedLimitDialog() {
        // Passes currentConfig, which may be null when no limit exists, so the dialog opens with
        // the existing limit if one was loaded.
        deviceDetailView.showSpeedLimitDialog(currentConfig, this);
    }

    @Override
    public void blackCellDisplayControl(boolean flag) {
        deviceDetailView.blackCellDisplayControl(flag);
    }

    @Override
    public void listenRemoteControl() {
        MatrixCommonUtil.listenRemoteControl(context, this);
    }

    @Override
    public void jumpToDeviceNoteUpdatePage() {
        deviceDetailView.jumpToDeviceNoteUpdatePage(current);
    }

    /**
     * Turning the switch on adds the device to the blacklist and turning it off removes it. The
     * switch's final state is set again by later blacklist fetches through afterGetBlackList.
     */
    @Override
    public void onStateChangeListener(boolean isChecked) {
        if (isChecked) {
            addToBlackList();

        } else {
            removeFromBlackList();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Expects string values under "up" and "down". A missing or non-numeric value makes
     * Long.valueOf throw, and the catch drops the request without notice. The nickname is sent as
     * hostname when it is non-empty, otherwise the device hostname is used.
     */
    @Override
    public void setSpeedLimit(Map<String, String> configData) {
        if (configData != null && !configData.isEmpty()) {
            try {
                Long up = Long.valueOf(configData.get("up"));
                Long down = Long.valueOf(configData.get("down"));

                Map<String, Object> data = new HashMap<String, Object>();

                data.put("hostname", TextUtils.isEmpty(current.getNickname()) ? current.getHostname(): current.getNickname());
                data.put("ip", current.getIp());
                data.put("mac", current.getMac());
                data.put("up", up);
                data.put("down", down);

                // Zero for both directions removes the limit instead of setting it
                if ((up == 0) && (down == 0)) {
                    if (MatrixCommonUtil.isCanRemoteControl(context)) {
                        MatrixCommonUtil.publishMessage(context, "/api/qos/manual/rm_bw", false, true,
                                AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation),
                                data, deviceDetailView.getErrorLayer(), rcUriList, this);

                    } else {
                        deviceDetailModel.startQoSBandwidthRmTask(context, this, taskList, data);
                    }

                } else {
                    if (MatrixCommonUtil.isCanRemoteControl(context)) {
                        MatrixCommonUtil.publishMessage(context, "/api/qos/manual/set_bw", false, true,
                                AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation),
                                data, deviceDetailView.getErrorLayer(), rcUriList, this);

                    } else {
                        deviceDetailModel.startQoSBandwidthSetTask(context, this, taskList, data);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four change operations show a failure dialog. A failed rate fetch is retried at once.
     * Other failed fetches are silent.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        if (task instanceof AddDeviceToBlackListTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.failure_alert_add_black));

        } else if (task instanceof RemoveDeviceFromBlackListTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.failure_alert_remove_black));

        } else if (task instanceof QoSBandwidthRmTask) {
            AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.failure_alert_delete_speedlimit));

        } else if (task instanceof QoSBandwidthSetTask) {
            AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.failure_alert_set_speedlimit));

        } else if (task instanceof QoSRealtimeRateInfoGetTask) {
            fetchCurrentDeviceRealtimeRate();
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // A successful local reply clears any earlier network error tip before its result is
        // handled.
        AppUtil.hideTipMessage(deviceDetailView.getErrorLayer());

        if (task instanceof AddDeviceToBlackListTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_add_to_black));

        } else if (task instanceof RemoveDeviceFromBlackListTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_remove_from_black));

        } else if (task instanceof BlackDeviceInfoGetTask) {
            analysicsBlackList(successMap);

        } else if (task instanceof BandwidthConfigInfoGetTask) {
            analysicsBandwidthConfig(successMap);

        } else if (task instanceof QoSBandwidthRmTask) {
            ToastDialog dialog = AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.success_alert_delete_speedlimit));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            currentConfig = null;
                            fetchBandwidthConfig();
                        }

                    });

        } else if (task instanceof QoSBandwidthSetTask) {
            ToastDialog dialog = AppUtil.showCustomDialog(context,
                    AppUtil.getStringRes(context, R.string.success_alert_set_speedlimit));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fetchBandwidthConfig();
                        }

                    });

        } else if (task instanceof WifiAclPolicyGetTask) {
            analysicsWifiAclPolicy(successMap);

        } else if (task instanceof QoSRealtimeRateInfoGetTask) {
            analyscsRealtimeRate(successMap);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    /**
     * The connection error callbacks share the same error layer, so each call replaces the tip
     * shown by the previous one.
     */
    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(deviceDetailView.getErrorLayer(), AppUtil.getStringRes(context,
                R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(deviceDetailView.getErrorLayer(), AppUtil.getStringRes(context,
                R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(deviceDetailView.getErrorLayer(), AppUtil.getStringRes(context,
                R.string.connect_timeout_error));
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
     * Closes the loading dialog so a lost broker connection does not leave it open.
     */
    @Override
    public void connectionLost() {
        dismissLoadingDialog();
    }

    /**
     * The tip is hidden and the dialog is closed for every arriving message, including duplicates
     * and ones this presenter did not publish. Only new messages reach analysicsMessage.
     * Exceptions are swallowed without printing.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            AppUtil.hideTipMessage(deviceDetailView.getErrorLayer());
            dismissLoadingDialog();

            if (!MatrixCommonUtil.checkIsMessageAlreadyArrived(arrivedList, message)) {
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
    public void onInterruptedIOException(AsyncTask task, Exception exception) {

    }

    /**
     * Called when the timeout listener registered by the rate fetch fires without a reply.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        AppUtil.showTipMessage(deviceDetailView.getErrorLayer(), AppUtil.getStringRes(context,
                R.string.connect_timeout_error));
    }

    /**
     * Called once the broker acknowledges a publish. Only publishes flagged to show loading, the
     * blacklist and speed limit changes, open the bottom progress dialog. Its closing waits for
     * the next arriving message, a connection loss or a publish failure.
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken, String uri, boolean showLoading, String loadingMessage) {
        if (showLoading) {
            showLoadingDialog(loadingMessage);
        }
    }

    /**
     * A failed publish closes any loading dialog opened for it and shows nothing else.
     */
    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        dismissLoadingDialog();
    }

}
