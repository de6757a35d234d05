/*
 * Runs the screen that adds wifi devices to a whitelist. It loads the device list, keeps only
 * "hostwifi" devices, then fetches the current whitelist, drops devices already on it and shows
 * the rest for selection. The selected MACs are submitted with their hostnames. Every request goes
 * one of two ways: as an MQTT command when remote control is ready, with replies matched through
 * requestTags and routed by endpoint path in handleMessage; or as a local AsyncTask through the
 * dispatcher, with replies in onSuccess and onFailure. Both ways reach the same chain:
 * loadDevices, then device response, then fetchWhiteList, then whitelist response, then
 * buildWhiteList.
 */
package com.calrodor.luzongguan.whitelist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.WhiteListAdapter;
import com.calrodor.luzongguan.activity.AddNewWhiteActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.DeviceAllInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.DevicesAllMessageReponse;
import com.calrodor.luzongguan.bean.FetchWhiteListMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WhiteDeviceAllInfo;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.model.primary.DefaultTaskDispatcher;
import com.calrodor.luzongguan.model.primary.TaskDispatcher;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchDevicesTask;
import com.calrodor.luzongguan.task.GetWhiteListTask;
import com.calrodor.luzongguan.task.SetWifiAclPolicyLoadingTask;
import com.calrodor.luzongguan.task.WhitelistAddTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.addwhite.AddWhiteView;
import com.calrodor.luzongguan.addwhite.AddWhiteViewImpl;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class WhiteListPresenter implements WhiteListAdapter.WhiteListSelectListener, WhiteListView, BaseNetworkTask.ResultCallback, PublishCallback, SangoMsgService.SangoMsgListener, CustomItemSelectWidget.StateChangeListener, BottomAlertDialog.BottomAlertListener {

    /**
     * Built in the constructor. It draws the list and selection and supplies the tip layer that
     * every command and tip message uses.
     */
    private AddWhiteView listView;
    /**
     * Latest device list, filtered to "hostwifi". buildWhiteList also removes whitelisted entries
     * from it in place, and findHostname reads it later.
     */
    private List<DeviceInfo> devices;
    private List<WhiteDeviceInfo> whiteDevices;
    /**
     * Rows on screen. loadDevices clears it before each reload and buildWhiteList appends to it,
     * so rows never pile up across reloads.
     */
    private List<WhiteDeviceInfo> displayedWhiteDevices;
    /**
     * MACs the user checked. The same instance goes to the view and is returned by
     * getSelectedMacs, so changes are shared rather than copied.
     */
    private List<String> selectedMacs;
    /**
     * Set only by onUpdateComplete when a policy change finishes outside a submit; reset() clears
     * it.
     */
    private boolean refreshing = false;
    /**
     * Tells onUpdateComplete that the policy change belongs to a submit, so it finishes instead of
     * reloading.
     */
    private boolean submitting = false;
    /**
     * When true, a finished submit closes the page.
     */
    private boolean confirmRequired = false;
    private Context context;
    private List<AsyncTask> tasks;
    private TaskDispatcher model;
    private BottomProgressDialog progressDialog;
    /**
     * Passed to AppUtil.isDuplicateMessage so a repeated MQTT message is handled once.
     */
    private List<String> messageFilters;
    /**
     * Handed to every publishCommand call and searched in incoming message text, so only replies
     * whose text contains one of these tags are processed.
     */
    private List<String> requestTags;

    /**
     * The context is later cast to AddNewWhiteActivity for logins and finish(), so it must be that
     * activity.
     */
    public WhiteListPresenter(Context context, List<AsyncTask> tasks) {
        this.displayedWhiteDevices = new ArrayList<>();
        this.selectedMacs = new ArrayList<>();
        this.messageFilters = new ArrayList<>();
        this.requestTags = new ArrayList<>();
        this.context = context;
        this.tasks = tasks;
        model = new DefaultTaskDispatcher();
        listView = new AddWhiteViewImpl(context);
    }

    /**
     * Only these four task types send the user to router login; a login error from any other task
     * is ignored.
     */
    private void handleNoneLogin(final AsyncTask task) {
        if (task instanceof WhitelistAddTask
                || task instanceof FetchDevicesTask
                || task instanceof GetWhiteListTask
                || task instanceof SetWifiAclPolicyLoadingTask) {
            requestLogin();
        }
    }

    private void requestLogin() {
        AppUtil.gotoRouterLogin(context, (AddNewWhiteActivity) context, RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * Each whitelist entry removes at most one device whose MAC matches ignoring case. Example:
     * devices A, B, C and whitelist "b" leave A and C, which become the shown rows.
     */
    private void buildWhiteList() {
        if (whiteDevices != null && !whiteDevices.isEmpty()) {
            for (WhiteDeviceInfo info : whiteDevices) {
                Iterator<DeviceInfo> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    DeviceInfo current = iterator.next();
                    if (current.getMac().equalsIgnoreCase(info.getMac())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // Each row carries only hostname and MAC; conn_type is set later by addWhiteDevices.
        for (DeviceInfo info : devices) {
            WhiteDeviceInfo whiteDevice = new WhiteDeviceInfo();
            whiteDevice.setHostName(info.getHostname());
            whiteDevice.setMac(info.getMac());
            whiteDevice.setHostName(info.getHostname());
            displayedWhiteDevices.add(whiteDevice);
        }
        listView.showDeviceList(displayedWhiteDevices, selectedMacs, this);
    }

    /**
     * Creates a dialog only when none is showing, so back-to-back publishes do not stack dialogs.
     */
    private void showLoading(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    private void dismissLoading() {
        AppUtil.dismissDialogWithDefaultDelay(progressDialog);
    }

    /**
     * Reply code 0 is routed by endpoint, code 2 starts cloud login, and any other code shows the
     * reply's msg if it is non-empty. Any exception, such as a parse error, is printed and the
     * message is dropped.
     */
    private void handleMessage(MqttMessage message) {
        if (message != null) {
            try {
                String jsonString = message.toString();
                if (AppUtil.containsAnyKeyword(requestTags, jsonString)) {
                    MessageResponseModel msg = AppUtil.fromJson(jsonString, MessageResponseModel.class);
                    BaseResponseModel baseRes = msg.getRes().getBody();
                    switch (baseRes.getCode()) {
                        case 0:
                            dispatchResponse(message, jsonString);
                            break;
                        case 2:
                            startLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(baseRes.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, baseRes.getMsg());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLogin() {
        AppUtil.gotoCloudLogin(context, (AddNewWhiteActivity) context, RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * The first endpoint path found in the raw text wins. A reply that matches none of the four
     * paths is ignored.
     */
    private void dispatchResponse(MqttMessage message, String jsonString) {
        if (jsonString.indexOf("/api/devices/wifi_whitelist/add") >= 0) {
            onAddWhiteSuccess(message);
        } else if (jsonString.indexOf("/api/devices/devices_all") >= 0) {
            onDevicesFetched(message);
        } else if (jsonString.indexOf("/api/devices/wifi_whitelist/get_list") >= 0) {
            onWhiteListFetched(message);
        } else if (jsonString.indexOf("/api/devices/wifi_acl/set_policy") >= 0) {
            onPolicySet(message);
        }
    }

    /**
     * The content is not read; only completion matters.
     */
    private void onPolicySet(MqttMessage message) {
        onUpdateComplete();
    }

    private void onWhiteListFetched(MqttMessage message) {
        FetchWhiteListMessageReponse whiteList = AppUtil.fromJson(message.toString(), FetchWhiteListMessageReponse.class);
        this.whiteDevices = whiteList.getRes().getBody().getDevList();
        buildWhiteList();
    }

    /**
     * Same filtering as onDevicesLoaded on the task path. The whitelist is fetched only after
     * devices are known, because buildWhiteList subtracts it from them.
     */
    private void onDevicesFetched(MqttMessage message) {
        DevicesAllMessageReponse devices = AppUtil.fromJson(message.toString(), DevicesAllMessageReponse.class);
        this.devices = devices.getRes().getBody().getDevices();
        if (this.devices != null) {
            final Iterator<DeviceInfo> iterator = this.devices.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().getConn_type().equals("hostwifi")) {
                    iterator.remove();
                }
            }
        }
        fetchWhiteList();
    }

    /**
     * After the success dialog closes, devices are reloaded without a dialog. This clears the
     * selection and drops the newly whitelisted devices from the list.
     */
    private void onAddWhiteSuccess(MqttMessage message) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_of_add_white)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadDevices(false);
            }
        });
    }

    /**
     * Matches MAC ignoring case and returns "unknown" when the list is null or empty or no device
     * matches.
     */
    private String findHostname(String mac) {
        String hostname = "unknown";
        if (devices != null && !devices.isEmpty()) {
            for (DeviceInfo info : devices) {
                if (info.getMac().equalsIgnoreCase(mac)) {
                    hostname = info.getHostname();
                    break;
                } else {
                    continue;
                }
            }
        }
        return hostname;
    }

    /**
     * Handling is delayed by the action_delay_500 resource value, posted through MainHandler.
     */
    private void retryHandleMessage(final MqttMessage message) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    @Override
    public void bindSelectionListener() {
        listView.setSelectStateListener((CustomItemSelectWidget.StateChangeListener) this);
    }

    /**
     * On the remote path the command is sent without a loading dialog. Either path ends in
     * onUpdateComplete, through onPolicySet or through onSuccess with SetWifiAclPolicyLoadingTask.
     */
    @Override
    public void setPolicy(int policy) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("policy", policy);
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/wifi_acl/set_policy",
                    false, false, null, parameters, getContentView(), requestTags, this);
        } else {
            model.startTaskWithParams(context, this, tasks, parameters);
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    @Override
    public void setConfirmRequired(boolean required) {
        this.confirmRequired = required;
    }

    @Override
    public void setSubmitting(boolean submitting) {
        this.submitting = submitting;
    }

    /**
     * Clearing requestTags means replies to earlier commands no longer pass the keyword check in
     * handleMessage.
     */
    @Override
    public void reset() {
        refreshing = false;
        submitting = false;
        confirmRequired = false;

        messageFilters.clear();
        requestTags.clear();
    }

    /**
     * Example: selected "aa" becomes {mac "aa", conn_type "hostwifi", hostName from devices or
     * "unknown"} inside parameters under "devList". Exceptions are printed and nothing is sent.
     */
    @Override
    public void addWhiteDevices() {
        try {
            Map<String, Object> parameters = new HashMap<>();
            List<WhiteDeviceInfo> deviceList = new ArrayList<>();
            for (String mac : selectedMacs) {
                WhiteDeviceInfo info = new WhiteDeviceInfo();
                info.setMac(mac);
                info.setConn_type("hostwifi");
                info.setHostName(findHostname(mac));
                deviceList.add(info);
            }
            parameters.put("devList", deviceList);
            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.publishCommand(context, "/api/devices/wifi_whitelist/add", false, true, AppUtil.getStringRes(context, R.string.loading_message_add_to_white), parameters, getContentView(), requestTags, this);
            } else {
                model.startTaskWithMap(context, this, parameters, tasks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears selection and rows before requesting, so the coming buildWhiteList starts from empty.
     * showDialog decides whether a loading message is supplied.
     */
    @Override
    public void loadDevices(boolean showDialog) {
        selectedMacs.clear();
        displayedWhiteDevices.clear();
        listView.resetSelection();
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/devices/devices_all", true, showDialog, showDialog ? AppUtil.getStringRes(context, R.string.loading_message_fetch_devices) : null, null, getContentView(), requestTags, this);
        } else {
            model.startTaskWithFlag(context, this, tasks, showDialog);
        }
    }

    /**
     * Task-path counterpart of onDevicesFetched. It parses the map body, keeps "hostwifi" devices,
     * then fetches the whitelist.
     */
    public void onDevicesLoaded(Map<String, Object> resBody) {
        try {
            DeviceAllInfo devices = AppUtil.fromMapResponseBody(resBody, DeviceAllInfo.class);
            this.devices = devices.getDevices();
            if (this.devices != null) {
                final Iterator<DeviceInfo> iterator = this.devices.iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().getConn_type().equals("hostwifi")) {
                        iterator.remove();
                    }
                }
            }
            fetchWhiteList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there are no devices, so the cleared list stays empty and no whitelist
     * request is made.
     */
    private void fetchWhiteList() {
        if (this.devices != null && !this.devices.isEmpty()) {
            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.publishCommand(context, "/api/devices/wifi_whitelist/get_list", true, true, AppUtil.getStringRes(context, R.string.loading_message_fetch_white_devices), null, getContentView(), requestTags, this);
            } else {
                model.startTask(context, this, tasks);
            }
        }
    }

    /**
     * Task-path counterpart of onWhiteListFetched.
     */
    public void onWhiteListLoaded(Map<String, Object> resBody) {
        try {
            WhiteDeviceAllInfo whiteList = AppUtil.fromMapResponseBody(resBody, WhiteDeviceAllInfo.class);
            whiteDevices = whiteList.getDevList();
            buildWhiteList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindWhiteListener() {
        this.listView.showGiveUpDialog((BottomAlertDialog.BottomAlertListener) this);
    }

    @Override
    public List<String> getSelectedMacs() {
        return this.selectedMacs;
    }

    /**
     * Unregisters this presenter from MQTT messages; showAddDialog registers it. Without
     * registration, remote replies never reach messageArrived.
     */
    @Override
    public void hideLoading() {
        AppUtil.removeMqttListener();
    }

    @Override
    public void showAddDialog() {
        AppUtil.addMqttListener(context, this);
    }

    @Override
    public ViewGroup getContentView() {
        return this.listView.getTipLayer();
    }

    /**
     * Select-all toggle. Checked selects every shown MAC, unchecked selects none, and nothing
     * happens while devices is null or empty.
     */
    @Override
    public void onStateChanged(boolean checked) {
        try {
            if (this.devices != null && !this.devices.isEmpty()) {
                this.selectedMacs.clear();
                if (checked) {
                    for (WhiteDeviceInfo info : this.displayedWhiteDevices) {
                        this.selectedMacs.add(info.getMac());
                    }
                }
                listView.updateSelection(this.displayedWhiteDevices, this.selectedMacs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

    }

    /**
     * Only a failed whitelist add shows an error; other task failures are silent.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> body) {
        if (task instanceof WhitelistAddTask) {
            AppUtil.showResponseError(context, body, AppUtil.getStringRes(context, R.string.failure_alert_of_add_white));
        }
    }

    /**
     * The tip is hidden first. A null body is ignored for every task type.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> body) {
        AppUtil.hideTipMessage(getContentView());
        if (body != null) {
            if (task instanceof SetWifiAclPolicyLoadingTask) {
                onUpdateComplete();
            } else if (task instanceof FetchDevicesTask) {
                onDevicesLoaded(body);
            } else if (task instanceof GetWhiteListTask) {
                onWhiteListLoaded(body);
            } else if (task instanceof WhitelistAddTask) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_of_add_white)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadDevices(false);
                    }
                });
            }
        }
    }

    /**
     * Outside a submit, a finished policy change marks refreshing and reloads with a dialog.
     * Inside a submit, it clears submitting and closes the page only when confirmRequired is set.
     */
    private void onUpdateComplete() {
        if (!submitting) {
            refreshing = true;
            loadDevices(true);
        } else {
            submitting = false;
            if (confirmRequired) {
                listView.finishPage();
            }
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        handleNoneLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(getContentView(), AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(getContentView(), AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(getContentView(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * The view is redrawn with the full row list after each toggle so checkbox state stays
     * consistent.
     */
    @Override
    public void onSelectChanged(WhiteDeviceInfo whiteDevice, boolean isChecked) {
        if (isChecked) {
            this.selectedMacs.add(whiteDevice.getMac());
        } else {
            this.selectedMacs.remove(whiteDevice.getMac());
        }
        listView.updateSelection(this.displayedWhiteDevices, this.selectedMacs);
    }

    @Override
    public void doBtn1Click(Object extra) {

    }

    /**
     * Discards the selection and closes the activity.
     */
    @Override
    public void doBtn2Click(Object extra) {
        selectedMacs.clear();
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
        dismissLoading();
    }

    /**
     * Loading and tip are dismissed for every arriving message. Only messages not already filtered
     * are handled, after a delay.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            dismissLoading();
            AppUtil.hideTipMessage(this.listView.getTipLayer());
            if (!AppUtil.isDuplicateMessage(messageFilters, message)) {
                retryHandleMessage(message);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    /**
     * A loading dialog is shown only when the publish asks for a delay, using the supplied
     * message.
     */
    @Override
    public void onPublishStart(String command, boolean withDelay, String message) {
        if (withDelay) {
            showLoading(message);
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String command) {

    }

    /**
     * A failed publish only closes the loading dialog; nothing is retried.
     */
    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        dismissLoading();
    }

    @Override
    public void onPublishException(String cmd, Exception exp) {
        dismissLoading();
    }
}
