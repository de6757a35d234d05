/*
 * Shows and toggles a router's Wi-Fi "through wall" setting. Each request goes over MQTT through
 * AppUtil.publishCommand when remote control is ready, or otherwise as a LAN AsyncTask. Replies
 * come back through messageArrived or the onSuccess/onFailure task callbacks. On resume, a delayed
 * fetch reads the through-wall flag into the switch and then fetches the Wi-Fi config, which
 * enables the switch only while the 2.4G radio is on; toggling the switch sends a set command.
 * rcUriList is passed to every publish and then used to pick out replies, and arrivedList is used
 * to drop repeated messages.
 */
package com.calrodor.luzongguan.activity;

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
import com.calrodor.luzongguan.bean.WifiConfigMessageReponse;
import com.calrodor.luzongguan.bean.WifiInfo;
import com.calrodor.luzongguan.bean.WifiThroughWallConfigInfo;
import com.calrodor.luzongguan.bean.WifiThroughWallConfigMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchWifiConfigTask;
import com.calrodor.luzongguan.task.FetchWifiThroughWallTask;
import com.calrodor.luzongguan.task.SetWifiThroughWallTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@EActivity(R.layout.act_through_wall)
public class WifiThroughWallActivity extends BaseActivity implements
        BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener,
        SangoMsgService.SangoMsgListener {

    private static final String TAG = "WifiThroughWallActivity";

    @ViewById(R.id.nav)
    ViewGroup nav;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.through_wall_switch)
    SwitchView throughWallSwitch;

    @ViewById(R.id.cell_wifi_closed)
    ViewGroup wifiCloseCell;

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    /**
     * Passed to every publishCommand call and read by analysicsMessage, which ignores any message
     * whose text contains none of its entries.
     */
    private List<String> rcUriList = new ArrayList<String>();
    /**
     * Consulted by AppUtil.isDuplicateMessage in messageArrived so a repeated message is not
     * analysed twice.
     */
    private List<String> arrivedList = new ArrayList<String>();

    /**
     * Kept in a field so onPause can remove the pending fetch; only the most recently posted
     * runnable can be cancelled this way.
     */
    private Runnable fetchConfigRunnable;

    @AfterViews
    void init() {
        initToolbar();
        initEvent();
        // The switch stays disabled until afterFetchWifiConfig sees the 2.4G radio enabled, so no
        // set command can be sent before the Wi-Fi state is known.
        throughWallSwitch.setSwitchEnable(false);
    }

    private void initEvent() {
        listenSwitchChange();
    }

    private void listenSwitchChange() {
        throughWallSwitch.setStateChangeListener(new SwitchView.StateChangeListener() {

            @Override
            public void onStateChangeListener(boolean isOn) {
                // Sends the new position straight away; the switch shows the new state before the
                // router has confirmed it.
                updateConfig(isOn);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            }
        });
    }

    private void updateConfig(boolean isOn) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The payload carries one key, "enabled", with the switch's new boolean state.
        data.put("enabled", isOn);

        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/wifi/set_wifi_through_wall",
                    false, true,
                    AppUtil.getStringRes(context,
                            R.string.loading_setting_wifi_through_wall_config),
                    data, errorLayer, rcUriList, this);
        } else {
            // Same payload over the LAN path; the result arrives later in onSuccess or onFailure
            // for SetWifiThroughWallTask.
            doLanSetConfig(data);
        }
    }

    private void doLanSetConfig(Map<String, Object> data) {
        SetWifiThroughWallTask setWifiThroughWallTask = new SetWifiThroughWallTask(
                context);
        setWifiThroughWallTask.setCallback(this);
        // The payload map is passed as the single varargs parameter, so the task receives it as
        // params[0].
        setWifiThroughWallTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{data});
        // Registered in the inherited taskList alongside the other LAN tasks started by this
        // screen.
        taskList.add(setWifiThroughWallTask);
    }

    private void delayFetchConfig() {
        fetchConfigRunnable = new Runnable() {

            @Override
            public void run() {
                fetchConfig();
            }
        };
        // Delay length comes from the action_delay integer resource; the fetch runs on the main
        // thread via MainHandler.
        MainHandler.getInstance().postDelayed(fetchConfigRunnable,
                getResources().getInteger(R.integer.action_delay));
    }

    private void fetchConfig() {
        if (AppUtil.isRemoteControlReady(context)) {
            // Only this fetch arms the MQTT timeout; if no matching reply stops it,
            // onMqttMessageArrivedTimeout dismisses the dialog and shows a timeout tip.
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(
                    context,
                    "/api/wifi/get_wifi_through_wall",
                    true,
                    true,
                    AppUtil.getStringRes(context,
                            R.string.loading_fetch_wifi_through_wall_config),
                    null, errorLayer, rcUriList, this);
        } else {
            doLanFetchThroughWallTask();
        }
    }

    private void doLanFetchThroughWallTask() {
        FetchWifiThroughWallTask throughWallTask = new FetchWifiThroughWallTask(
                context);
        throughWallTask.setCallback(this);
        // An empty Map array means the task gets no parameters.
        throughWallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(throughWallTask);
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context,
                R.string.page_title_wifi_through_wall));
    }

    /**
     * Any parse failure is printed and swallowed, leaving the switch in its previous state; the
     * follow-up Wi-Fi config fetch in onSuccess still runs.
     */
    private void analysicsWifiThroughWallSuccess(Map<String, Object> response) {
        try {
            WifiThroughWallConfigInfo wifiThroughWallConfigInfo = AppUtil
                    .fromMapResponseBody(response,
                            WifiThroughWallConfigInfo.class);
            setThroughWallSwitch(wifiThroughWallConfigInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setThroughWallSwitch(
            WifiThroughWallConfigInfo wifiThroughWallConfigInfo) {
        throughWallSwitch.setChecked(wifiThroughWallConfigInfo.isEnabled());
    }

    /**
     * Unlike fetchConfig, this publish passes no loading text and starts no timeout timer, because
     * it runs as a follow-up to the through-wall fetch.
     */
    private void fetchWifiConfig() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/wifi/get_config",
                    true, false, null, null, errorLayer, rcUriList, this);
        } else {
            doLanFetchWifiConfig();
        }
    }

    private void doLanFetchWifiConfig() {
        FetchWifiConfigTask configTask = new FetchWifiConfigTask(context);
        configTask.setCallback(this);
        // No dialog for this follow-up request, matching the MQTT path, which passes no loading
        // text.
        configTask.setShowDialog(false);
        configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(configTask);
    }

    private void analysicsWifiConfigSuccess(Map<String, Object> response) {
        try {
            WifiInfo wifiInfo = AppUtil.fromMapResponseBody(response,
                    WifiInfo.class);
            afterFetchWifiConfig(wifiInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void afterFetchWifiConfig(WifiInfo wifiInfo) {
        // Only the 2.4G radio is checked. A missing 2.4G section throws here, and the exception is
        // caught by the caller's try block, so the switch keeps its previous enabled state.
        if (wifiInfo.getInfo2G().getEnabled()) {
            throughWallSwitch.setSwitchEnable(true);
            wifiCloseCell.setVisibility(View.GONE);
        } else {
            throughWallSwitch.setSwitchEnable(false);
            wifiCloseCell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dialog instance is shared by all requests on this screen and is replaced only once it is
     * no longer showing.
     */
    private BottomProgressDialog dialog;

    private void showLoadingDialog(String message) {
        // Prevents stacking a second dialog when another publish starts while one is already
        // visible.
        if (dialog == null || !dialog.isShowing()) {
            dialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialogWithDefaultDelay(dialog);
    }

    private void analysicsMessage(MqttMessage message) {
        if (message == null)
            return;

        try {
            String jsonString = message.toString();
            // Filters out messages that answer requests from other screens, since the listener
            // receives every arriving message.
            if (AppUtil.containsAnyKeyword(rcUriList, jsonString)) {
                MessageResponseModel response = AppUtil.fromJson(jsonString,
                        MessageResponseModel.class);
                BaseResponseModel baseResponseModel = response.getRes()
                        .getBody();
                // The timer is stopped before the code is inspected, so error replies to the
                // through-wall fetch also cancel the timeout.
                if (jsonString.indexOf("/api/wifi/get_wifi_through_wall") >= 0) {
                    AppUtil.stopMqttTimeoutTimer();
                }
                // 2: cloud account login required, 0: success
                switch (baseResponseModel.getCode()) {
                case 2:
                    doCloudAccountLogin();
                    break;
                case 0:
                    dispatchMessage(message, jsonString);
                    break;
                default:
                    if (!TextUtils.isEmpty(baseResponseModel.getMsg())) {
                        AppUtil.showCustomDialogWithDefaultDelay(this,
                                baseResponseModel.getMsg());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCloudAccountLogin() {
        // Request code 10087 is matched in onActivityResult to show the cloud-login retry prompt.
        AppUtil.gotoCloudLogin(context, this, 10087);
    }

    private void doLocalLogin() {
        // Request code 10086 is matched in onActivityResult to show the local-login retry prompt.
        AppUtil.gotoRouterLogin(context, this, 10086);
    }

    private void dispatchMessage(MqttMessage message, String jsonString) {
        // The reply type is found by substring search on the raw JSON. The order mirrors the LAN
        // path: after the through-wall state is set, the Wi-Fi config is fetched to decide whether
        // the switch may be used.
        if (jsonString.indexOf("/api/wifi/get_wifi_through_wall") >= 0) {
            AppUtil.stopMqttTimeoutTimer();
            analysicsConfigSuccessMessage(message);
            fetchWifiConfig();
        } else if (jsonString.indexOf("/api/wifi/get_config") >= 0) {
            analysicsWifiConfigSuccessMessage(message);
        } else if (jsonString.indexOf("/api/wifi/set_wifi_through_wall") >= 0) {
            // A successful set only shows a confirmation; the switch already shows the new state,
            // so no refetch is made.
            AppUtil.showCustomDialog(
                    context,
                    AppUtil.getStringRes(context,
                            R.string.alert_setting_wifi_through_wall_success));
        }
    }

    private void analysicsWifiConfigSuccessMessage(MqttMessage message) {
        WifiConfigMessageReponse messageReponse = AppUtil.fromJson(message.toString(),
                WifiConfigMessageReponse.class);
        // The body is read as WifiInfo and goes through the same enable/disable logic as the LAN
        // result.
        afterFetchWifiConfig(messageReponse.getRes().getBody());
    }

    private void analysicsConfigSuccessMessage(MqttMessage message) {
        WifiThroughWallConfigMessageReponse config = AppUtil.fromJson(message.toString(),
                WifiThroughWallConfigMessageReponse.class);
        setThroughWallSwitch(config.getRes().getBody());
    }

    private void delayAnalysicsMessage(final MqttMessage message) {
        // Analysis runs after the action_delay_500 resource delay on the main thread, and the
        // message is captured by the final parameter.
        MainHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, getResources().getInteger(R.integer.action_delay_500));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        // Fetching and MQTT registration happen only if the router status check passes; otherwise
        // nothing is fetched and the switch stays disabled.
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            delayFetchConfig();
            // Registered on every resume and removed in onPause, so MQTT replies are only received
            // while this screen is in the foreground.
            AppUtil.addMqttListener(context, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        AppUtil.removeMqttListener();
        // Cancels a config fetch still waiting on its delay, so leaving the screen quickly sends
        // no request.
        MainHandler.getInstance().removeCallbacks(fetchConfigRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        // Failures of FetchWifiConfigTask show no message; the switch simply stays in its previous
        // enabled state.
        if (task instanceof FetchWifiThroughWallTask) {
            AppUtil.showResponseError(
                    context,
                    response,
                    AppUtil.getStringRes(context,
                            R.string.alert_fetch_wifi_through_wall_failure));
        } else if (task instanceof SetWifiThroughWallTask) {
            AppUtil.showResponseError(
                    context,
                    response,
                    AppUtil.getStringRes(context,
                            R.string.alert_setting_wifi_through_wall_failure));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // Any LAN success first clears the error layer left by a previous connectivity error.
        AppUtil.hideTipMessage(errorLayer);
        if (task instanceof FetchWifiThroughWallTask) {
            analysicsWifiThroughWallSuccess(response);
            // Chains the Wi-Fi config fetch after the through-wall state, as dispatchMessage does
            // for MQTT replies.
            fetchWifiConfig();
        } else if (task instanceof FetchWifiConfigTask) {
            analysicsWifiConfigSuccess(response);
        } else if (task instanceof SetWifiThroughWallTask) {
            AppUtil.showCustomDialog(
                    context,
                    AppUtil.getStringRes(context,
                            R.string.alert_setting_wifi_through_wall_success));
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // A LAN request that needs login sends the user to the router login with request code
        // 10086.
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
        AppUtil.showTipMessage(
                errorLayer,
                AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task,
            Exception e) {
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

    @Override
    public void connectionLost() {
        // Closes any loading dialog, since no reply can arrive once the connection is gone.
        dismissLoadingDialog();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            AppUtil.hideTipMessage(errorLayer);
            // Dismissal happens for every arriving message, including duplicates and replies
            // filtered out later in analysicsMessage.
            dismissLoadingDialog();
            // New messages are parsed only after a delay, so the dialog closes before the result
            // is applied.
            if (!AppUtil.isDuplicateMessage(arrivedList, message)) {
                delayAnalysicsMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // Reached only when the through-wall fetch armed the timer and no matching reply stopped
        // it in time.
        dismissLoadingDialog();
        AppUtil.showTipMessage(
                errorLayer,
                AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed logins are ignored. After a successful login, the user is asked to
        // retry by hand rather than the request being repeated automatically.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10087:
                AppUtil.showCustomDialog(
                        context,
                        AppUtil.getStringRes(context,
                                R.string.alert_cloud_account_login_success_and_retry));
                break;
            case 10086:
                AppUtil.showCustomDialog(
                        context,
                        AppUtil.getStringRes(context,
                                R.string.alert_local_login_success_and_retry));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onPublishStart(String method, boolean showDialog, String text) {
        // Publishes without loading text are not shown in the shared dialog.
        if (showDialog) {
            showLoadingDialog(text);
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String uri) {
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed MQTT action leaves no reply to wait for, so the loading dialog is closed here.
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String action, Exception e) {
        // Exceptions while publishing close the dialog too; no error message is shown to the user.
        dismissLoadingDialog();
    }
}
