/*
 * Shows the router's Wi-Fi whitelist and lets the user switch the router's Wi-Fi access policy
 * between whitelist and blacklist mode, add this phone to the list, or remove entries. Each
 * request takes one of two paths. When remote control is ready it is published as an MQTT command,
 * and the reply returns through messageArrived, delayAnalysicsMessage, analysicsMessage and
 * dispatchMessage, which route on the API path found in the reply. Otherwise a LAN AsyncTask runs,
 * and onSuccess routes its result by task class. Loading starts in onResume: it fetches the policy
 * and the device list, and the device-list reply then triggers the whitelist fetch so entries can
 * be named.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.WhiteListAdapter2;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.DeviceAllInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.DevicesAllMessageReponse;
import com.calrodor.luzongguan.bean.FetchWhiteListMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WhiteDeviceAllInfo;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.bean.WifiAclPolicyInfo;
import com.calrodor.luzongguan.bean.WifiAclPolicyMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchDevicesTask;
import com.calrodor.luzongguan.task.GetWhiteListTask;
import com.calrodor.luzongguan.task.GetWifiAclPolicyTask;
import com.calrodor.luzongguan.task.RemoveWhitelistTask;
import com.calrodor.luzongguan.task.SetWifiAclPolicyDialogTask;
import com.calrodor.luzongguan.task.SetWifiAclPolicySilentTask;
import com.calrodor.luzongguan.task.SetWifiAclPolicyTask;
import com.calrodor.luzongguan.task.WhitelistAddTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.NoScrollListView;
import com.calrodor.luzongguan.widget.SwitchView;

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
 * Acts as the callback for both paths at once: the adapter's remove listener, the LAN task
 * ResultCallback, the MQTT publish, timeout and message listeners, so every reply on this page
 * ends in one of the methods below.
 */
@EActivity(R.layout.act_wifi_white_devices_management)
public class WifiWhiteDevicesManagementActivity extends BaseActivity implements WhiteListAdapter2.WhiteListRemoveListener,
        BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {
    private static final String TAG = WifiWhiteDevicesManagementActivity.class.getSimpleName();
    @ViewById(R.id.nav)
    ViewGroup nav;

    /**
     * Target of every tip message on this page (offline, no Wi-Fi, timeout); successful replies on
     * either path hide it again.
     */
    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.white_list)
    NoScrollListView whiteList;

    @ViewById(R.id.cell_add_new_white)
    ViewGroup addNewWhiteCell;

    /**
     * Checked means whitelist mode (policy 1); its listener turns user toggles into set_policy
     * requests.
     */
    @ViewById(R.id.white_mode_switch)
    SwitchView modeSwitch;

    /**
     * Rebuilt from scratch on every showWhiteList call rather than updated in place.
     */
    private WhiteListAdapter2 adapter;
    /**
     * Current router policy as last read or confirmed: 1 is whitelist mode, 2 is blacklist mode, 0
     * is the value sent by enableNoneMode. It drives the switch and the add-cell visibility.
     */
    private int policy = 0;
    /**
     * Policy value of the last set_policy request sent, so dispatchMessage can tell the
     * intermediate 0 step of the enable-whitelist chain from a final mode change; MQTT replies do
     * not say which value was requested.
     */
    private int tmpPolicy = 0;
    /**
     * Whitelist as returned by the router, with host names overwritten from deviceList;
     * checkCurrentDeviceInWhite searches it.
     */
    private List<WhiteDeviceInfo> infoList;
    private BottomProgressDialog dialog;
    /**
     * All devices known to the router, used only to look up host names by MAC; null until the
     * first devices reply arrives.
     */
    private List<DeviceInfo> deviceList;
    /**
     * Messages already seen, handed to AppUtil.isDuplicateMessage so a repeated MQTT delivery is
     * analysed only once; cleared on each resume.
     */
    private List<String> arrivedList = new ArrayList<>();
    /**
     * Keywords an MQTT message must contain to be handled by this page; the same list is passed to
     * every publishCommand call and cleared on each resume.
     */
    private List<String> rcUriList = new ArrayList<>();

    @Click(R.id.cell_add_new_white)
    void jumpToAddNewWhite() {
        // No result is awaited; returning here runs onResume again, which reloads the policy,
        // devices and whitelist.
        startActivity(new Intent(context, AddNewWhiteActivity_.class));
    }

    @AfterViews
    void init() {
        initToolbar();
        initEvent();
    }

    private void initEvent() {
        // Only the on/off callback acts: on goes through enableWhiteMode, off sends policy 2
        // straight away.
        modeSwitch.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isOn) {
                if (isOn) {
                    enableWhiteMode();
                } else {
                    enableBlackMode();
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_wifi_white_devices_management));
    }

    private void delayFetchData() {
        // When the router status check fails nothing is fetched at all, and the page keeps
        // whatever it showed before.
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both fetches run in one delayed runnable; the whitelist itself is not
                    // fetched here but after the device list arrives, in analysicsDevicesAll or
                    // analysicsDevicesAllMessage.
                    fetchCurrentMode();
                    fetchAllDevices();
                }
            }, getResources().getInteger(R.integer.action_delay));
        }
    }

    /**
     * Also used by the refresh menu item, so a refresh reloads devices and then the whitelist, but
     * not the policy.
     */
    private void fetchAllDevices() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/devices_all", true, false, null, null, errorLayer, rcUriList, this);
        } else {
            startLanFetchAllDevices();
        }
    }

    private void startLanFetchAllDevices() {
        FetchDevicesTask task = new FetchDevicesTask(context);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取wifi控制模式
     */
    private void fetchCurrentMode() {
        if (AppUtil.isRemoteControlReady(context)) {
            // Only get_policy starts the timeout timer. It is stopped when that reply arrives,
            // whatever its code, and onMqttMessageArrivedTimeout shows the timeout tip otherwise.
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/get_policy", true, false, null, null, errorLayer, rcUriList, this);
        } else {
            startLanFetchCurrentMode();
        }
    }

    private void startLanFetchCurrentMode() {
        // Its result reaches afterGetWifiAclPolicy through onSuccess; no timeout timer is started
        // on this path.
        GetWifiAclPolicyTask task = new GetWifiAclPolicyTask(context);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(task);
    }

    /**
     * 获取白名单
     */
    private void fetchData(boolean showDialog) {
        // showDialog is true for the load that follows a device-list reply and false for the
        // silent refresh after a removal dialog is dismissed.
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_whitelist/get_list", true, showDialog, showDialog ? AppUtil.getStringRes(context, R.string.loading_message_fetch_white_devices) : null, null, errorLayer, rcUriList, this);
        } else {
            startLanFetchData(showDialog);
        }
    }

    private void startLanFetchData(boolean showDialog) {
        GetWhiteListTask task = new GetWhiteListTask(context);
        task.setCallback(this);
        task.setShowDialog(showDialog);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(task);
    }

    /**
     * 获取白名单后继续其他操作
     */
    private void afterFetchDataSuccess(Map<String, Object> map) {
        // A null map, or a body that fails to parse, leaves infoList and the list on screen
        // unchanged; the exception is only printed.
        if (map != null) {
            try {
                WhiteDeviceAllInfo info = AppUtil.fromMapResponseBody(map, WhiteDeviceAllInfo.class);
                infoList = info.getDevList();
                showWhiteList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示白名单
     */
    private void showWhiteList() {
        // Builds a fresh display list each time; infoList keeps the router's order while
        // disposedInfoList puts this phone first.
        List<WhiteDeviceInfo> disposedInfoList = new ArrayList<>();
        // MAC of this phone as cached in preferences; it defaults to an empty string when nothing
        // is cached.
        String mac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", "");
        if (infoList != null && !infoList.isEmpty()) {
            for (WhiteDeviceInfo info : infoList) {
                // Replaces the router-reported name with the matching device-list name before
                // display, changing the object in infoList too.
                setWhiteDeviceInfoNickName(info);
                //把自己的设备排第一位
                if (info.getMac().equalsIgnoreCase(mac)) {
                    // Insertion at index 0 moves this phone to the top, e.g. infoList [A, Me, B]
                    // gives [Me, A, B].
                    disposedInfoList.add(0, info);
                } else {
                    disposedInfoList.add(info);
                }
            }
        } else {
            // An empty whitelist is shown as a single placeholder row for this phone, but the row
            // is not put into infoList. checkCurrentDeviceInWhite therefore still returns false,
            // and enabling whitelist mode goes through the add chain.
            infoList = new ArrayList<>();
            WhiteDeviceInfo info = new WhiteDeviceInfo();
            info.setHostName(getCurrentHostName(mac));
            info.setMac(mac);
            info.setConn_type("hostwifi");
            disposedInfoList.add(info);
        }

        adapter = new WhiteListAdapter2(context, disposedInfoList);
        // Every list built here uses adapter mode 1.
        adapter.setMode(1);
        adapter.setRemoveListener(this);
        whiteList.setAdapter(adapter);
    }

    private void setWhiteDeviceInfoNickName(WhiteDeviceInfo info) {
        // The first case-insensitive MAC match wins; with no device list yet the name is left as
        // the router sent it.
        if (info != null && deviceList != null) {
            for (DeviceInfo device : deviceList) {
                if (device.getMac().equalsIgnoreCase(info.getMac())) {
                    info.setHostName(device.getHostname());
                    return;
                }
            }
        }
    }

    /**
     * 从本地白名单列表删除某一条数据
     */
    private void removeFromWhitelist(Object info) {
        // Removes the entry from infoList before the network request, so checkCurrentDeviceInWhite
        // reflects the removal even while the request is pending; the screen is redrawn only after
        // the success dialog triggers a refetch.
        infoList.remove(info);
    }

    /**
     * 把点在网络上执行删除白名单的操作
     */
    private void doRemoveFromWhitelistTask(Object info) {
        try {
            // The remove body holds a one-item devList with only the MAC and conn_type "hostwifi";
            // the host name is not sent.
            Map<String, Object> map = new HashMap<>();
            List<WhiteDeviceInfo> whiteDeviceInfoList = new ArrayList<>();
            WhiteDeviceInfo whiteDeviceInfo = new WhiteDeviceInfo();
            whiteDeviceInfo.setConn_type("hostwifi");
            // The cast throws for anything other than a WhiteDeviceInfo, and the catch below then
            // drops the request silently.
            whiteDeviceInfo.setMac(((WhiteDeviceInfo) info).getMac());
            whiteDeviceInfoList.add(whiteDeviceInfo);
            map.put("devList", whiteDeviceInfoList);

            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.publishCommand(context, "/api/devices/wifi_whitelist/remove", false, true, AppUtil.getStringRes(context, R.string.loading_message_remove_from_white), map, errorLayer, rcUriList, this);
            } else {
                startLanRemoveWhite(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLanRemoveWhite(Map<String, Object> map) {
        RemoveWhitelistTask task = new RemoveWhitelistTask(context);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        taskList.add(task);
    }

    private void afterGetWifiAclPolicy(Map<String, Object> map) {
        try {
            // Any parse failure leaves policy and the switch unchanged.
            WifiAclPolicyInfo info = AppUtil.fromMapResponseBody(map, WifiAclPolicyInfo.class);
            policy = info.getPolicy();
            layoutDisplayControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void layoutDisplayControl() {
        // Only policy 1 turns the switch on; 0 and 2 both show it off.
        modeSwitch.setChecked(policy == 1 ? true : false);
        addNewWhiteCellDisplayHandler();
    }

    private void afterEnableWhiteMode() {
        // The LAN whitelist success sets policy only when this dialog is dismissed, so the add
        // cell keeps its old visibility while the dialog is open.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_enable_white_mode_success)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                policy = 1;
                addNewWhiteCellDisplayHandler();
            }
        });
    }

    private void afterEnableBlackMode() {
        // Same as the whitelist case, but sets policy 2 on dismiss and thereby hides the add cell.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_enable_black_mode_success)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                policy = 2;
                addNewWhiteCellDisplayHandler();
            }
        });
    }

    private void addNewWhiteCellDisplayHandler() {
        // The add-new-white cell is offered only in whitelist mode.
        addNewWhiteCell.setVisibility(policy == 1 ? View.VISIBLE : View.GONE);
    }

    private void enableBlackMode() {
        // Set before sending so a set_policy reply received over MQTT is treated as a final mode
        // change rather than the 0 step.
        tmpPolicy = 2;
        Map<String, Object> map = new HashMap<>();
        map.put("policy", 2);
        if (AppUtil.isRemoteControlReady(context)) {
            // The reply is handled in dispatchMessage's tmpPolicy != 0 branch (MQTT) or
            // afterEnableBlackMode via SetWifiAclPolicyTask (LAN).
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/set_policy", false, true, AppUtil.getStringRes(context, R.string.loading_message_set_wifi_acl), map, errorLayer, rcUriList, this);
        } else {
            startLanEnableBlackMode(map);
        }
    }

    private void startLanEnableBlackMode(Map<String, Object> map) {
        SetWifiAclPolicyTask task = new SetWifiAclPolicyTask(context);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        taskList.add(task);
    }

    private void enableWhiteMode() {
        // If this phone is not yet in infoList (including when the list has not loaded), a
        // three-step chain runs instead: set policy 0, add this phone to the whitelist, then set
        // policy 1. This is so that whitelist mode is only enabled with this phone already on the
        // list.
        if (checkCurrentDeviceInWhite()) {
            doEnableWhiteModeTask();
        } else {
            enableNoneMode();
        }
    }

    private void enableNoneMode() {
        // tmpPolicy 0 marks the first chain step, so the set_policy reply leads to
        // addCurrentDeviceToWhiteList instead of the success dialog.
        tmpPolicy = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("policy", 0);
        if (AppUtil.isRemoteControlReady(context)) {
            // Sent without a loading dialog or message, unlike the other set_policy requests.
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/set_policy", false, false, null, map, errorLayer, rcUriList, this);
        } else {
            startLanEnableNoneMode(map);
        }
    }

    private void startLanEnableNoneMode(Map<String, Object> map) {
        // The separate Silent task class is what lets onSuccess continue the chain on the LAN
        // path, where tmpPolicy is not consulted.
        SetWifiAclPolicySilentTask task = new SetWifiAclPolicySilentTask(context);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        taskList.add(task);
    }

    private void addCurrentDeviceToWhiteList() {
        try {
            // The added entry is this phone's cached MAC with conn_type "hostwifi" and a name from
            // getCurrentHostName; its reply continues with doEnableWhiteModeTask on either path.
            String mac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", "");
            Map<String, Object> map = new HashMap<>();
            List<WhiteDeviceInfo> whiteDeviceInfoList = new ArrayList<>();
            WhiteDeviceInfo whiteDeviceInfo = new WhiteDeviceInfo();
            whiteDeviceInfo.setMac(mac);
            whiteDeviceInfo.setConn_type("hostwifi");
            whiteDeviceInfo.setHostName(getCurrentHostName(mac));
            whiteDeviceInfoList.add(whiteDeviceInfo);
            map.put("devList", whiteDeviceInfoList);

            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.publishCommand(context, "/api/devices/wifi_whitelist/add", false, true, AppUtil.getStringRes(context, R.string.loading_message_add_to_white), map, errorLayer, rcUriList, this);
            } else {
                startLanAddCurrentDeviceToWhiteList(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentHostName(String mac) {
        // Starts from the phone's model name and replaces it with the router's name for the first
        // matching MAC. A null or empty result becomes the unknown-device string, e.g. a
        // device-list match whose hostname is empty shows as unknown.
        String hostName = AppUtil.getDeviceModel();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DeviceInfo info : deviceList) {
                if (info.getMac().equalsIgnoreCase(mac)) {
                    hostName = info.getHostname();
                    break;
                }
            }
        }
        return TextUtils.isEmpty(hostName) ? AppUtil.getStringRes(context, R.string.unknown_device) : hostName;
    }

    private void startLanAddCurrentDeviceToWhiteList(Map<String, Object> map) {
        WhitelistAddTask task = new WhitelistAddTask(context);
        task.setCallback(this);
        task.setShowDialog(false);
        // Its success in onSuccess calls doEnableWhiteModeTask, the last chain step.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
    }

    public boolean checkCurrentDeviceInWhite() {
        if (infoList != null) {
            for (WhiteDeviceInfo info : infoList) {
                // The cached MAC is compared case-insensitively; the preference is read again for
                // each entry.
                if (info.getMac().equalsIgnoreCase(PrefsCache.getString(context, "CACHE_CURRENT_MAC", ""))) {
                    return true;
                }
            }
        }

        return false;
    }

    private void doEnableWhiteModeTask() {
        // tmpPolicy 1 makes the MQTT set_policy reply show the success dialog and set policy to 1
        // immediately.
        tmpPolicy = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("policy", 1);
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/set_policy", false, true, AppUtil.getStringRes(context, R.string.loading_message_set_wifi_acl), map, errorLayer, rcUriList, this);
        } else {
            startLanEnableWhiteModeTask(map);
        }
    }

    private void startLanEnableWhiteModeTask(Map<String, Object> map) {
        // The Dialog task class marks the whitelist step; onSuccess maps it to
        // afterEnableWhiteMode.
        SetWifiAclPolicyDialogTask task = new SetWifiAclPolicyDialogTask(context);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        taskList.add(task);
    }

    private void listenRemoteContrl() {
        // Registered in onResume and removed in onPause, so replies arriving while the page is
        // paused are not handled here.
        AppUtil.addMqttListener(context, this);
    }

    private void unListenRemoteControl() {
        AppUtil.removeMqttListener();
    }

    private void doLocalLogin() {
        // The result only shows a retry prompt in onActivityResult; the failed request is not
        // resent.
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_ROUTER_LOGIN);
    }

    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void showLoadingDialog(String message) {
        // A dialog already showing is reused, so consecutive requests in the enable chain do not
        // stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    private void dismissLoadingDialog() {
        // Called on any MQTT message, on connection loss and on publish failure, whichever request
        // started the dialog.
        AppUtil.dismissDialogWithDefaultDelay(dialog);
    }

    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String jsonMsg = message.toString();
                // Messages containing none of the rcUriList keywords are ignored, so traffic for
                // other pages does not reach dispatchMessage.
                if (AppUtil.containsAnyKeyword(rcUriList, jsonMsg)) {
                    MessageResponseModel messageResponseModel = AppUtil.fromJson(jsonMsg, MessageResponseModel.class);
                    BaseResponseModel responseModel = messageResponseModel.getRes().getBody();
                    if (jsonMsg.indexOf("/api/devices/wifi_acl/get_policy") >= 0) {
                        AppUtil.stopMqttTimeoutTimer();
                    }
                    // Code 0 is success, code 2 sends the user to cloud account login, and any
                    // other code shows the reply's message if it has one.
                    switch (responseModel.getCode()) {
                        case 0:
                            dispatchMessage(message, jsonMsg);
                            break;

                        case 2:
                            doCloudAccountLogin();
                            break;

                        default:
                            if (!TextUtils.isEmpty(responseModel.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, responseModel.getMsg());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchMessage(MqttMessage message, String jsonMsg) {
        // Routing searches the whole reply text for an API path, and the first matching branch
        // wins. The two set_policy branches are told apart only by tmpPolicy, so a reply arriving
        // after tmpPolicy has changed takes the branch of the newer request.
        if (jsonMsg.indexOf("/api/devices/wifi_acl/get_policy") >= 0) {
            AppUtil.stopMqttTimeoutTimer();
            analysicsWifiAclPolicy(message);
        } else if (jsonMsg.indexOf("/api/devices/wifi_whitelist/get_list") >= 0) {
            analysicsWifiWhiteList(message);
        } else if (jsonMsg.indexOf("/api/devices/wifi_whitelist/remove") >= 0) {
            analysicsRemoveWhite(message);
        } else if (jsonMsg.indexOf("/api/devices/wifi_acl/set_policy") >= 0 && tmpPolicy != 0) {
            // Unlike the LAN path, policy is updated at once rather than when the dialog is
            // dismissed.
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_mode_change_success));
            policy = tmpPolicy;
            addNewWhiteCellDisplayHandler();
        } else if (jsonMsg.indexOf("/api/devices/wifi_whitelist/add") >= 0) {
            // An add reply is only sent by the enable chain, so it always continues to the policy
            // 1 request.
            doEnableWhiteModeTask();
        } else if (jsonMsg.indexOf("/api/devices/wifi_acl/set_policy") >= 0 && tmpPolicy == 0) {
            addCurrentDeviceToWhiteList();
        } else if (jsonMsg.indexOf("/api/devices/devices_all") >= 0) {
            analysicsDevicesAllMessage(jsonMsg);
        }
    }

    private void analysicsDevicesAllMessage(String jsonMsg) {
        try {
            DevicesAllMessageReponse response = AppUtil.fromJson(jsonMsg, DevicesAllMessageReponse.class);
            // A devices reply replaces deviceList and then loads the whitelist with a loading
            // dialog, so names can be resolved.
            deviceList = response.getRes().getBody().getDevices();
            fetchData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void analysicsRemoveWhite(MqttMessage message) {
        // The list is refetched without a loading dialog only after the user dismisses the success
        // dialog.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_of_remove_white)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fetchData(false);
            }
        });
    }

    private void analysicsWifiWhiteList(MqttMessage message) {
        // Unlike the map-based LAN handlers, exceptions here propagate to analysicsMessage's
        // catch, which only prints them.
        FetchWhiteListMessageReponse response = AppUtil.fromJson(message.toString(), FetchWhiteListMessageReponse.class);
        infoList = response.getRes().getBody().getDevList();
        showWhiteList();
    }

    private void analysicsWifiAclPolicy(MqttMessage message) {
        WifiAclPolicyMessageReponse reponse = AppUtil.fromJson(message.toString(), WifiAclPolicyMessageReponse.class);
        policy = reponse.getRes().getBody().getPolicy();
        layoutDisplayControl();
    }

    private void delayAnalysicsMessage(final MqttMessage message) {
        // The message is analysed after the action_delay_500 resource delay, through MainHandler,
        // rather than inside the MQTT callback.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    private void analysicsDevicesAll(Map<String, Object> map) {
        try {
            // LAN counterpart of analysicsDevicesAllMessage: sets deviceList from the map body,
            // then fetches the whitelist with a dialog.
            DeviceAllInfo info = AppUtil.fromMapResponseBody(map, DeviceAllInfo.class);
            deviceList = info.getDevices();
            fetchData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        // Both lists are cleared before listening again, so duplicate checks and reply filtering
        // begin fresh on every visit.
        arrivedList.clear();
        rcUriList.clear();
        listenRemoteContrl();
        delayFetchData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        // Unregistering here means an MQTT reply that arrives while another page is in front is
        // lost, and the next resume refetches everything.
        unListenRemoteControl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.black_list_right_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home arrow closes the page and the refresh item reloads devices and whitelist; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.btn_refresh) {
            fetchAllDevices();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        // Only a failed removal is reported; other LAN failures leave the page as it was.
        if (task instanceof RemoveWhitelistTask) {
            AppUtil.showResponseError(context, response, AppUtil.getStringRes(context, R.string.failure_alert_of_remove_white));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // Any successful LAN result clears a shown error tip, even when the response is null and
        // nothing else happens.
        AppUtil.hideTipMessage(errorLayer);
        if (response != null) {
            // Routing is by task class because the LAN response carries no API path; each class
            // stands for one step.
            if (task instanceof GetWhiteListTask) {
                afterFetchDataSuccess(response);
            } else if (task instanceof RemoveWhitelistTask) {
                afterRemoveDeviceFromWhiteListTaskSuccess();
            } else if (task instanceof SetWifiAclPolicyDialogTask) {
                afterEnableWhiteMode();
            } else if (task instanceof SetWifiAclPolicyTask) {
                afterEnableBlackMode();
            } else if (task instanceof GetWifiAclPolicyTask) {
                afterGetWifiAclPolicy(response);
            } else if (task instanceof WhitelistAddTask) {
                doEnableWhiteModeTask();
            } else if (task instanceof SetWifiAclPolicySilentTask) {
                addCurrentDeviceToWhiteList();
            } else if (task instanceof FetchDevicesTask) {
                analysicsDevicesAll(response);
            }
        }
    }

    private void afterRemoveDeviceFromWhiteListTaskSuccess() {
        // Same follow-up as the MQTT removal reply: refetch silently once the user dismisses the
        // success dialog.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_of_remove_white)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fetchData(false);
            }
        });
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // The router reports the app is not logged in locally, so the router login page is opened
        // with this page's request code.
        doLocalLogin();
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // The remaining error callbacks differ only in the tip text shown in errorLayer.
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void removeDeviceFromWhiteList(WhiteDeviceInfo info) {
        removeFromWhitelist(info);
        doRemoveFromWhitelistTask(info);
    }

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

    @Override
    public void connectionLost() {
        // Clears a dialog that would otherwise stay up waiting for a reply that will not come.
        dismissLoadingDialog();
    }

    @Override
    public void messageArrived(String topic, final MqttMessage message) {
        try {
            // The dialog and tip are cleared for every arriving message, before the duplicate
            // check and the keyword filter.
            dismissLoadingDialog();
            AppUtil.hideTipMessage(errorLayer);
            if (!AppUtil.isDuplicateMessage(arrivedList, message)) {
                delayAnalysicsMessage(message);
            }
        } catch (Exception e) {
            // Any exception here is swallowed without being logged.
            e.getMessage();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both logins only show a prompt asking the user to retry; nothing is refetched
        // automatically.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;

                case RequestCodeConstant.WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
            }
        }
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // Fired only for the timer started by the MQTT get_policy request; it clears the dialog
        // and shows the timeout tip.
        dismissLoadingDialog();
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void onPublishStart(String url, boolean showDialog, String loadingMessage) {
        // Requests started with showDialog false, such as the policy 0 step and the silent
        // refetch, run without a loading dialog.
        if (showDialog) {
            showLoadingDialog(loadingMessage);
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String topic) {

    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed publish brings no reply, so the dialog is cleared here, and no error is shown.
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String topic, Exception e) {
        dismissLoadingDialog();
    }
}
