/*
 * Loads and saves the LAN configuration for the LAN setting screen along two paths. On the first
 * path, tasks started through LanTaskRunner report back through the ResultCallback methods; on the
 * second, commands are published over MQTT and their replies arrive in messageArrived. Arriving
 * MQTT messages are checked for duplicates and handled later through MainHandler. They are then
 * filtered by the shared keyword list in params and dispatched by result code and API path. The
 * last received LanInfo is kept as the base that saving fills in, and completion and error paths
 * close the progress dialog or tip and call disableSaveButton.
 */
package com.calrodor.luzongguan.presenter.lan;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.LanSettingActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.LanConfigMessageReponse;
import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.model.lan.LanTaskHandler;
import com.calrodor.luzongguan.model.lan.LanTaskRunner;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.LanConfigGetTask;
import com.calrodor.luzongguan.task.LanConfigSetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.lan.LanSettingContract;
import com.calrodor.luzongguan.view.lan.LanSettingView;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class LanSettingPresenter implements ILanSettingPresenter,
        BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {

    private Context context;
    private List<AsyncTask> tasks;
    private LanSettingContract lanHelper;
    private LanTaskHandler lanModel;
    /**
     * Bottom progress dialog for the current publish; showProgress reuses it while it is still on
     * screen, and dismissProgress closes it after the default delay.
     */
    private BottomProgressDialog widget;
    /**
     * Passed with every arriving MQTT message to AppUtil.isDuplicateMessage, so that repeats are
     * dropped.
     */
    private List<String> ssids = new ArrayList<>();
    /**
     * Keyword list handed to every publishCommand call and later matched against message bodies in
     * handleResponse; replies containing none of these keywords are ignored.
     */
    private List<String> params = new ArrayList<>();
    /**
     * Last LAN configuration received, whether from a task result or an MQTT get reply;
     * saveLanConfig fills the form values into it before sending.
     */
    private LanInfo lanInfo;

    public LanSettingPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.lanModel = new LanTaskRunner();
        this.lanHelper = new LanSettingView(context);
    }

    private void showProgress(String message) {
        // A new dialog is created only if none is showing, so a second publish while one is
        // pending keeps the same dialog instead of stacking another.
        if (widget == null || !widget.isShowing())
            widget = AppUtil.showBottomActionDialog(context, message);
    }

    private void dismissProgress() {
        AppUtil.dismissDialogWithDefaultDelay(widget);
    }

    @Override
    public void loadLanConfig() {
        lanModel.startDefaultTask(context, this, tasks);
    }

    @Override
    public void fetchLanConfig() {
        try {
            // Nothing is published unless the router status check passes, and any exception from
            // the check or the publish is only printed.
            if (AppUtil.checkRouterStatus(context, lanHelper.getTipLayer())) {
                // The listener and timeout timer are set up before publishing so the reply or its
                // absence is caught. Only the get reply in handleLanResponse stops this timer, and
                // its expiry is handled by onMqttMessageArrivedTimeout.
                AppUtil.addMqttListener(context, this);
                AppUtil.startMqttTimeoutTimer(context, this);
                AppUtil.publishCommand(context,
                        "/api/lan/get_lan_config", true, true,
                        AppUtil.getStringRes(context, R.string.loading_message_fetch_lan_info), null,
                        lanHelper.getTipLayer(), params, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveLanConfig() {
        // Input that fails validation stops here, and no request is made.
        if (lanHelper.validate()) {
            try {
                lanHelper.enableSaveButton();
                // With remote control ready, the filled LanInfo goes out as an MQTT command and
                // the reply comes back through messageArrived. Otherwise lanModel runs a task
                // whose result comes back through the ResultCallback methods.
                if (AppUtil.isRemoteControlReady(context)) {
                    AppUtil.publishCommand(context,
                            "/api/lan/set_lan_config", false, true,
                            AppUtil.getStringRes(context, R.string.loading_message_set_lan_info),
                            lanHelper.fillLanInfo(lanInfo),
                            lanHelper.getTipLayer(), params, this);
                } else
                    lanModel.startLanTask(context, lanHelper.fillLanInfo(lanInfo), this, tasks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyLanInfo(Map<String, Object> response) {
        try {
            // If the conversion throws, the exception is printed, and both lanInfo and the view
            // keep their previous values.
            lanInfo = AppUtil.fromMapResponseBody(response, LanInfo.class);
            lanHelper.showLanInfo(lanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全处理有可能存在延迟的MQTT消息
     */
    private void handleResponse(MqttMessage msg) {
        if (msg != null) {
            try {
                String body = msg.toString();
                // A body containing none of the keywords in params belongs to another request and
                // is dropped without any change to the UI.
                if (AppUtil.containsAnyKeyword(params, body)) {
                    MessageResponseModel jsonObject =
                            AppUtil.fromJson(body, MessageResponseModel.class);
                    BaseResponseModel base = jsonObject.getRes().getBody();
                    // Code 0 goes on to path-specific handling, and code 2 means not logged in and
                    // opens cloud login. Any other code shows its msg, and shows nothing when that
                    // msg is empty.
                    switch (base.getCode()) {
                        case 0:
                            handleLanResponse(msg, body);
                            break;
                        // 当前为未登录状态
                        case 2:
                            goToLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(base.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, base.getMsg());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goToLogin() {
        AppUtil.gotoCloudLogin(context, (LanSettingActivity) context, RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void handleLanResponse(MqttMessage message, String body) {
        // The two replies are told apart by the API path appearing anywhere in the body; a body
        // containing neither path is ignored.
        if (body.indexOf("/api/lan/set_lan_config") >= 0) {
            MessageResponseModel result = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
            if (result.getRes().getBody().getCode() == 0)
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_lan_info));
            else
                AppUtil.showCustomDialogWithDefaultDelay(context, String.format(
                        AppUtil.getStringRes(context, R.string.alert_lan_setting_failure), result.getRes().getBody().getMsg()));
        } else if (body.indexOf("/api/lan/get_lan_config") >= 0) {
            // Stopping the timer here keeps the timeout tip from appearing after the get reply has
            // already arrived.
            AppUtil.stopMqttTimeoutTimer();
            LanConfigMessageReponse response = AppUtil.fromJson(message.toString(), LanConfigMessageReponse.class);
            lanInfo = response.getRes().getBody();
            lanHelper.showLanInfo(lanInfo);
        }
    }

    private void retryAfterLogin(AsyncTask task) {
        // Only LAN get and set tasks lead to router login; other task types are ignored.
        if (task instanceof LanConfigGetTask
                || task instanceof LanConfigSetTask)
            goToLanSettingDialog();
    }

    private void goToLanSettingDialog() {
        // The context is cast to LanSettingActivity, so the login result returns to that activity
        // under the router-login request code, unlike the cloud-login code used in goToLogin.
        AppUtil.gotoRouterLogin(context, (LanSettingActivity) context, RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    private void postResponseDelayed(final MqttMessage msg) {
        // The message is handled later through MainHandler, after the delay read from the
        // action_delay_500 integer resource, rather than inside the MQTT callback.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleResponse(msg);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    /*****************************************************************
     * 内网相关
     *******************************************************************/

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String userContext) {
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed MQTT action only closes the progress dialog, and no message is shown here.
        dismissProgress();
    }

    @Override
    public void onPublishException(String message, Exception exception) {
        dismissProgress();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception) {
        lanHelper.disableSaveButton();
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        // A failed get only shows the error with the fetch text, while a failed set first calls
        // disableSaveButton.
        if (task instanceof LanConfigGetTask) {
            AppUtil.showResponseError(context, response, AppUtil.getStringRes(context, R.string.failure_alert_fetch_lan_info));
        } else if (task instanceof LanConfigSetTask) {
            lanHelper.disableSaveButton();
            AppUtil.showResponseError(context, response, AppUtil.getStringRes(context, R.string.failure_alert_set_lan_info));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // Every success first hides any tip that an earlier network error left in the tip layer.
        AppUtil.hideTipMessage(lanHelper.getTipLayer());
        if (task instanceof LanConfigGetTask) {
            applyLanInfo(response);
        } else if (task instanceof LanConfigSetTask) {
            lanHelper.disableSaveButton();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_lan_info));
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        lanHelper.disableSaveButton();
        retryAfterLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(lanHelper.getTipLayer(), AppUtil.getStringRes(context, R.string.none_wifi_error));
        lanHelper.disableSaveButton();
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(lanHelper.getTipLayer(), AppUtil.getStringRes(context, R.string.status_connect_error));
        lanHelper.disableSaveButton();
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(lanHelper.getTipLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
        lanHelper.disableSaveButton();
    }

    /*****************************************************************
     * MQTT相关
     *******************************************************************/

    @Override
    public void onPublishStart(String topic, boolean showProgress, String progressMessage) {
        // The progress dialog appears only for publishes that ask for it.
        if (showProgress)
            showProgress(progressMessage);
    }

    @Override
    public void serverAlreadyConnected() {
    }

    @Override
    public void connectServerSuccess() {
    }

    @Override
    public void connectServerFailure(Throwable error) {
    }

    @Override
    public void subsribeTopicSuccess() {
    }

    @Override
    public void subscribeTopicFailure() {
    }

    @Override
    public void connectionLost() {
        dismissProgress();
        lanHelper.disableSaveButton();
    }

    @Override
    public void messageArrived(String topic, MqttMessage msg) {
        try {
            // Every arrival closes the dialog, disables save and hides the tip before the
            // duplicate check, so even a repeated message clears the waiting state.
            dismissProgress();
            lanHelper.disableSaveButton();
            AppUtil.hideTipMessage(lanHelper.getTipLayer());
            if (!AppUtil.isDuplicateMessage(ssids, msg))
                postResponseDelayed(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // When no reply arrives in time, the dialog is closed and the same timeout tip used for
        // task connection timeouts is shown.
        dismissProgress();
        AppUtil.showTipMessage(lanHelper.getTipLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
        lanHelper.disableSaveButton();
    }

}
