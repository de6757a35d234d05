/*
 * Shows and edits a router's Wi-Fi time-switch rule, made of an enabled flag, an off time and an
 * on time. On each resume the rule is fetched: by publishing an MQTT command when remote control
 * is ready, or else by a local AsyncTask. Replies come back through
 * messageArrived/analysicsMessage or onSuccess/onFailure, and both fetch paths end in displayData.
 * Changes from the switch, the time dialog or the remove button go through startWifiConfigSetTask
 * or doSettingRemove to excuteWifiSwitchAction, which picks the same MQTT-or-local route. The
 * fields config, updatedDownTime/updatedUpTime and isDelete carry a pending change across the
 * confirmation dialogs and into the result messages, and after a successful set the rule is
 * fetched again once the success dialog closes.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WifiTimeSwitchConfig;
import com.calrodor.luzongguan.bean.WifiTimeSwitchConfigMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchWifiTimeSwitchTask;
import com.calrodor.luzongguan.task.TimeSwitchConfigSetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.SwitchView;
import com.calrodor.luzongguan.widget.TimeSwitchSettingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@EActivity(R.layout.act_wifi_switch)
public class WifiSwitchActivity extends BaseActivity implements BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener, TimeSwitchSettingDialog.TimeSwitchSettingListener {

    private static final String TAG = WifiSwitchActivity.class.getSimpleName();

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.wifi_switch)
    SwitchView wifiSwitch;

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    @ViewById(R.id.close_time_tip)
    TextView closeTimeTip;

    @ViewById(R.id.close_time)
    TextView closeTime;

    @ViewById(R.id.on_time_tip)
    TextView onTimeTip;

    @ViewById(R.id.on_time)
    TextView onTime;

    @ViewById(R.id.switch_state)
    TextView switchState;

    @ViewById(R.id.none_config)
    ViewGroup noneConfig;

    @ViewById(R.id.current_setting_layer)
    ViewGroup currentSettingLayer;

    @ViewById(R.id.nav)
    ViewGroup nav;

    /**
     * Last rule read from the router. It stays null until a fetch succeeds, and while it is null
     * the switch refuses to change (see wifiTimeSwitchStatusExchange).
     */
    private WifiTimeSwitchConfig config;

    private BottomProgressDialog dialog;

    /**
     * Passed to AppUtil.isDuplicateMessage so that a reply delivered more than once is handled
     * only once.
     */
    private List<String> arrivedList = new ArrayList<>();

    /**
     * Filled by publishCommand and later matched against incoming text in analysicsMessage;
     * messages that contain none of its entries are ignored.
     */
    private List<String> rcUriList = new ArrayList<>();

    /**
     * Times picked in the setting dialog but not yet applied. They are cleared on resume and after
     * a successful set. formatPostData prefers them over config, and they are handed back to the
     * dialog so that reopening it keeps the user's picks.
     */
    private Date updatedDownTime, updatedUpTime;

    private TimeSwitchSettingDialog settingDialog;

    /**
     * Working copies of the picked hour and minute. formatPostData overwrites them from the
     * pending Dates before putting them in the payload.
     */
    private int downHour = 0, downMin = 0, upHour = 5, upMin = 0;

    /**
     * Selects delete wording rather than set wording in the success and failure messages. Only
     * confirming the remove dialog sets it true; every other send path resets it to false.
     */
    private boolean isDelete = false;

    /**
     * First (cancel or re-edit) button of any BottomAlertDialog on this page. The time alert
     * reopens the setting dialog with the pending picks kept. Cancelling the disable dialog turns
     * the switch back on, because the user had already flipped it off. Cancelling removal needs no
     * action.
     */
    @Override
    public void doBtn1Click(Object data) {
        // Only showTimeSettingAlert attaches a Map payload; the other dialogs attach plain string
        // tags.
        if (data instanceof Map) {
            if ("showTimeSettingAlert".equals(((Map) data).get("type"))) {
                showTimeSettingDialog();
            }
        } else {
            String dataStr = data.toString();
            if ("disableWifiSwitch".equals(dataStr)) {
                wifiSwitch.setChecked(true);
            }
        }
    }

    /**
     * Confirm button of the same dialogs. Each branch sets isDelete before sending, so the result
     * message matches the action.
     */
    @Override
    public void doBtn2Click(Object data) {
        String dataStr = data.toString();
        if ("disableWifiSwitch".equals(dataStr)) {
            isDelete = false;
            doWifiSwitchDisableTask();
        } else if ("removeCurrentSetting".equals(dataStr)) {
            isDelete = true;
            doSettingRemove();
        } else if (data instanceof Map) {
            isDelete = false;
            Map dataMap = (Map) data;
            if ("showTimeSettingAlert".equals(dataMap.get("type"))) {
                Map postData = (Map) dataMap.get("data");
                excuteWifiSwitchAction(postData);
            }
        }
    }

    /**
     * Fires when the timer started in fetchConfig runs out before a get_config reply arrives.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        dismissLoadingDialog();
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * publishCommand passes loading=true for set requests and the caller's show flag for fetches.
     */
    @Override
    public void onPublishStart(String topic, boolean loading, String msg) {
        if (loading)
            showLoadingDialog(msg);
    }

    /**
     * Replies are handled in messageArrived, so a successful publish needs no action here.
     */
    @Override
    public void onSuccess(IMqttToken token, String responseBody) {

    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String topic, Exception exception) {
        dismissLoadingDialog();
    }

    /**
     * Called by TimeSwitchSettingDialog with the chosen times. They are stored first because
     * startWifiConfigSetTask reads them through formatPostData.
     */
    @Override
    public void setWifiTimeSwitch(Date downTime, Date upTime) {
        isDelete = false;
        updatedDownTime = downTime;
        updatedUpTime = upTime;
        startWifiConfigSetTask();
    }

    @AfterViews
    void init() {
        initEvent();
        initToolbar();
    }

    /**
     * Pending picks from an earlier visit are dropped on every resume. The MQTT listener is
     * registered here and removed in onPause, so replies are only handled while the page is in
     * front. The fetch runs only when checkRouterStatus accepts the router state, and that check
     * is given errorLayer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        updatedDownTime = updatedUpTime = null;
        isDelete = false;
        listenRemoteControl();
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            delayFetchConfig(true);
        }
    }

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
     * The title is drawn in the custom TextView, so the action bar's own title is hidden.
     */
    public void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title.setText(AppUtil.getStringRes(context, R.string.page_title_wifi_time_switch));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initEvent() {
        addSwitchChangeListener();
    }

    private void addSwitchChangeListener() {
        wifiSwitch.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isOpen) {
                // Fires on a user toggle; isOpen is the new state.
                wifiTimeSwitchStatusExchange(isOpen);
            }

            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {

            }
        });
    }

    /**
     * The remove, edit and add buttons share one handler, keyed by view id.
     */
    @Click({R.id.btn_remove, R.id.btn_edit, R.id.btn_add_new_wifi_time_config})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove:
                doRemove();
                break;
            case R.id.btn_edit:
                doEdit();
                break;
            case R.id.btn_add_new_wifi_time_config:
                addNewRule();
                break;
        }
    }

    /**
     * Adding and editing open the same dialog; it is preset from config and from any pending
     * times.
     */
    private void addNewRule() {
        showTimeSettingDialog();
    }

    private void doEdit() {
        showTimeSettingDialog();
    }

    /**
     * Any earlier dialog is dismissed first so only one instance exists. The window animation and
     * full-width bottom layout are applied after show(), once the dialog window exists. Confirming
     * in the dialog calls setWifiTimeSwitch.
     */
    private void showTimeSettingDialog() {
        AppUtil.dismissDialog(settingDialog);
        settingDialog = new TimeSwitchSettingDialog(context, R.style.BottomActionPopDialog);
        settingDialog.setConfig(config);
        settingDialog.setDownTime(updatedDownTime);
        settingDialog.setUpTime(updatedUpTime);
        settingDialog.setListener(this);
        settingDialog.show();
        settingDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, settingDialog);
    }

    /**
     * The "removeCurrentSetting" tag routes the confirm button to doSettingRemove.
     */
    private void doRemove() {
        BottomAlertDialog alertDialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        alertDialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_setting_wifi_time_switch));
        alertDialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_setting_wifi_time_switch_remove));

        alertDialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_cancel_delete));
        alertDialog.setBtn1Highlight(false);

        alertDialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm_delete));
        alertDialog.setBtn2Highlight(true);

        alertDialog.setData("removeCurrentSetting");
        alertDialog.setListener(this);
        alertDialog.show();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, alertDialog);
    }

    /**
     * 10074 and 10075 are the request codes passed in doCloudAccountLogin and doLocalLogin. After
     * a successful login the user is only told to retry; the failed action is not repeated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10074:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
                case 10075:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
            }
        }
    }

    /**
     * With no config loaded there is nothing to apply, so the switch is flipped back. Turning off
     * asks for confirmation first, while turning on sends right away.
     */
    private void wifiTimeSwitchStatusExchange(boolean isOpen) {
        if (config == null) {
            wifiSwitch.setChecked(!isOpen);
        } else if (!isOpen) {
            disableWifiSwitch();
        } else {
            isDelete = false;
            startWifiConfigSetTask();
        }
    }

    /**
     * Confirmation for turning the rule off, tagged "disableWifiSwitch" for doBtn1Click and
     * doBtn2Click.
     */
    private void disableWifiSwitch() {
        BottomAlertDialog alertDialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        alertDialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_setting_wifi_time_switch));
        alertDialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_setting_wifi_time_switch));

        alertDialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_cancel_close));
        alertDialog.setBtn1Highlight(false);

        alertDialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm_close));
        alertDialog.setBtn2Highlight(true);

        alertDialog.setData("disableWifiSwitch");
        alertDialog.setListener(this);
        alertDialog.show();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, alertDialog);
    }

    /**
     * Builds the payload and copies it into config before sending, so config already holds the
     * requested values while the request is in flight. An enabled rule is checked against the
     * current time and may need confirmation; a disabled rule goes straight out. Any exception is
     * printed and the send is dropped.
     */
    private void startWifiConfigSetTask() {
        Map<String, Object> postData;
        try {
            postData = formatPostData();
            // formatPostData always includes "enable"; the time keys can be missing.
            config.setEnable((Boolean) postData.get("enable"));
            // The time keys are missing when nothing was picked and no rule is on screen; the
            // stored times then stay as they were.
            if (postData.get("downtime_hour") != null) {
                config.setDowntime_hour((Integer) postData.get("downtime_hour"));
                config.setDowntime_min((Integer) postData.get("downtime_min"));
                config.setUptime_hour((Integer) postData.get("uptime_hour"));
                config.setUptime_min((Integer) postData.get("uptime_min"));
            }
            if (config.isEnable()) {
                Calendar calendar = Calendar.getInstance();
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMin = calendar.get(Calendar.MINUTE);
                // True when the current time falls inside the off window, in which case a warning
                // is shown before sending. Example: off 01:00, on 05:00, now 03:20 gives 01:00 <=
                // 03:20 < 05:00, so the warning appears. A disabled rule is sent without this check.
                boolean isValidDate = false;
                // formatPostData puts the four time keys in together, so in practice they are
                // either all present or all missing.
                if (postData.get("downtime_hour") != null && postData.get("uptime_hour") != null && postData.get("downtime_min") != null && postData.get("uptime_min") != null) {
                    // Times become minutes since midnight, for example 22:30 gives 22*60+30 =
                    // 1350.
                    int downTotal = Integer.valueOf(postData.get("downtime_hour").toString()) * 60 + Integer.valueOf(postData.get("downtime_min").toString());
                    int upTotal = Integer.valueOf(postData.get("uptime_hour").toString()) * 60 + Integer.valueOf(postData.get("uptime_min").toString());
                    int nowTotal = currentHour * 60 + currentMin;
                    // When the off time is later than the on time the window crosses midnight: off
                    // 23:00 (1380), on 06:00 (360), now 00:30 (30) gives 30 < 360, so true. Equal
                    // times give an empty window and false.
                    isValidDate = downTotal <= upTotal ? (nowTotal >= downTotal && nowTotal < upTotal) : (nowTotal >= downTotal || nowTotal < upTotal);      // 当前时间在设定的时间之内
                }
                if (isValidDate)
                    showTimeSettingAlert(postData);
                else
                    excuteWifiSwitchAction(postData);
            } else {
                excuteWifiSwitchAction(postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is wrapped in a Map tagged "showTimeSettingAlert" so the button handlers can
     * recognise it. Button 1 re-edits and button 2 sends postData as it is.
     */
    private void showTimeSettingAlert(Map<String, Object> postData) {
        Map data = new HashMap<>();
        data.put("type", "showTimeSettingAlert");
        data.put("data", postData);
        BottomAlertDialog alertDialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);

        alertDialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_setting_wifi_time_switch));
        alertDialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_show_time_setting_alert));

        alertDialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_reedit));
        alertDialog.setBtn1Highlight(true);

        alertDialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_continue_setting));
        alertDialog.setBtn2Highlight(true);

        alertDialog.setData(data);
        alertDialog.setListener(this);
        alertDialog.show();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, alertDialog);
    }

    /**
     * Uses MQTT when remote control is ready and otherwise a local task. Both routes take the same
     * postData keys. rcUriList lets the MQTT reply be recognised later.
     */
    private void excuteWifiSwitchAction(Map<String, Object> postData) {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/wifi/timeswitch/set_config", false, true, AppUtil.getStringRes(context, R.string.loading_setting_wifi_time_switch), postData, errorLayer, rcUriList, this);
        } else {
            startLocalConfigSetTask(postData);
        }
    }

    /**
     * "enable" is taken from the switch's current state. Times come from the pending picks if both
     * are set, otherwise from config if a rule is on screen, and otherwise they are left out.
     * Example: picks 22:30 and 07:00 give downtime_hour 22, downtime_min 30, uptime_hour 7,
     * uptime_min 0.
     */
    private Map<String, Object> formatPostData() {

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("enable", wifiSwitch.isChecked());

        if (updatedDownTime != null && updatedUpTime != null) {
            Date downTime = this.updatedDownTime;
            Date upTime = this.updatedUpTime;
            if (downTime != null) {
                downHour = downTime.getHours();
                downMin = downTime.getMinutes();
            }
            if (upTime != null) {
                upHour = upTime.getHours();
                upMin = upTime.getMinutes();
            }
            requestData.put("downtime_hour", downHour);
            requestData.put("downtime_min", downMin);
            requestData.put("uptime_hour", upHour);
            requestData.put("uptime_min", upMin);
        } else if (currentSettingLayer.getVisibility() == View.VISIBLE) {
            requestData.put("downtime_hour", config.getDowntime_hour());
            requestData.put("downtime_min", config.getDowntime_min());
            requestData.put("uptime_hour", config.getUptime_hour());
            requestData.put("uptime_min", config.getUptime_min());
        }
        return requestData;
    }

    /**
     * The task is added to taskList; its result comes back through onSuccess, onFailure or the
     * error callbacks.
     */
    private void startLocalConfigSetTask(Map<String, Object> postData) {
        TimeSwitchConfigSetTask setConfigSetTask = new TimeSwitchConfigSetTask(context);
        setConfigSetTask.setListener(this);
        setConfigSetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        taskList.add(setConfigSetTask);
    }

    /**
     * The fetch is posted to the main handler after the action_delay resource value. show=false is
     * used for the silent refresh after a successful set.
     */
    private void delayFetchConfig(final boolean show) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchConfig(show);
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * The timeout timer runs only on the MQTT path, and a loading message is passed only when show
     * is true.
     */
    private void fetchConfig(boolean show) {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(context, "/api/wifi/timeswitch/get_config", true, show, show ? AppUtil.getStringRes(context, R.string.loading_fetch_wifi_time_switch_config) : null, null, errorLayer, rcUriList, this);
        } else {
            startLocalFetchConfig(show);
        }
    }

    /**
     * A new dialog is created only when none is showing, so overlapping requests do not stack
     * loading dialogs.
     */
    private void showLoadingDialog(String msg) {
        if (dialog == null || !dialog.isShowing())
            dialog = AppUtil.showBottomActionDialog(context, msg);
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialogWithDefaultDelay(dialog);
    }

    /**
     * Local fetch counterpart of fetchConfig. The show flag is passed to the task, and the result
     * arrives in onSuccess or onFailure.
     */
    private void startLocalFetchConfig(final boolean show) {
        FetchWifiTimeSwitchTask fetchTask = new FetchWifiTimeSwitchTask(context);
        fetchTask.setShowDialog(show);
        fetchTask.setCallback(WifiSwitchActivity.this);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(fetchTask);
    }

    /**
     * Local fetch result. If conversion throws, the error is printed and the earlier config and
     * screen stay as they were.
     */
    private void analysicsWifiSwitchConfig(Map<String, Object> resultMap) {
        try {
            config = AppUtil.fromMapResponseBody(resultMap, WifiTimeSwitchConfig.class);
            displayData(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A downtime_hour of -1 marks "no rule", the value doSettingRemove sends. The label before the
     * times reflects only the enabled flag.
     */
    private void displayData(WifiTimeSwitchConfig config) {
        wifiSwitch.setChecked(config.isEnable());
        switchState.setText(String.format("WiFi定时开关：%s", config.isEnable() ? "开启" : "关闭"));
        if (config.getDowntime_hour() == -1)
            showNoConfigLayer();
        else {
            showConfigLayer();
            // Values below 10 get a leading zero, so hour 7 and minute 5 become "07:05".
            String downTime = String.format("%s:%s", config.getDowntime_hour() < 10 ? "0" + config.getDowntime_hour() : "" + config.getDowntime_hour(), config.getDowntime_min() < 10 ? "0" + config.getDowntime_min() : "" + config.getDowntime_min());
            String upTime = String.format("%s:%s", config.getUptime_hour() < 10 ? "0" + config.getUptime_hour() : "" + config.getUptime_hour(), config.getUptime_min() < 10 ? "0" + config.getUptime_min() : "" + config.getUptime_min());
            closeTime.setText(downTime);
            // The tip text is picked from the hour alone.
            closeTimeTip.setText(AppUtil.getGreetingByHour(config.getDowntime_hour()));
            onTime.setText(upTime);
            onTimeTip.setText(AppUtil.getGreetingByHour(config.getUptime_hour()));
        }
    }

    private void showNoConfigLayer() {
        resetLayer();
        noneConfig.setVisibility(View.VISIBLE);
    }

    private void showConfigLayer() {
        resetLayer();
        currentSettingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Both layers are hidden first so exactly one of them ends up visible.
     */
    private void resetLayer() {
        noneConfig.setVisibility(View.GONE);
        currentSettingLayer.setVisibility(View.GONE);
    }

    /**
     * Handles a reply only if its text contains an entry of rcUriList. Code 0 is dispatched by
     * URI, code 2 starts cloud login, and any other code shows the router's message if it has one.
     * Parse errors are printed and the message is dropped.
     */
    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String result = message.toString();
                boolean contains = AppUtil.containsAnyKeyword(rcUriList, result);
                if (contains) {
                    MessageResponseModel mrm = AppUtil.fromJson(result, MessageResponseModel.class);
                    BaseResponseModel brm = mrm.getRes().getBody();
                    // A get_config reply with any code ends the wait started in fetchConfig.
                    if (result.indexOf("/api/wifi/timeswitch/get_config") >= 0) {
                        AppUtil.stopMqttTimeoutTimer();
                    }
                    switch (brm.getCode()) {
                        case 0:
                            dispatchMessage(message, result);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(brm.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(this, brm.getMsg());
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
        AppUtil.gotoCloudLogin(context, this, 10074);
    }

    /**
     * The target is chosen by a substring match on the raw reply, with set_config checked before
     * get_config.
     */
    private void dispatchMessage(MqttMessage message, String v) {
        if (v.indexOf("/api/wifi/timeswitch/set_config") >= 0)
            analysicsWifiTimeSwitchSetConfigMessage(message);
        else if (v.indexOf("/api/wifi/timeswitch/get_config") >= 0)
            analysicsWifiTimeSwitchGetConfigMessage(message);
    }

    /**
     * Replaces config with the reply body and redraws the screen.
     */
    private void analysicsWifiTimeSwitchGetConfigMessage(MqttMessage message) {
        AppUtil.stopMqttTimeoutTimer();
        WifiTimeSwitchConfigMessageReponse wtc = AppUtil.fromJson(message.toString(), WifiTimeSwitchConfigMessageReponse.class);
        config = wtc.getRes().getBody();
        displayData(config);
    }

    /**
     * Shows the success path on code 0; otherwise the router's message is placed into the failure
     * text.
     */
    private void analysicsWifiTimeSwitchSetConfigMessage(MqttMessage message) {
        MessageResponseModel wtc = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
        if (wtc.getRes().getBody().getCode() == 0) {
            afterWifiTimeswitchSetConfigSuccess();
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, String.format(AppUtil.getStringRes(context, R.string.alert_setting_wifi_time_switch_failure), wtc.getRes().getBody().getMsg()));
        }
    }

    /**
     * Clearing the pending picks makes the next formatPostData fall back to config. The refetch
     * waits until the user dismisses the success dialog and runs without a loading dialog.
     */
    private void afterWifiTimeswitchSetConfigSuccess() {
        updatedDownTime = updatedUpTime = null;
        String msg = AppUtil.getStringRes(context, R.string.alert_setting_wifi_time_switch_success);
        if (isDelete)
            msg = AppUtil.getStringRes(context, R.string.alert_delete_setting_wifi_time_switch_success);
        AppUtil.showCustomDialog(context, msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                delayFetchConfig(false);
            }
        });
    }

    /**
     * A local task reported that the router needs a login; only this page's two task types lead to
     * router login.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    private void dispatchLogin(AsyncTask task) {
        if (task instanceof FetchWifiTimeSwitchTask || task instanceof TimeSwitchConfigSetTask)
            doLocalLogin();
    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, this, 10075);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void serverAlreadyConnected() {

    }

    @Override
    public void connectServerSuccess() {

    }

    @Override
    public void connectServerFailure(Throwable e) {

    }

    @Override
    public void subsribeTopicSuccess() {

    }

    @Override
    public void subscribeTopicFailure() {

    }

    @Override
    public void connectionLost() {

    }

    /**
     * For every arrival, including ones later filtered out, the loading dialog is closed and the
     * error tip hidden. Duplicates are then dropped, and the rest is parsed after a delay.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            dismissLoadingDialog();
            AppUtil.hideTipMessage(errorLayer);
            boolean isDuplicate = AppUtil.isDuplicateMessage(arrivedList, message);
            if (!isDuplicate)
                delayAnalysicsMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing is posted to the main handler after the action_delay_500 resource value.
     */
    private void delayAnalysicsMessage(final MqttMessage message) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    @Override
    public void deliveryComplete() {
    }

    /**
     * Keeps the current enabled flag and sets all four times to -1, which displayData shows as "no
     * rule". The caller sets isDelete before this runs.
     */
    private void doSettingRemove() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("enable", config.isEnable());
        postData.put("downtime_hour", -1);
        postData.put("downtime_min", -1);
        postData.put("uptime_hour", -1);
        postData.put("uptime_min", -1);
        excuteWifiSwitchAction(postData);
    }

    /**
     * The switch is already off, so formatPostData sends enable=false. config is updated to
     * disabled, so the time-window check is skipped.
     */
    private void doWifiSwitchDisableTask() {
        startWifiConfigSetTask();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    /**
     * Routes a local failure by task type: fetch failures get a generic alert, and set failures
     * get parsed details.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
        if (task instanceof FetchWifiTimeSwitchTask)
            handleWifiTimeSwitchConfigGetTaskFailure(resultMap);
        else if (task instanceof TimeSwitchConfigSetTask)
            analysicsSettingFailure(resultMap);
    }

    private void handleWifiTimeSwitchConfigGetTaskFailure(Map<String, Object> resultMap) {
        AppUtil.showResponseError(context, resultMap, AppUtil.getStringRes(context, R.string.alert_fetch_wifi_time_switch_config_failure));
    }

    /**
     * Code -2 gets a fixed text. Other codes get the set or delete wording chosen by isDelete,
     * with the router's message appended on a new line when it is not empty. Parse errors are
     * printed and no message is shown.
     */
    private void analysicsSettingFailure(Map<String, Object> resultMap) {
        try {
            BaseResponseModel brm = AppUtil.fromMapResponseBody(resultMap, BaseResponseModel.class);
            if (brm.getCode() == -2) {
                AppUtil.showCustomDialogWithDefaultDelay(context, "请将路由器固件升级至最新版本，谢谢。");
            } else {
                String defaultMessage = AppUtil.getStringRes(context, R.string.alert_setting_wifi_time_switch_failure_normal);
                if (isDelete)
                    defaultMessage = AppUtil.getStringRes(context, R.string.alert_delete_setting_wifi_time_switch_failure_normal);
                if (!TextUtils.isEmpty(brm.getMsg()))
                    defaultMessage += "\n" + brm.getMsg();
                AppUtil.showCustomDialogWithDefaultDelay(context, defaultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error tip is hidden first. A finished set runs the shared success path used by MQTT, and
     * a finished fetch replaces config and redraws.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        AppUtil.hideTipMessage(errorLayer);
        if (task instanceof TimeSwitchConfigSetTask)
            afterWifiTimeswitchSetConfigSuccess();
        else if (task instanceof FetchWifiTimeSwitchTask)
            analysicsWifiSwitchConfig(resultMap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar's up arrow closes the page; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
