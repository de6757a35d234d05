/*
 * Shows and edits a router's smart QoS settings: upload and download bandwidth limits, a per-host
 * percentage, and whether QoS runs in smart or manual mode. Each read or write goes one of two
 * ways. If AppUtil.isRemoteControlReady is true, it publishes an MQTT command and the reply comes
 * back through messageArrived. Otherwise it runs an AsyncTask over the LAN, and the result comes
 * back through onSuccess or onFailure. Both routes end in the same handlers, which fill the info
 * and config fields and refresh the labels, banner and alerts. The edit dialogs work only after a
 * config with mode "smart" has arrived.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.QoSConfig;
import com.calrodor.luzongguan.bean.QoSConfigMessageReponse;
import com.calrodor.luzongguan.bean.SmartQoSConfigMessageReponse;
import com.calrodor.luzongguan.bean.SmartQosConfigInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.QosConfigGetTask;
import com.calrodor.luzongguan.task.SetQosConfigTask;
import com.calrodor.luzongguan.task.GetSmartQosTask;
import com.calrodor.luzongguan.task.SetSmartQosTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.util.WifiOptions;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;
import com.calrodor.luzongguan.widget.BandwidthLimitDialog;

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
 * 智能流控
 */
@EActivity(R.layout.act_smart_qos)
public class SmartQosActivity extends BaseActivity implements SangoMsgService.SangoMsgListener, BaseNetworkTask.ResultCallback, MqttTimeoutListener, PublishCallback,
        ItemsSelectDialog.ItemExchangeListener, BandwidthLimitDialog.BandwidthLimitListener {

    private static final String TAG = SmartQosActivity.class.getSimpleName();

    /**
     * Smart QoS values last fetched or edited. It stays null until the first reply or the first
     * bandwidth edit. The bandwidth dialog, the percent request and the labels all read it.
     */
    private SmartQosConfigInfo info;
    /**
     * General QoS settings (enable flag and mode) from the config get_config reply. canDoAction
     * and the manual-mode banner depend on it, and both dialogs are blocked until it arrives.
     */
    private QoSConfig config;
    /**
     * Handed to AppUtil.isDuplicateMessage to drop MQTT messages already handled. It is cleared on
     * each resume.
     */
    private List<String> arrivedList = new ArrayList<>();
    /**
     * Handed to every publishCommand call. analysicsMessage handles only messages whose text
     * contains one of its entries, and it is cleared on each resume.
     */
    private List<String> rcUriList = new ArrayList<>();

    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.up_limit)
    TextView upLimit;
    @ViewById(R.id.down_limit)
    TextView downLimit;
    @ViewById(R.id.limit_percent)
    TextView limitPercent;
    @ViewById(R.id.not_smart_qos_mode)
    ViewGroup notSmartQosMode;

    @ViewById(R.id.need_setting_alert)
    TextView needSettingAlert;

    @ViewById(R.id.bottom)
    ViewGroup bottom;

    /**
     * A single click handler for the three actions. Each action checks its own preconditions in
     * the method it calls.
     */
    @Click({R.id.bandwidth_setting, R.id.btn_enable, R.id.bandwidth_percent})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.bandwidth_setting:
                showBandwidthSettingDialog();
                break;
            case R.id.btn_enable:
                enableSmartQoS();
                break;
            case R.id.bandwidth_percent:
                showLimitPercentDialog();
                break;
        }
    }

    /**
     * Asks the router to turn QoS on in "smart" mode. On success, a dialog opens, and when it is
     * dismissed the general config is fetched again so the manual-mode banner can hide.
     */
    private void enableSmartQoS() {
        Map<String, Object> params = new HashMap<>();
        params.put("enable", true);
        params.put("mode", "smart");

        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/qos/config/set_config", false, true, AppUtil.getStringRes(context, R.string.loading_enable_smart_qos_mode), params, errorLayer, rcUriList, this);
        } else {
            startLanEnableHandMode(params);
        }
    }

    /**
     * LAN route for the QoS mode change. The task reports back through onSuccess or onFailure with
     * SetQosConfigTask as the source, and it is added to taskList like the other LAN tasks.
     */
    private void startLanEnableHandMode(Map<String, Object> params) {
        SetQosConfigTask setQosTask = new SetQosConfigTask(context);
        setQosTask.setCallback(this);
        setQosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(setQosTask);
    }

    /**
     * Runs once the injected views are bound. Both fetches start only if checkRouterStatus passes;
     * otherwise no request is sent and the page keeps its layout defaults.
     */
    @AfterViews
    void init() {
        initToolbar();
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            delayFetchConfig(true);
        }
    }

    /**
     * Posts both fetches to the main handler after the action_delay resource value. The general
     * QoS fetch is queued before the smart QoS fetch, and both use the same loading flag.
     */
    private void delayFetchConfig(final boolean isShowLoading) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchQoSConfig(isShowLoading);
                fetchConfig(isShowLoading);
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * Only this fetch starts the MQTT timeout timer. The get_config reply stops it in
     * analysicsMessage. If no reply arrives, onMqttMessageArrivedTimeout closes the loading dialog
     * and shows a timeout tip.
     */
    private void fetchQoSConfig(boolean isShowLoading) {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(context, "/api/qos/config/get_config", true, isShowLoading,
                    isShowLoading ?
                            AppUtil.getStringRes(context, R.string.loading_fetch_qos_config) : null,
                    null, errorLayer, rcUriList, this);
        } else {
            startLanFetchQoSConfig(isShowLoading);
        }
    }

    private void startLanFetchQoSConfig(boolean isShowLoading) {
        QosConfigGetTask qosGetTask = new QosConfigGetTask(context);
        qosGetTask.setShowDialog(isShowLoading);
        qosGetTask.setListener(this);
        qosGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(qosGetTask);
    }

    /**
     * Requests the smart QoS values. Over MQTT the reply is handled in dispatchMessage; over the
     * LAN it is handled in analysicsSmartQos through onSuccess. No timeout timer is started here.
     */
    private void fetchConfig(boolean isShowLoading) {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/qos/smart/get_config", true, isShowLoading,
                    isShowLoading ?
                            AppUtil.getStringRes(context, R.string.loading_fetch_qos_config) : null,
                    null, errorLayer, rcUriList, this);
        } else {
            startLanFetchConfig(isShowLoading);
        }
    }

    private void startLanFetchConfig(boolean isShowLoading) {
        GetSmartQosTask smartGetTask = new GetSmartQosTask(context);
        smartGetTask.setCallback(this);
        smartGetTask.setShowDialog(isShowLoading);
        smartGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(smartGetTask);
    }

    /**
     * Opens the bandwidth dialog only when the general config says mode "smart"; otherwise a
     * notice is shown instead. info is handed over as is, so it may still be null. The limits the
     * user picks come back through setSpeedLimit.
     */
    void showBandwidthSettingDialog() {
        if (canDoAction()) {
            BandwidthLimitDialog dialog = new BandwidthLimitDialog(context, R.style.BottomActionPopDialog);
            dialog.setListener(this);
            dialog.setConfig(info);
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context, dialog);
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_smart_qos_mode_can_not_execute));
        }
    }

    /**
     * Returns true only when config is present and its mode is "smart". While config is still
     * null, the exception is caught and the result stays false.
     */
    private boolean canDoAction() {
        boolean canDoAction = false;
        try {
            canDoAction = "smart".equals(config.getMode());
        } catch(Exception e) {
            e.printStackTrace();
        }

        return canDoAction;
    }

    /**
     * Offers the keys of WifiOptions.thresholdValues as choices, with the label's current text
     * preselected. The picked key comes back through onItemExchange.
     */
    void showLimitPercentDialog() {
        if (canDoAction()) {
            showItemSelect(AppUtil.toStringArray(WifiOptions.thresholdValues.keySet().toArray()), WifiOptions.channel24Values, limitPercent.getText().toString(), limitPercent);
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_smart_qos_mode_can_not_execute));
        }
    }

    private void showItemSelect(String[] items, Map<Object, Object> extras, String selectedItem, View anchorView) {
        ItemsSelectDialog dialog = new ItemsSelectDialog(context, R.style.BottomActionPopDialog);
        dialog.setItemListener(this);
        dialog.setItems(items);
        dialog.setAnchorView(anchorView);
        dialog.setExtras(extras);
        dialog.setSelectedItem(selectedItem);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(AppUtil.getStringRes(context, R.string.page_title_smart_qos));
    }

    /**
     * Only the smart QoS get and set tasks lead to the router login page. A login error from
     * either general QoS task is ignored here.
     */
    private void dispatchLogin(AsyncTask task) {
        if(task instanceof GetSmartQosTask || task instanceof SetSmartQosTask) {
            doLocalLogin();
        }
    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.SMART_QOS_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * LAN result for the smart QoS fetch. An empty body becomes a default SmartQosConfigInfo, so
     * displayPageInfo always has an object to read.
     */
    private void analysicsSmartQos(Map<String, Object> json) {
        try {
            info = AppUtil.fromMapResponseBody(json, SmartQosConfigInfo.class);
            if (info == null) {
                info = new SmartQosConfigInfo();
            }

            displayPageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alert shows when either limit is 0. A limit label changes only when its value is
     * nonzero, so a zero keeps the text the label already had. The percent label looks up
     * thresholdNames by the integer part of host_perct; for example, 50.0 uses key 50. Any
     * exception stops the remaining updates.
     */
    private void displayPageInfo() {
        try {
            boolean isNotConfig = info.getG_wan_upload() == 0 || info.getG_wan_download() == 0;
            needSettingAlert.setVisibility(isNotConfig ? ViewGroup.VISIBLE : ViewGroup.GONE);
            if (info.getG_wan_upload() != null && info.getG_wan_upload() != 0d) {
                upLimit.setText(AppUtil.formatKilobits(info.getG_wan_upload().longValue(), "#.##") + "Mbit/s");
            }

            if (info.getG_wan_download() != null && info.getG_wan_download() != 0d) {
                downLimit.setText(AppUtil.formatKilobits(info.getG_wan_download().longValue(), "#.##") + "Mbit/s");
            }

            if (info.getHost_perct() != 0d) {
                limitPercent.setText(WifiOptions.thresholdNames.get(info.getHost_perct().intValue()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the "up" and "down" values from the bandwidth dialog, stores them in info, and sends
     * them with the current host percentage. If either key is missing, its longValue call throws,
     * the catch ends the method, and nothing is sent.
     */
    private void startSetSpeedLimit(Map<String, Double> json) {
        try {
            if (info == null) {
                info = new SmartQosConfigInfo();
            }

            info.setG_wan_download(json.get("down"));
            info.setG_wan_upload(json.get("up"));
            info.setHost_perct(info.getHost_perct());

            Map<String, Object> params = new HashMap<>();
            params.put("g_wan_upload", info.getG_wan_upload());
            params.put("g_wan_download", info.getG_wan_download());
            params.put("host_perct", info.getHost_perct());

            // A zero limit shows the none-set text, yet 0 is still sent in params. For example, up
            // 0 and down 20000 sends both numbers but labels only the download.
            if(json.get("up").longValue() != 0) {
                upLimit.setText(AppUtil.formatKilobits(json.get("up").longValue(), "#.##") + "Mbit/s");
            } else {
                upLimit.setText(AppUtil.getStringRes(context, R.string.none_bandwidth_speedlimit_set));
            }

            if(json.get("down").longValue() != 0) {
                downLimit.setText(AppUtil.formatKilobits(json.get("down").longValue(), "#.##") + "Mbit/s");
            } else {
                downLimit.setText(AppUtil.getStringRes(context, R.string.none_bandwidth_speedlimit_set));
            }

            startSmartQosSetTask(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the smart QoS write by the same remote-or-LAN test as the reads. Both the bandwidth
     * edit and the percent edit go through here.
     */
    private void startSmartQosSetTask(Map<String, Object> params) {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/qos/smart/set_config", false, true, AppUtil.getStringRes(context, R.string.loading_setting_smart_qos_config), params, errorLayer,
                    rcUriList, this);
        } else {
            startLanSmartQosSetTask(params);
        }
    }

    /**
     * Closes the shared loading dialog after AppUtil's default delay. It is called on replies,
     * connection loss, timeouts and publish errors.
     */
    private void dismissLoadingDialog() {
        AppUtil.dismissDialogWithDefaultDelay(dialog);
    }

    /**
     * The MQTT loading dialog. It is created only in showLoadingDialog and reused while it is
     * still showing.
     */
    private BottomProgressDialog dialog;

    /**
     * Creates a dialog only if none is showing, so overlapping publishes share one dialog and its
     * first message.
     */
    private void showLoadingDialog(String message) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    /**
     * LAN route for smart QoS writes. Success shows a dialog and then fetches again; failure shows
     * the response error.
     */
    private void startLanSmartQosSetTask(Map<String, Object> params) {
        SetSmartQosTask smartSetTask = new SetSmartQosTask(context);
        smartSetTask.setCallback(this);
        smartSetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Turns the picked label back into a value through WifiOptions.thresholdValues and sends it
     * with the limits already in info. If info is still null, the exception is caught and no
     * request is made.
     */
    private void startSetLimitPercentTask(Object limitPercent) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("host_perct", WifiOptions.thresholdValues.get(limitPercent.toString()));
            params.put("g_wan_upload", info.getG_wan_upload());
            params.put("g_wan_download", info.getG_wan_download());

            startSmartQosSetTask(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an MQTT reply and handles it only if it matches one of this page's published URIs.
     * Parse or field errors are caught, so a bad message is dropped.
     */
    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String jsonString = message.toString();
                if(AppUtil.containsAnyKeyword(rcUriList, jsonString)) {
                    MessageResponseModel baseMessageResponseModel = AppUtil.fromJson(jsonString, MessageResponseModel.class);
                    BaseResponseModel response = baseMessageResponseModel.getRes().getBody();
                    // The QoS get_config reply ends the wait started in fetchQoSConfig, whatever its code.
                    if(jsonString.indexOf("/api/qos/config/get_config") >= 0) {
                        AppUtil.stopMqttTimeoutTimer();
                    }
                    // A code of 0 means success and goes to dispatchMessage, and 2 opens cloud
                    // account login. Any other code shows the server's message if it has one and
                    // is otherwise ignored.
                    switch (response.getCode()) {
                        case 0:
                            dispatchMessage(message, jsonString);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if(!TextUtils.isEmpty(response.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, response.getMsg());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result comes back in onActivityResult with the cloud login request code.
     */
    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.SMART_QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * Picks the handler by which API path the JSON text contains. An empty smart config body
     * becomes a default object before display, as on the LAN route.
     */
    private void dispatchMessage(MqttMessage message, String jsonString) {
        if(jsonString.indexOf("/api/qos/smart/get_config") >= 0) {
            SmartQoSConfigMessageReponse responseModel = AppUtil.fromJson(jsonString, SmartQoSConfigMessageReponse.class);
            info = responseModel.getRes().getBody();
            if (info == null) {
                info = new SmartQosConfigInfo();
            }

            displayPageInfo();
        } else if(jsonString.indexOf("/api/qos/smart/set_config") >= 0) {
            analysicsSmartQosInfoSetSuccess();
        } else if(jsonString.indexOf("/api/qos/config/set_config") >=0) {
            analysicsQosConfigSetConfigSuccessMessage();
        } else if(jsonString.indexOf("/api/qos/config/get_config") >= 0) {
            AppUtil.stopMqttTimeoutTimer();
            analysicsQoSConfigMessage(message);
        }
    }

    /**
     * MQTT success for turning on smart mode. After the dialog closes, the general config is
     * fetched again without a loading dialog, and the result updates the banner.
     */
    private void analysicsQosConfigSetConfigSuccessMessage() {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_enable_smart_qos_mode_success))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchQoSConfig(false);
                    }
                });
    }

    /**
     * Replaces config with the MQTT reply body and updates the banner. Exceptions here reach the
     * catch in analysicsMessage.
     */
    private void analysicsQoSConfigMessage(MqttMessage message) {
        QoSConfigMessageReponse reponse = AppUtil.fromJson(message.toString(), QoSConfigMessageReponse.class);
        config = reponse.getRes().getBody();
        noneSmartQosModeDisplayControl();
    }

    /**
     * LAN result for the general config fetch. It fills config the same way as the MQTT route.
     */
    private void analysicsQoSConfig(Map<String, Object> json) {
        try {
            config = AppUtil.fromMapResponseBody(json, QoSConfig.class);
            noneSmartQosModeDisplayControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when QoS is enabled, so a disabled config leaves the banner as it was. Mode
     * "manual" shows the banner and the enable bar, and any other mode hides both.
     */
    private void noneSmartQosModeDisplayControl() {
        if (config.isEnable()) {
            if ("manual".equals(config.getMode())) {
                showNoneSmartQosAlert();
            } else {
                hideNoneSmartQoSAlert();
            }
        }
    }

    private void showNoneSmartQosAlert() {
        notSmartQosMode.setVisibility(ViewGroup.VISIBLE);
        bottom.setVisibility(ViewGroup.VISIBLE);
    }

    private void hideNoneSmartQoSAlert() {
        notSmartQosMode.setVisibility(ViewGroup.GONE);
        bottom.setVisibility(ViewGroup.GONE);
    }

    /**
     * Delays parsing by the action_delay_500 resource so that messageArrived returns at once.
     */
    private void delayAnalysicsMessage(final MqttMessage message) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    /**
     * Builds the failure text from the fixed string plus the server's msg on a new line, if
     * present. A parse failure means no dialog is shown.
     */
    private void handleQosConfigSetTaskFailure(Map<String, Object> json) {
        try {
            String message = AppUtil.getStringRes(context, R.string.alert_enable_smart_qos_mode_failure);
            BaseResponseModel baseResponse = AppUtil.fromMapResponseBody(json, BaseResponseModel.class);
            if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                message += "\n" + baseResponse.getMsg();
            }
            AppUtil.showCustomDialogWithDefaultDelay(context, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the response error from the failed LAN write, with a fixed fallback string.
     */
    private void handleSmartQosInfoSetTaskFailure(Map<String, Object> json) {
        AppUtil.showResponseError(context, json, AppUtil.getStringRes(context, R.string.alert_setting_smart_qos_info_failure));
    }

    /**
     * Clears the duplicate and URI lists, then registers for MQTT messages. Replies to commands
     * published before a pause are therefore no longer matched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        arrivedList.clear();
        rcUriList.clear();
        listenRemoteControl();
    }

    /**
     * Removes the MQTT listener, so messages that arrive while paused are not seen by this page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        unListenRemoteControl();
    }

    private void listenRemoteControl() {
        AppUtil.addMqttListener(context, this);
    }

    private void unListenRemoteControl() {
        AppUtil.removeMqttListener();
    }

    /**
     * The toolbar's home arrow closes the page; all other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Callback from BandwidthLimitDialog with the chosen "up" and "down" values.
     */
    @Override
    public void setSpeedLimit(Map<String, Double> json) {
        startSetSpeedLimit(json);
    }

    /**
     * Failures are handled only for the two write tasks. A failed LAN fetch gets no message here.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> json) {
        if(task instanceof SetSmartQosTask) {
            handleSmartQosInfoSetTaskFailure(json);
        } else if(task instanceof SetQosConfigTask) {
            handleQosConfigSetTaskFailure(json);
        }
    }

    /**
     * The error tip is hidden first, for any successful task. Then the result is routed by task
     * class to the same handlers the MQTT replies use.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> json) {
        AppUtil.hideTipMessage(errorLayer);
        if(task instanceof GetSmartQosTask) {
            analysicsSmartQos(json);
        } else if(task instanceof SetSmartQosTask) {
            analysicsSmartQosInfoSetSuccess();
        } else if(task instanceof QosConfigGetTask) {
            analysicsQoSConfig(json);
        } else if(task instanceof SetQosConfigTask) {
            analysicQosConfigSetSuccess();
        }
    }

    /**
     * LAN success for turning on smart mode. It behaves the same as
     * analysicsQosConfigSetConfigSuccessMessage.
     */
    private void analysicQosConfigSetSuccess() {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_enable_smart_qos_mode_success))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchQoSConfig(false);
                    }
                });
    }

    /**
     * After a smart QoS write succeeds on either route, closing the dialog fetches the values
     * again without a loading dialog, so the labels match the router.
     */
    private void analysicsSmartQosInfoSetSuccess() {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_setting_smart_qos_info_success))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchConfig(false);
                    }
                });
    }

    /**
     * Login errors from the LAN tasks; the routing by task type is in dispatchLogin.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * After a successful router or cloud login, it only tells the user to try again. The request
     * that failed is not resent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.SMART_QOS_CALLBACK_FROM_ROUTER_LOGIN:
                   AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.SMART_QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }

    /**
     * The label is set to the new choice before the request is sent, and it stays set even if the
     * request fails.
     */
    @Override
    public void onItemExchange(View anchorView, Object newValue) {
        limitPercent.setText(newValue.toString());
        startSetLimitPercentTask(newValue);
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

    /**
     * A lost MQTT connection closes any pending loading dialog; no tip is shown.
     */
    @Override
    public void connectionLost() {
        dismissLoadingDialog();
    }

    /**
     * Every arriving message closes the loading dialog and the error tip, even if it is later
     * dropped as a duplicate or a non-match. Parsing waits for delayAnalysicsMessage.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try{
            dismissLoadingDialog();
            AppUtil.hideTipMessage(errorLayer);
            if (!AppUtil.isDuplicateMessage(arrivedList, message)) {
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
     * Fires only when the timer from fetchQoSConfig runs out before a get_config reply arrives.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        dismissLoadingDialog();
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * A loading dialog appears only for publishes that request a receipt, which here are the reads
     * and writes that pass true.
     */
    @Override
    public void onPublishStart(String topic, boolean requireReceipt, String loadingHint) {
        if(requireReceipt) {
            showLoadingDialog(loadingHint);
        }
    }

    @Override
    public void onSuccess(IMqttToken token, String response) {

    }

    /**
     * A failed publish or a publish exception closes the loading dialog, because no reply will
     * arrive to close it.
     */
    @Override
    public void onFailure(IMqttToken token, Throwable cause) {
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String topic, Exception e) {
        dismissLoadingDialog();
    }
}
