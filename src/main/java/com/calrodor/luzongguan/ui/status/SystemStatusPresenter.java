/*
 * Loads the router's system, WAN and memory/flash status and pushes each result into a
 * SystemStatusPage view, by one of two routes. When remote control is ready, each load publishes
 * an MQTT command for its endpoint, and the reply comes back through messageArrived, is filtered
 * by requestTopics and recentMessages, and is then dispatched by endpoint path. Otherwise, if the
 * local router check passes, the sync launcher starts async tasks, and their results arrive
 * through the ResultCallback methods. Errors on the task route stop the host's timer through
 * timerListener and show a tip in the view's tip layer.
 */
package com.calrodor.luzongguan.ui.status;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.SystemStatusActvity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.Ddr2FlashInfo;
import com.calrodor.luzongguan.bean.DevicesDdr2MessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.SystemInfoMessageReponse;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.bean.WanInfoMessageReponse;
import com.calrodor.luzongguan.task.GetSystemInfoTask;
import com.calrodor.luzongguan.task.GetWanInfoTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FlashInfoTask;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.status.SystemStatusPage;
import com.calrodor.luzongguan.status.SystemStatusView;
import com.calrodor.luzongguan.model.routerinfo.SyncTaskLauncher;
import com.calrodor.luzongguan.model.routerinfo.DefaultSyncTaskLauncher;
import com.calrodor.luzongguan.service.SangoMsgService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import static com.calrodor.luzongguan.util.AppUtil.checkLocalRouterStatusNoView;
import static com.calrodor.luzongguan.util.AppUtil.containsAnyKeyword;
import static com.calrodor.luzongguan.util.AppUtil.fromJson;
import static com.calrodor.luzongguan.util.AppUtil.fromMapResponseBody;
import static com.calrodor.luzongguan.util.AppUtil.getStringRes;
import static com.calrodor.luzongguan.util.AppUtil.hideTipMessage;
import static com.calrodor.luzongguan.util.AppUtil.isDuplicateMessage;
import static com.calrodor.luzongguan.util.AppUtil.isRemoteControlReady;
import static com.calrodor.luzongguan.util.AppUtil.publishCommand;
import static com.calrodor.luzongguan.util.AppUtil.showCustomDialogWithDefaultDelay;
import static com.calrodor.luzongguan.util.AppUtil.showTipMessage;
import static com.calrodor.luzongguan.util.AppUtil.startMqttTimeoutTimer;
import static com.calrodor.luzongguan.util.AppUtil.stopMqttTimeoutTimer;

public class SystemStatusPresenter implements BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {
    /**
     * Hook for the host to stop its timer. stopTimer calls it on login, wifi, offline and
     * connect-timeout errors and on failures whose responseCode is not 200.
     */
    public interface StatusTimerListener {
        void stopTimer();
    }

    private Context context;
    private List<AsyncTask> tasks;
    /**
     * Stays null until setTimerListener is called; stopTimer skips the call while it is null.
     */
    private StatusTimerListener timerListener;
    /**
     * Passed to isDuplicateMessage for every arriving message; the list lives as long as the
     * presenter.
     */
    private List<String> recentMessages = new ArrayList<String>();
    /**
     * Handed to publishCommand on each remote load, then matched with containsAnyKeyword against
     * each message's full text, so only messages containing one of its entries are parsed.
     */
    private List<String> requestTopics = new ArrayList<String>();
    private SystemStatusView statusView;
    private SyncTaskLauncher syncLauncher;

    /**
     * The tasks list belongs to the caller and is passed to the launcher on every local load.
     */
    public SystemStatusPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;

        this.tasks = tasks;
        statusView = new SystemStatusPage(context);
        syncLauncher = new DefaultSyncTaskLauncher();
    }

    public void setTimerListener(StatusTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * Task route: converts the result map into the bean. A null map is ignored and conversion
     * errors are only printed, so the view keeps its previous values.
     */
    private void updateSystemInfo(Map<String, Object> result) {
        if (result != null) {
            try {
                SystemInfo systemInfo = fromMapResponseBody(result, SystemInfo.class);
                statusView.updateSystemInfo(systemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateMemoryInfo(Map<String, Object> result) {
        if (result != null) {
            try {
                Ddr2FlashInfo ddr2FlashInfo = fromMapResponseBody(result, Ddr2FlashInfo.class);
                statusView.updateMemoryInfo(ddr2FlashInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateWanInfo(Map<String, Object> result) {
        if (result != null) {
            try {
                WanInfo wanInfo = fromMapResponseBody(result, WanInfo.class);
                statusView.updateWanInfo(wanInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopTimer() {
        if (timerListener != null) {
            timerListener.stopTimer();
        }
    }

    /**
     * The whole payload must contain an entry of requestTopics before it is parsed. The body code
     * then picks the action: 0 dispatches by endpoint path, 2 opens cloud login, and any other
     * code shows the body's msg in a dialog when it is non-empty. A missing res or body throws,
     * and the catch below only prints the error.
     */
    private void handleMessage(MqttMessage message) {
        try {
            String messageTxt = message.toString();
            if (containsAnyKeyword(requestTopics, messageTxt)) {
                MessageResponseModel messageResponse = fromJson(messageTxt, MessageResponseModel.class);
                BaseResponseModel baseResponse = messageResponse.getRes().getBody();
                int code = baseResponse.getCode();
                switch (code) {
                case 0:
                    dispatchByUrl(message, messageTxt);
                    break;

                case 2:
                    gotoCloudLogin();
                    break;
                default:
                    if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                        showCustomDialogWithDefaultDelay(context, baseResponse.getMsg());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoCloudLogin() {
        // The context must be a SystemStatusActvity. Any other Context throws ClassCastException,
        // which handleMessage's catch absorbs.
        AppUtil.gotoCloudLogin(context, (SystemStatusActvity)context, RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);

    }

    /**
     * Matches by substring anywhere in the message text, checked in this order, so a payload
     * containing several paths goes to the first one that matches. Only the WAN reply stops the
     * MQTT timeout timer, and loadWanInfo is the only loader that starts it.
     */
    private void dispatchByUrl(MqttMessage message, String messageTxt) {
        if (messageTxt.indexOf("/api/system/get_info") >= 0) {
            handleSystemInfo(message);
        } else if (messageTxt.indexOf("/api/wan/get_info") >= 0) {
            stopMqttTimeoutTimer();
            handleWanInfo(message);
        } else if (messageTxt.indexOf("/api/devices/ddr2_flash") >= 0) {
            handleDdr2Info(message);
        }
    }

    /**
     * Parses the same text a second time into the typed response and passes res.body to the view;
     * a failure leaves the view unchanged.
     */
    private void handleDdr2Info(MqttMessage message) {
        try {
            DevicesDdr2MessageReponse ddr2Response = fromJson(message.toString(), DevicesDdr2MessageReponse.class);
            statusView.updateMemoryInfo(ddr2Response.getRes().getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleWanInfo(MqttMessage message) {
        try {
            WanInfoMessageReponse wanInfoResponse = fromJson(message.toString(), WanInfoMessageReponse.class);
            statusView.updateWanInfo(wanInfoResponse.getRes().getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSystemInfo(MqttMessage message) {
        try {
            SystemInfoMessageReponse systemInfoResponse = fromJson(message.toString(), SystemInfoMessageReponse.class);
            statusView.updateSystemInfo(systemInfoResponse.getRes().getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the three status task types lead to router login; a login error from any other task
     * just stops the timer.
     */
    private void handleLoginRequired(AsyncTask task) {
        if (task instanceof FlashInfoTask || task instanceof GetSystemInfoTask || task instanceof GetWanInfoTask) {
            gotoRouterLogin();
        }
    }

    private void gotoRouterLogin() {
        // Same cast as the cloud login, but it is reached from onNoneLoginError, where no catch
        // surrounds it.
        AppUtil.gotoRouterLogin(context, (SystemStatusActvity)context, RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * On the remote route the MQTT timeout timer starts before the publish, and it is stopped only
     * when dispatchByUrl handles a WAN reply. On the local route a failed router check returns
     * silently; otherwise startQuery runs.
     */
    public void loadWanInfo() {
        if (isRemoteControlReady(context)) {
            startMqttTimeoutTimer(context, this);
            publishCommand(context, "/api/wan/get_info", true, false, null, null, getTipLayer(), requestTopics, this);
        } else {
            if (!checkLocalRouterStatusNoView(context)) {
                return;
            }

            syncLauncher.startQuery(context, this, tasks);

        }
    }

    /**
     * Unlike loadWanInfo, the remote route here starts no timeout timer; the local route uses
     * startRefresh.
     */
    public void loadSystemInfo() {
        if (isRemoteControlReady(context)) {
            publishCommand(context, "/api/system/get_info", true, false, null, null, getTipLayer(), requestTopics, this);
        } else {
            if (!checkLocalRouterStatusNoView(context)) {
                return;
            }
            syncLauncher.startRefresh(context, this, tasks);
        }
    }

    /**
     * The local route uses startSync; the remote route starts no timeout timer.
     */
    public void loadMemoryInfo() {
        if (isRemoteControlReady(context)) {
            publishCommand(context, "/api/devices/ddr2_flash", true, false, null, null, getTipLayer(), requestTopics, this);
        } else {
            if (!checkLocalRouterStatusNoView(context)) {
                return;
            }
            syncLauncher.startSync(context, this, tasks);

        }
    }

    public void addMqttListener() {
        AppUtil.addMqttListener(context, this);
    }

    public void removeMqttListener() {
        AppUtil.removeMqttListener();
    }

    public ViewGroup getTipLayer() {
        return statusView.getTipLayer();
    }

    /**
     * Reads responseCode as text and parses it; any code other than 200 stops the timer. For
     * example, "500" calls stopTimer and "200" does nothing. A missing key or non-numeric value
     * throws, is printed, and leaves the timer running.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        try {
            int code = Integer.valueOf(result.get("responseCode").toString());
            if (code != 200) {
                stopTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tip is hidden before routing by task type, so a task of any other type only clears the
     * tip.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        hideTipMessage(statusView.getTipLayer());

        if (task instanceof GetSystemInfoTask) {
            updateSystemInfo(result);
        } else if (task instanceof FlashInfoTask) {
            updateMemoryInfo(result);
        } else if (task instanceof GetWanInfoTask) {
            updateWanInfo(result);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        stopTimer();
        handleLoginRequired(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        stopTimer();
        showTipMessage(statusView.getTipLayer(), getStringRes(context, R.string.none_wifi_error));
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
     * The tip is hidden for every message, including duplicates and messages that match no request
     * topic. Exceptions stop here without being printed.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            hideTipMessage(statusView.getTipLayer());
            if (!isDuplicateMessage(recentMessages, message)) {
                handleMessage(message);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    /**
     * Shows the timeout tip but, unlike the task error callbacks, does not call stopTimer.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        showTipMessage(statusView.getTipLayer(), getStringRes(context, R.string.connect_timeout_error));

    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        stopTimer();
        showTipMessage(statusView.getTipLayer(), getStringRes(context, R.string.status_connect_error));

    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        stopTimer();
        showTipMessage(statusView.getTipLayer(), getStringRes(context, R.string.connect_timeout_error));

    }

    /**
     * Publish progress and result callbacks leave the view untouched; replies are handled only
     * through messageArrived.
     */
    @Override
    public void onPublishStart(String topic, boolean retained, String qos) {

    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String message) {

    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

    }

    @Override
    public void onPublishException(String topic, Exception exception) {

    }

}
