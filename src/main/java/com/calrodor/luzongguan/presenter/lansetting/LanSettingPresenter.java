/*
 * Loads and saves the router's LAN configuration in one of two ways. One is tasks started through
 * the model, which report back through the BasicTask callbacks. The other is MQTT requests
 * published when remote control is possible, with replies arriving in messageArrived. The last
 * LanInfo that was read, from a task or from a get_lan_config reply, is kept in lanInfo and handed
 * to the view when a save is formatted. An MQTT reply goes through a duplicate check, a delay, an
 * ownership check against rcUriList and then routing by response code and API path. Most result
 * callbacks re-enable the save button that doLanSave disables.
 */
package com.calrodor.luzongguan.presenter.lansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.LanSettingActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.LanConfigMessageReponse;
import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.model.lansetting.ILanSettingModel;
import com.calrodor.luzongguan.model.lansetting.LanSettingModelImpl;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.LanInfoGetTask;
import com.calrodor.luzongguan.task.LanInfoSetTask;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.lansetting.ILanSettingView;
import com.calrodor.luzongguan.view.lansetting.LanSettingViewImpl;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class LanSettingPresenter implements ILanSettingPresenter, BasicTask.OnTaskListener, SangoMsgService.MqttHandlerServiceCallback, MqttTimeoutListener, ICalrodorMqttActionListener {

    private static final String TAG = "LanSettingPresenter";
    private Context context;
    private ILanSettingView settingView;
    private ILanSettingModel settingModel;
    /**
     * Passed to MatrixCommonUtil.checkIsMessageAlreadyArrived. A message it reports as already
     * arrived is never analysed.
     */
    private List<String> arrviedList = new ArrayList<String>();
    /**
     * Filled by publishMessage calls and read by checkIsOwnedUri. An incoming message that fails
     * that check is dropped without any response.
     */
    private List<String> rcUriList = new ArrayList<String>();
    private List<AsyncTask> taskList;
    /**
     * This stays null until a LAN get succeeds, and doLanSave hands it to formatSetData whether or
     * not it is set.
     */
    private LanInfo lanInfo;
    /**
     * Only assigned when an MQTT publish callback asks for a loading dialog. Dismiss calls can
     * still run before that has ever happened.
     */
    private BottomProgressDialog dialog;

    public LanSettingPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;
        settingModel = new LanSettingModelImpl();
        settingView = new LanSettingViewImpl(context);
    }


    private void showLoadingDialog(String loadingMessage) {
        dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
    }

    private void dismissLoadingDialog() {
        MatrixCommonUtil.delayDismissDialog(dialog);
    }


    @Override
    public void fetchLanData() {
        settingModel.startLanInfoGetTask(context, this, taskList);
    }

    @Override
    public void handleRemoteControl() {
        try {
            // If checkRouterStatus returns false, nothing is subscribed or published. The
            // subscription and the timeout listener are set up before the request is published.
            if (AppUtil.checkRouterStatus(context, settingView.getErrorLayer())) {
                // subscribe topic
                MatrixCommonUtil.listenRemoteControl(context, this);
                // listen arrived timeout
                MatrixCommonUtil.listenMqttMessageArriveTimeout(context, this);
                // publish lan_config_get message
                MatrixCommonUtil.publishMessage(context, "/api/lan/get_lan_config", true, true, AppUtil.getStringRes(context, R.string.loading_message_fetch_lan_info), null, settingView.getErrorLayer(), rcUriList, this);
            }
        } catch (Exception e) {
            // Any exception here is only printed, and the page gets no tip or dialog.
            e.printStackTrace();
        }


    }

    @Override
    public void doLanSave() {
        // When the view's check fails, nothing is sent and the save button is left as it was.
        if (settingView.lanSaveDataCheck()) {
            try {
                // The button is disabled before either route is tried, and the result callbacks
                // turn it back on. An exception caught below leaves it disabled.
                settingView.disableSaveButton();
                // Remote control publishes set_lan_config over MQTT. Otherwise the same formatted
                // data goes to a local set task.
                if (MatrixCommonUtil.isCanRemoteControl(context)) {
                    MatrixCommonUtil.publishMessage(context, "/api/lan/set_lan_config", false, true, AppUtil.getStringRes(context, R.string.loading_message_set_lan_info), settingView.formatSetData(lanInfo), settingView.getErrorLayer(), rcUriList, this);
                } else {
                    settingModel.startLanSetTask(context, settingView.formatSetData(lanInfo), this, taskList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void afterLaninfoGet(Map<String, Object> response) {
        try {
            // The "responseBody" value is parsed as LanInfo. If the key is missing or the JSON is
            // bad, the exception is caught and the page keeps its old data.
            lanInfo = new Gson().fromJson(response.get("responseBody").toString(), LanInfo.class);
            settingView.showLanPageData(lanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String messageStr = message.toString();
                if (MatrixCommonUtil.checkIsOwnedUri(rcUriList, messageStr)) {
                    MessageResponseModel model = new Gson().fromJson(messageStr, MessageResponseModel.class);
                    BaseResponseModel body = model.getRes().getBody();
                    // Code 0 sends the message on to dispatchMessage and code 2 opens the cloud
                    // account login. Any other code shows the body's msg, but only when it is
                    // non-empty.
                    switch (body.getCode()) {
                        case 0:
                            dispatchMessage(message, messageStr);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(body.getMsg())) {
                                AppUtil.showCustomDialog(context, body.getMsg());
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
        AppUtil.gotoCloudLogin(context, (LanSettingActivity) context, RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void dispatchMessage(MqttMessage message, String messageStr) {
        // Routing uses a substring match on the whole message text. The set path is tested first,
        // so a message containing both "/api/lan/set_lan_config" and "/api/lan/get_lan_config" is
        // handled as a set reply.
        if (messageStr.indexOf("/api/lan/set_lan_config") >= 0) {
            MessageResponseModel response = new Gson().fromJson(message.toString(), MessageResponseModel.class);
            if (response.getRes().getBody().getCode() == 0) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_lan_info));
            } else {
                AppUtil.showCustomDialog(context, String.format(AppUtil.getStringRes(context,
                        R.string.alert_lan_setting_failure), response.getRes().getBody().getMsg()));
            }
        } else if (messageStr.indexOf("/api/lan/get_lan_config") >= 0) {
            // Only a get reply stops the arrive-timeout listener, and that listener was only
            // started by handleRemoteControl.
            MatrixCommonUtil.unListenMqttMessageArriveTimeout();
            LanConfigMessageReponse response = new Gson().fromJson(message.toString(), LanConfigMessageReponse.class);
            lanInfo = response.getRes().getBody();
            settingView.showLanPageData(lanInfo);
        }
    }

    private void dispatchLogin(AsyncTask task) {
        // Only the two LAN task types lead to the router login page, and any other task's login
        // error is ignored.
        if (task instanceof LanInfoGetTask || task instanceof LanInfoSetTask) {
            doLocalLogin();
        }

    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, (LanSettingActivity) context, RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    private void delayAnalysicsMessage(final MqttMessage message) {
        // Analysis runs later on MessageCenter, after the delay in R.integer.action_delay_500,
        // instead of inside messageArrived.
        MessageCenter.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        // A failed get shows a dialog but does not touch the save button. A failed set re-enables
        // the button before the dialog appears.
        if (task instanceof LanInfoGetTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.failure_alert_fetch_lan_info));
        } else if (task instanceof LanInfoSetTask) {
            settingView.enableSaveButton();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.failure_alert_set_lan_info));

        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // The error tip is cleared on any task success, before the task type is checked.
        AppUtil.hideTipMessage(settingView.getErrorLayer());
        if (task instanceof LanInfoGetTask) {
            afterLaninfoGet(successMap);
        } else if (task instanceof LanInfoSetTask) {
            settingView.enableSaveButton();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_lan_info));
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // The button is re-enabled before the redirect, so it can be used again after the login
        // page returns.
        settingView.enableSaveButton();
        dispatchLogin(task);

    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(settingView.getErrorLayer(), AppUtil.getStringRes(context, R.string.none_wifi_error));
        settingView.enableSaveButton();
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(settingView.getErrorLayer(), AppUtil.getStringRes(context, R.string.status_connect_error));
        settingView.enableSaveButton();
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(settingView.getErrorLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
        settingView.enableSaveButton();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        settingView.enableSaveButton();
    }

    @Override
    public void serverAlreadyConnected() {
        // do nothing
    }

    @Override
    public void connectServerSuccess() {
        // do nothing
    }

    @Override
    public void connectServerFailure(Throwable exception) {
        // do nothing

    }

    @Override
    public void subsribeTopicSuccess() {
        // do nothing
    }

    @Override
    public void subscribeTopicFailure() {
        // do nothing
    }

    @Override
    public void connectionLost() {
        // dismiss dialog
        dismissLoadingDialog();

        settingView.enableSaveButton();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // dismiss dialog
            dismissLoadingDialog();
            // enable save button
            settingView.enableSaveButton();
            AppUtil.hideTipMessage(settingView.getErrorLayer());
            // The dialog, button and tip are reset even for a duplicate message. Only the analysis
            // is skipped.
            if (!MatrixCommonUtil.checkIsMessageAlreadyArrived(arrviedList, message)) {
                delayAnalysicsMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {
        // do nothing

    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // dismiss dialog
        dismissLoadingDialog();

        AppUtil.showTipMessage(settingView.getErrorLayer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
        settingView.enableSaveButton();
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String uri, boolean showLoading, String loadingMessage) {
        if (showLoading) {
            showLoadingDialog(loadingMessage);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed publish shows a connection error tip and re-enables the button so the save can
        // be retried.
        dismissLoadingDialog();
        AppUtil.showTipMessage(settingView.getErrorLayer(), AppUtil.getStringRes(context, R.string.status_connect_error));
        settingView.enableSaveButton();
    }

}
