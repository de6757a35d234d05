/*
 * Lets the user turn a router's message-authenticated free Wi-Fi on or off and set its 2.4 GHz
 * SSID, which is always saved as a fixed string-resource prefix followed by the typed name. The
 * starting values come from a serialized FreeWifiConfig intent extra. Confirm runs validation and
 * then a confirmation dialog; its confirm button builds the 2G parameters. These are sent by MQTT
 * publish when remote control is ready, or otherwise by a local FreeWifiSetTask. MQTT replies come
 * back through messageArrived and are filtered against rcUriList. Task results come back through
 * the ResultCallback methods, and login errors open router or cloud login and later prompt a
 * retry.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.FreeWifiConfig;
import com.calrodor.luzongguan.bean.FreeWifiConfig2G;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FreeWifiSetTask;
import com.calrodor.luzongguan.task.GetRouterConfigTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService.SangoMsgListener;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomAlertDialog.BottomAlertListener;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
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

@EActivity(R.layout.act_message_auth_wifi_setting)
public class MessageAuthWifiSettingActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgListener, BottomAlertListener {
    private static final String TAG = "MessageAuthWifiSettingActivity";
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.open_switch)
    SwitchView openSwitch;
    @ViewById(R.id.ssid)
    EditText ssid;
    /**
     * Tip area for no-Wi-Fi, offline and timeout messages; it is also handed to
     * AppUtil.checkRouterStatus and AppUtil.publishCommand.
     */
    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    /**
     * Loading dialog kept so a later MQTT reply, failure or exception can dismiss the same
     * instance.
     */
    private BottomProgressDialog dialog;
    /**
     * Null when the page was opened without a "config" extra; doBtn2Click then creates a fresh
     * config.
     */
    private FreeWifiConfig config;
    /**
     * SSID prefix loaded from resources; it is hidden when displaying and prepended again when
     * validating and saving.
     */
    private String pattern;
    /**
     * Starts empty and is never filled by this class itself; it is passed to
     * AppUtil.publishCommand, and analysicsMessage ignores any message whose text contains none of
     * its entries.
     */
    private List<String> rcUriList = new ArrayList<>();

    /**
     * Both buttons hide the soft keyboard first; cancel closes the page, and confirm only saves
     * after validation and the confirmation dialog.
     */
    @Click({R.id.btn_cancel, R.id.btn_confirm})
    void viewClick(View view) {
        AppUtil.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                btnSettingClicked();
                break;
        }
    }

    /**
     * initParams must run before initConfig, because displayPageData needs pattern to strip the
     * prefix from the stored SSID.
     */
    @AfterViews
    void init() {
        initToolbar();
        initParams();
        initConfig();
    }

    private void initParams() {
        pattern = AppUtil.getStringRes(context, R.string.message_auth_wifi_setting_prefix);
    }

    private void listenRemoteControl() {
        AppUtil.addMqttListener(context, this);
    }

    private void initConfig() {
        Intent intent = getIntent();
        if (intent.hasExtra("config")) {
            config = (FreeWifiConfig) intent.getSerializableExtra("config");
            displayPageData();
        }
    }

    private void displayPageData() {
        // Any exception, for example from a config without 2G info or SSID, is printed and the
        // switch and text field keep their layout defaults.
        try {
            openSwitch.setChecked(config.getInfo2G().isEnabled());
            String ssidString = config.getInfo2G().getSsid();
            // Everything up to and including the first occurrence of the prefix is dropped, so a
            // stored SSID of prefix + "Guest" shows as "Guest"; an SSID without the prefix is
            // shown whole.
            if (ssidString.indexOf(pattern) >= 0) {
                ssidString = ssidString.substring(ssidString.indexOf(pattern) + pattern.length());
            }
            ssid.setText(ssidString);
            // Moves the cursor to the end of the prefilled name so typing appends to it.
            if (!TextUtils.isEmpty(ssid.getText())) {
                ssid.setSelection(ssid.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context,
                R.string.page_title_message_auth_wifi_setting));
    }

    private void btnSettingClicked() {
        if (submitCheck()) {
            showSettingAlertDialog();
        }
    }

    private void showSettingAlertDialog() {
        BottomAlertDialog dialog = new BottomAlertDialog(context,
                R.style.BottomActionPopDialog);
        dialog.setData("showSettingAlertDialog");
        dialog.setTitleText(AppUtil.getStringRes(context,
                R.string.dialog_title_setting_message_auth_wifi));
        dialog.setMessage(AppUtil.getStringRes(context,
                R.string.dialog_message_setting_message_auth_wifi));
        dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
        dialog.setBtn1Highlight(true);
        dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
        dialog.setBtn2Highlight(true);
        dialog.setListener(this);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    /**
     * Rejects an empty name, then rejects it when prefix + name measures over 32 according to
     * AppUtil.getUtf8ByteLength; for example a 10-byte prefix plus a 23-byte name gives 33 and is
     * refused. The error is shown on the ssid field itself.
     */
    private boolean submitCheck() {
        boolean result = false;

        if (TextUtils.isEmpty(ssid.getText())) {
            AppUtil.showInputError(
                    ssid,
                    AppUtil.getStringRes(context,
                            R.string.alert_message_auth_wifi_ssid_is_empty));
        } else if (AppUtil.getUtf8ByteLength(String.format("%s%s", pattern, ssid.getText().toString())) > 32) {
            AppUtil.showInputError(
                    ssid,
                    AppUtil.getStringRes(context,
                            R.string.alert_message_auth_wifi_ssid_is_too_long));
        }else{
            result = true;
        }
        return result;
    }

    private void unListenRemoteControl() {
        AppUtil.removeMqttListener();
    }

    /**
     * Creates a new dialog only when none is currently showing, so repeated publish starts never
     * stack loading dialogs.
     */
    private void showLoadingDialog(String text) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = AppUtil.showBottomActionDialog(context,
                    text);
        }
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialog(dialog);
    }

    /**
     * Fallback path when remote control is not ready; the result arrives in onSuccess/onFailure or
     * one of the error callbacks, and the task is tracked in the inherited taskList.
     */
    private void startLocalFreewifiConfigSetTask(Map<String, Object> params) {
        FreeWifiSetTask task = new FreeWifiSetTask(context);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                params);
        taskList.add(task);
    }

    /**
     * The raw message text is both the filter target and the JSON parsed into
     * MessageResponseModel. Any parsing or null-field exception is printed and the message is
     * dropped.
     */
    private void analysicsMessage(MqttMessage message) {
        try {
            if (message != null) {
                String uri = message.toString();
                // 过滤消息
                if (AppUtil.containsAnyKeyword(rcUriList, uri)) {
                    MessageResponseModel model = AppUtil.fromJson(uri, MessageResponseModel.class);
                    BaseResponseModel baseModel = model.getRes().getBody();
                    // Code 0 is a normal reply passed on to dispatchMessage, code 2 opens cloud
                    // account login, and any other code shows the server message only when it is
                    // non-empty.
                    switch (baseModel.getCode()){
                        case 0:
                            // 解析并分发任务
                            dispatchMessage(message, uri);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if(!TextUtils.isEmpty(baseModel.getMsg())){
                                AppUtil.showCustomDialogWithDefaultDelay(this, baseModel.getMsg());
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * Reacts only to replies whose text contains the set_freewifi_config path, showing the success
     * dialog for code 0 and otherwise formatting the server message into the failure text.
     */
    private void dispatchMessage(MqttMessage message, String uri) {
        if (uri.indexOf("/api/wifi/set_freewifi_config") >= 0) {
            MessageResponseModel model = AppUtil.fromJson(
                    message.toString(),
                    MessageResponseModel.class);
            if (model.getRes().getBody().getCode() == 0) {
                AppUtil.showCustomDialog(
                        context,
                        AppUtil.getStringRes(context,
                                R.string.alert_setting_message_auth_wifi_success));
            } else {
                AppUtil.showCustomDialogWithDefaultDelay(
                        context,
                        String.format(
                                AppUtil.getStringRes(context, R.string.alert_setting_message_auth_wifi_failure), model.getRes().getBody().getMsg()));
            }
        }
    }

    /**
     * Picks the login matching the path that failed: a local FreeWifiSetTask needs router login,
     * and a GetRouterConfigTask needs cloud account login.
     */
    private void dispatchLogin(AsyncTask task) {
        if (task instanceof FreeWifiSetTask) {
            doLocalLogin();
        } else if (task instanceof GetRouterConfigTask) {
            doCloudAccountLogin();
        }
    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * Registers as topActivity and listens for MQTT messages only when AppUtil.checkRouterStatus
     * returns true; onPause removes the listener, so replies that arrive while paused are not
     * handled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        CalroDorApplication.topActivity = this;
        AppUtil.trackPageStart(this);
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            listenRemoteControl();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        unListenRemoteControl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The cancel choice in the confirmation dialog triggers no action here.
     */
    @Override
    public void doBtn1Click(Object tag) {
    }

    /**
     * Fills the 2G settings from the form and sends them; the SSID always gets the prefix
     * prepended.
     */
    @Override
    public void doBtn2Click(Object tag) {
        // Without an incoming config the network is forced enabled with SSID broadcast on,
        // ignoring the switch. The "Disable"/"NONE" security values are set here too.
        if (config == null) {
            config = new FreeWifiConfig();
            FreeWifiConfig2G _2gInfo = new FreeWifiConfig2G();
            _2gInfo.setEnabled(true);
            _2gInfo.setSsid(String.format("%s%s", pattern, ssid.getText().toString()));
            _2gInfo.setBroadcastssid(true);
            _2gInfo.setSecurity_mode("Disable");
            _2gInfo.setEncrypt("NONE");
            config.setInfo2G(_2gInfo);
        } else {
            // An existing config keeps its other fields, such as SSID broadcast; only enabled,
            // SSID and the two security values are overwritten, with enabled taken from the
            // switch.
            config.getInfo2G().setEnabled(openSwitch.isChecked());
            config.getInfo2G().setSsid(String.format("%s%s", pattern, ssid.getText().toString()));
            config.getInfo2G().setSecurity_mode("Disable");
            config.getInfo2G().setEncrypt("NONE");
        }
        // 执行设置请求
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("2g", config.getInfo2G());

        // Chooses the transport: MQTT publish when AppUtil.isRemoteControlReady is true, otherwise
        // the local task with the same params map.
        if (AppUtil.isRemoteControlReady(context)) {
            //  任务在调用之前，都要先启动一个超时定时器
            AppUtil.startMqttTimeoutTimer(context, this);
            // Passes this activity as the publish callback, plus the loading text, tip layer and
            // rcUriList; the reply later comes back through messageArrived.
            AppUtil.publishCommand(context, "/api/wifi/set_freewifi_config", false, true, AppUtil.getStringRes(context, R.string.loading_setting_message_auth_wifi), params, this.errorLayer, this.rcUriList, this);
        } else {
            startLocalFreewifiConfigSetTask(params);
        }
    }

    /**
     * Task-result overload from BaseNetworkTask.ResultCallback; the tip layer is hidden for any
     * task, but only FreeWifiSetTask failures show an error, with a default text.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> params) {
        AppUtil.hideTipMessage(errorLayer);

        if (task instanceof FreeWifiSetTask) {
            AppUtil.showResponseError(context, params, AppUtil.getStringRes(context,
                    R.string.alert_setting_message_auth_wifi_failure_normal));
        }
    }

    /**
     * Only a FreeWifiSetTask success shows the success dialog; the tip layer is hidden in every
     * case.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> params) {
        AppUtil.hideTipMessage(errorLayer);

        if (task instanceof FreeWifiSetTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                    R.string.alert_setting_message_auth_wifi_success));
        }
    }

    /**
     * Task reported missing login; dispatchLogin chooses router or cloud login from the task type.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    /**
     * Network errors from tasks go to the tip layer instead of a dialog.
     */
    @Override
    public void onNoneWifiError(AsyncTask task) {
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

    /**
     * These connection-state callbacks, like deliveryComplete further down, take no action on this
     * page.
     */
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

    @Override
    public void connectionLost() {

    }

    /**
     * Any arriving message closes the loading dialog and hides the tip before analysicsMessage
     * filters it, even if it is then ignored.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        dismissLoadingDialog();
        AppUtil.hideTipMessage(errorLayer);
        analysicsMessage(message);
    }

    @Override
    public void deliveryComplete() {

    }

    /**
     * After a successful login only a retry prompt is shown; the settings are not re-sent, so the
     * user must confirm again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception) {

    }

    /**
     * Fires when the timer started in doBtn2Click expires before a reply is handled.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * Opens the loading dialog only when publishCommand asked for one.
     */
    @Override
    public void onPublishStart(String topic, boolean showDialog, String dialogText) {
        if(showDialog){
            showLoadingDialog(dialogText);
        }
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken, String topic) {

    }

    /**
     * MQTT publish failure overload from PublishCallback; it only closes the loading dialog.
     */
    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable exception) {
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String topic, Exception exception) {
        dismissLoadingDialog();
    }

    /**
     * Re-runs onResume, which repeats the router status check and MQTT listener registration.
     */
    @Override
    public void pageInit() {
        LogUtil.debug(TAG, "pageInit");
        onResume();
    }
}
