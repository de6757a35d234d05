/*
 * Runs the router's 2G wireless settings screen: it loads the current configuration and saves
 * edits, either through local tasks started by the model or, when remote control is possible, by
 * publishing MQTT requests and parsing the replies. Local results come back through the task
 * callbacks, and MQTT replies come back through messageArrived. messageArrived drops duplicates,
 * parses after a delay, keeps only replies matched against rcUriList, and dispatches them by api
 * path. The wifiInfo field is the shared state: it is filled by either load path, rewritten by the
 * view on save, and read later by the reconnect logic. After a local save succeeds, it waits,
 * shows a reconnect dialog and listens for wifi state changes; a disconnect can start a scan for
 * the saved SSID and join it, with retries up to maxTryTimes before the system wifi settings are
 * opened.
 */
package com.calrodor.luzongguan.presenter.wifisetting;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WifiSettingActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.WifiConfigMessageReponse;
import com.calrodor.luzongguan.bean.WifiInfo;
import com.calrodor.luzongguan.model.wifisetting.IWifiSettingModel;
import com.calrodor.luzongguan.model.wifisetting.WifiSettingModelImpl;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WifiInfoGetTask;
import com.calrodor.luzongguan.task.WifiInfoSetTask;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.wifisetting.IWifiSettingView;
import com.calrodor.luzongguan.view.wifisetting.WifiSettingViewImpl;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 无线局域网设置，Presenter
 *
 */

public class WifiSettingPresenter implements IWifiSettingPresenter, BasicTask.OnTaskListener,
        SangoMsgService.MqttHandlerServiceCallback, WifiStateChangeListener.OnWifiStateChangeListener,
        MqttTimeoutListener, ICalrodorMqttActionListener, CommonBottomAlertDialog.CommonBottomAlertDialogCallback {
    private static final String TAG = "WifiSettingPresenter";
    private Context context;
    private IWifiSettingModel wifiSettingModel;
    private IWifiSettingView wifiSettingView;
    /**
     * Supplied by the caller and handed to the model with every task start, so the model can track
     * the tasks started here.
     */
    private List<AsyncTask> taskList;
    /**
     * Null until a fetch succeeds; startWifiSetTask, showReconnectDialog, searchSetWifi and
     * checkWifiConnectStatus all dereference it, so they depend on a load having happened first.
     */
    private WifiInfo wifiInfo;
    /**
     * Given to checkIsMessageAlreadyArrived so that a repeated MQTT message is analysed only once.
     */
    private List<String> arrivedList = new ArrayList<>();
    /**
     * Latch for onWifiStateDisconnected: once set, later disconnect events do nothing, and nothing
     * in this class sets it back to false.
     */
    private boolean isDisconnected = false;
    /**
     * Created in reconnectWifi and shared by the search thread and checkWifiConnectStatus.
     */
    private WifiAdmin wifiAdmin;
    /**
     * Receiver registered in reconnectWifi; it is unregistered when the saved SSID is reached,
     * when retries run out, or before a new registration.
     */
    private WifiStateChangeListener wifiState;
    /**
     * One reference is shared by the loading and reconnect dialogs, so showing one replaces the
     * handle to the other.
     */
    private BottomProgressDialog dialog;
    /**
     * Works with tryTimes starting at 1. Each connected event on the wrong SSID adds one and
     * retries, so ten mismatches raise tryTimes to 11, and the eleventh connected event (11 > 10)
     * gives up.
     */
    private int maxTryTimes = 10;
    private int tryTimes = 1;
    /**
     * Timestamps taken when the search thread finds the SSID (start) and when the connection is
     * confirmed (end).
     */
    private long start = 0;
    private long end = 0;
    /**
     * The same list goes to publishMessage and to checkIsOwnedUri, and that check decides which
     * incoming messages analysicsMessage acts on.
     */
    private List<String> rcUriList = new ArrayList<>();


    /**
     * The context is cast to WifiSettingActivity when a login page is opened, so it has to be that
     * activity.
     */
    public WifiSettingPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.wifiSettingModel = new WifiSettingModelImpl();
        this.wifiSettingView = new WifiSettingViewImpl(context);
    }


    /**
     * 显示网络设置页面数据
     *
     * @param successMap
     */
    private void afterWifiinfoGet(Map<String, Object> successMap) {
        try {
            // Expects the body JSON under the "responseBody" key. If the key is missing, toString
            // throws before the assignment, so wifiInfo keeps its old value, the page is not
            // filled, and the exception is only printed.
            this.wifiInfo = new Gson().fromJson(successMap.get("responseBody").toString(), WifiInfo.class);
            this.wifiSettingView.showWifiSettingPageData(this.wifiInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showLoadingDialog(String loadingMessage) {
        // Overwrites the dialog field without dismissing any dialog already shown.
        this.dialog = AppUtil.showBottomActionDialog(this.context, loadingMessage);
    }


    private void dismissLoadingDialog() {
        MatrixCommonUtil.delayDismissDialog(this.dialog);
    }

    private void analysicsMessage(MqttMessage message) {
        // 解析消息
        if (message != null) {
            try {
                String messageStr = message.toString();
                // A message not matched by rcUriList is ignored without any feedback.
                if (MatrixCommonUtil.checkIsOwnedUri(this.rcUriList, messageStr)) {
                    MessageResponseModel model = new Gson().fromJson(messageStr, MessageResponseModel.class);
                    BaseResponseModel body = model.getRes().getBody();
                    // Code 0 goes on to path dispatch and code 2 opens cloud account login; any
                    // other code shows the server's msg, or nothing if msg is empty.
                    switch (body.getCode()) {
                        case 0:
                            this.dispatchMessage(message, messageStr);
                            break;
                        case 2:

                            this.doCloudAccountLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(body.getMsg())) {
                                AppUtil.showCustomDialog(this.context, body.getMsg());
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
     * 跳转到云账号登陆页面
     */
    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(this.context, (WifiSettingActivity) this.context, RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * 分发mqtt消息
     * <p>
     * 1. 保存
     * 2. 获取WIFI配置
     *
     * @param message
     * @param messageStr
     */
    private void dispatchMessage(MqttMessage message, String messageStr) {
        // The path is found by substring search anywhere in the raw message text, and set_config
        // is tested first, so a text that contains both paths is treated as a save reply.
        if (messageStr.indexOf("/api/wifi/set_config") >= 0) {
            MessageResponseModel response = new Gson().fromJson(message.toString(), MessageResponseModel.class);
            if (response.getRes().getBody().getCode() == 0) {
                AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.success_alert_set_wifi_info));
            } else {
                AppUtil.showCustomDialog(this.context, String.format(AppUtil.getStringRes(this.context, R.string.alert_setting_wifi_config_failure), response.getRes().getBody().getMsg()));
            }
        } else if (messageStr.indexOf("/api/wifi/get_config") >= 0) {
            // 取消Timeout
            MatrixCommonUtil.unListenMqttMessageArriveTimeout();

            // The reply body deserialises straight into WifiInfo and replaces the shared wifiInfo
            // before the page is redrawn.
            WifiConfigMessageReponse response = new Gson().fromJson(message.toString(), WifiConfigMessageReponse.class);
            this.wifiInfo = response.getRes().getBody();
            this.wifiSettingView.showWifiSettingPageData(this.wifiInfo);
        }
    }


    private void dispatchWifiSetting() {
        try {
            // Save stays disabled until a reply or error arrives; it is re-enabled by the catch
            // below, messageArrived, connectionLost, the MQTT onFailure, or the local task
            // callbacks.
            this.wifiSettingView.disableSaveButton();
            // With remote control the save is published over MQTT; otherwise it falls back to the
            // local task, and only that path reaches onSuccess and the reconnect flow.
            if (MatrixCommonUtil.isCanRemoteControl(this.context)) {
                MatrixCommonUtil.publishMessage(this.context,
                        "/api/wifi/set_config",
                        false,
                        true,
                        AppUtil.getStringRes(this.context, R.string.loading_message_set_wifi_info),
                        this.wifiInfo,
                        this.wifiSettingView.getErrorLayer(),
                        this.rcUriList,
                        this);
            } else {
                this.startWifiSetTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.wifiSettingView.enableSaveButton();
        }
    }

    /**
     * 显示自动重连对话框，注册WIFI连接状态监听器
     */
    private void reconnectWifi() {
        // The dialog text reads the 2G SSID, so wifiInfo must already be loaded.
        this.showReconnectDialog();
        // Unregisters any earlier listener first, so a second successful save does not leave two
        // receivers calling back into this presenter.
        if (this.wifiState != null) {
            this.unListenWifiState();
        }
        // A fresh WifiAdmin for each reconnect; the search thread reads this field when it runs
        // later.
        this.wifiAdmin = new WifiAdmin(this.context);
        this.wifiState = MatrixCommonUtil.registWifiStateListener(this.context, this);
    }

    /**
     * 显示自动重连对话框
     */
    private void showReconnectDialog() {
        // Dismisses whatever dialog the shared field holds, normally the loading dialog, before
        // the field is reused.
        AppUtil.dismissDialog(this.dialog);
        this.dialog = AppUtil.showBottomActionDialog(this.context,
                String.format(AppUtil.getStringRes(this.context, R.string.loading_auto_reconnect), this.wifiInfo.getInfo2G().getSsid()));
    }

    /**
     * 隐藏自动重连对话框
     */
    private void hideReconnectDialog() {
        AppUtil.dismissDialog(this.dialog);
    }


    /**
     * 搜索路由器设置的wifi无线网络
     */
    private void searchSetWifi() {
        /**
         子线程等待运行，获得指定wifi
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scans again and again until a scan result's SSID equals the saved one; while
                    // it is absent the loop keeps running.
                    boolean wifiAppear = false;
                    while (!wifiAppear) {
                        wifiAdmin.startScan();
                        List<ScanResult> wifiList = wifiAdmin.getWifiList();
                        if (wifiList != null && !wifiList.isEmpty()) {
                            for (ScanResult sr : wifiList) {
                                // Plain equality works here because ScanResult.SSID carries no
                                // quotes, unlike WifiInfo.getSSID used in checkWifiConnectStatus.
                                if (sr.SSID.equals(wifiInfo.getInfo2G().getSsid())) {
                                    wifiAppear = true;
                                }
                            }
                        }
                    }

                    // 找到WIFI之后，需要切换到WIFI
                    if (wifiAppear) {
                        start = System.currentTimeMillis();
                        // The current network's name is read from the "ssid" key of the returned
                        // map.
                        Map<String, String> currentWifi = AppUtil.getCurrentWifiInfo(context);
                        // Connects only if the phone is not already on the saved SSID. The result
                        // arrives later as onWifiStateConnected and is checked by
                        // checkWifiConnectStatus.
                        if (!wifiInfo.getInfo2G().getSsid().equals(currentWifi.get("ssid"))) {
                            wifiAdmin.connectToWifi(wifiInfo.getInfo2G().getSsid(), wifiInfo.getInfo2G().getPassword(), wifiInfo.getInfo2G().getSecurity_mode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 停止WIFI连接状态监听
     */
    private void unListenWifiState() {
        MatrixCommonUtil.unregistReceiver(this.context, this.wifiState);
    }


    /**
     * 检查是否已连接到设置的WIFI，未连接则重试，超过最大次数后打开系统WIFI设置
     *
     * @param info
     */
    private void checkWifiConnectStatus(android.net.wifi.WifiInfo info) {
        try {
            // Once retries are used up, it hides the dialog, stops listening and leaves the user
            // in the system wifi settings.
            if (tryTimes > maxTryTimes) {
                this.hideReconnectDialog();
                this.unListenWifiState();

                CommonUtil.showWifiSettig(this.context);
            } else {
                // WifiInfo.getSSID usually returns the name in double quotes, so a substring test
                // is used. It also matches longer names: a saved "Home" is accepted for "Home2".
                if (info.getSSID().indexOf(this.wifiInfo.getInfo2G().getSsid()) >= 0) {
                    end = System.currentTimeMillis();

                    this.hideReconnectDialog();
                    this.unListenWifiState();
                    AppUtil.showCustomDialog(this.context, String.format(AppUtil.getStringRes(this.context, R.string.auto_reconnect_success), this.wifiInfo.getInfo2G().getSsid()));
                } else {
                    // Counts the failed check, then asks again to join the saved network; the next
                    // connected event comes back here.
                    tryTimes += 1;
                    wifiAdmin.connectToWifi(this.wifiInfo.getInfo2G().getSsid(), this.wifiInfo.getInfo2G().getPassword(), this.wifiInfo.getInfo2G().getSecurity_mode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发跳转登陆页面
     *
     * @param task
     */
    private void dispatchLogin(AsyncTask task) {
        // Only the get and set tasks lead to the router login page; any other task type is
        // ignored.
        if (task instanceof WifiInfoGetTask || task instanceof WifiInfoSetTask) {
            if (task instanceof WifiInfoSetTask) {
                this.wifiSettingView.enableSaveButton();
            }
            // 跳转到本地Wifi登陆页面
            this.doLocalLogin();
        }
    }


    /**
     * 跳转本地Wifi登陆页面
     */
    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(this.context, (WifiSettingActivity) this.context, RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }


    /**
     * 显示设置提示框
     */
    private void showSettingAlert() {
        try {
            CommonBottomAlertDialog dialog = new CommonBottomAlertDialog(this.context, R.style.BottomActionPopDialog);
            // doBtn2Click compares against this tag to continue the save, and button 1 does
            // nothing.
            dialog.setInfo("showSettingAlert");
            dialog.setDialogTitle(AppUtil.getStringRes(this.context, R.string.dialog_title_wifi_setting_alert));
            dialog.setDialogMsg(AppUtil.getStringRes(this.context, R.string.dialog_message_wifi_setting_alert));
            dialog.setBtn1Title(AppUtil.getStringRes(this.context, R.string.button_title_canncel));
            dialog.setBtn1Positative(true);
            dialog.setBtn2Title(AppUtil.getStringRes(this.context, R.string.button_title_confirm));
            dialog.setBtn2Positative(true);

            dialog.setCallback(this);
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(this.context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟解析消息
     *
     * @param message
     */
    private void delayAnalysicsMessage(final MqttMessage message) {
        // The delay comes from the action_delay_500 integer resource; parsing then runs on
        // MessageCenter's handler.
        MessageCenter.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, this.context.getResources().getInteger(R.integer.action_delay_500));
    }

    /**
     * 延迟自动重连wifi
     */
    private void delayReconnectWifi() {
        // Waits 2000 ms after a successful local save before the reconnect dialog and the listener
        // are set up.
        MessageCenter.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectWifi();
            }
        }, 2000);
    }

    /**
     * 延迟搜索设置的WIFI
     */
    private void delaySearchSetWifi() {
        // The scan thread starts 2000 ms after the first disconnect event.
        MessageCenter.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchSetWifi();
            }
        }, 2000);
    }


    /**
     * 获取无线局域网信息
     */
    @Override
    public void startFetchLanInfoTask() {
        this.wifiSettingModel.startFetchLanInfoTask(this.context, this, this.taskList);
    }

    /**
     * 处理远程控制
     */
    @Override
    public void handleRemoteControl() {
        try {
            // Nothing is published when the router status check fails.
            if (AppUtil.checkRouterStatus(this.context, this.wifiSettingView.getErrorLayer())) {
                // The reply listener and the arrival timeout are registered before publishing, so
                // a quick reply or a timeout still has a handler.
                this.listenRemoteControl();
                MatrixCommonUtil.listenMqttMessageArriveTimeout(this.context, this);
                MatrixCommonUtil.publishMessage(this.context,
                        "/api/wifi/get_config",
                        true,
                        true,
                        AppUtil.getStringRes(this.context, R.string.loading_message_fetch_wifi_info),
                        null,
                        this.wifiSettingView.getErrorLayer(),
                        this.rcUriList,
                        this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listenRemoteControl() {
        MatrixCommonUtil.listenRemoteControl(this.context, this);
    }

    /**
     * 无线局域网设置
     */
    @Override
    public void startWifiSetTask() {
        // Only the 2G block is sent, under the key "2g".
        Map<String, Object> postData = new HashMap<>();
        postData.put("2g", this.wifiInfo.getInfo2G());
        this.wifiSettingModel.startWifiSetTask(this.context, this, postData, this.taskList);
    }


    @Override
    public void doWifiSave() {
        // If the view's validation fails, nothing happens and the save is not attempted.
        if (this.wifiSettingView.wifiSaveDataCheck()) {
            try {
                // The view copies the form fields into wifiInfo, and that object is what both save
                // paths send.
                this.wifiInfo = this.wifiSettingView.formatPostData(this.wifiInfo);
                // Turning the 2G radio off first asks for confirmation; confirming resumes in
                // doBtn2Click.
                if (!this.wifiInfo.getInfo2G().getEnabled()) {
                    this.showSettingAlert();
                } else {
                    this.dispatchWifiSetting();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void securityType2gSelect() {
        this.wifiSettingView.securityType2gSelect();
    }

    @Override
    public void wifiMode2gSelect() {
        this.wifiSettingView.wifiMode2gSelect();
    }

    @Override
    public void wifiChannel2gSelect() {
        this.wifiSettingView.wifiChannel2gSelect();
    }

    @Override
    public void wifiBandwidth2gSelect() {
        this.wifiSettingView.wifiBandwidth2gSelect();
    }

    @Override
    public void unListenRemoteControl() {
        MatrixCommonUtil.unListenRemoteControl();
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        // Only save failures get an alert; a failed fetch shows nothing here.
        if (task instanceof WifiInfoSetTask) {
            this.wifiSettingView.enableSaveButton();
            AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.failure_alert_set_wifi_info));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // Clears any earlier error tip on success of either task type.
        AppUtil.hideTipMessage(this.wifiSettingView.getErrorLayer());

        if (task instanceof WifiInfoGetTask) {
            this.afterWifiinfoGet(successMap);
            // The change listener is added only after the fetched data have been shown.
            this.wifiSettingView.addDataChangeListener();
        } else if (task instanceof WifiInfoSetTask) {
            this.wifiSettingView.enableSaveButton();
            // After the success alert, the reconnect flow is scheduled through delayReconnectWifi.
            AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.success_alert_set_wifi_info));

            // 延迟自动连接
            this.delayReconnectWifi();
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // No-login errors open the local router login page for the get and set tasks.
        this.dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(this.wifiSettingView.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(this.wifiSettingView.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.status_connect_error));
        // Only the set task disables Save, so only it needs re-enabling.
        if (task instanceof WifiInfoSetTask) {
            this.wifiSettingView.enableSaveButton();
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(this.wifiSettingView.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.connect_timeout_error));
        if (task instanceof WifiInfoSetTask) {
            this.wifiSettingView.enableSaveButton();
        }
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
        // A lost connection clears the loading dialog and frees Save so the user can retry.
        this.dismissLoadingDialog();
        this.wifiSettingView.enableSaveButton();
    }

    @Override
    public void deliveryComplete() {

    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // These run for every arrival, before the duplicate and ownership checks.
            this.dismissLoadingDialog();
            this.wifiSettingView.enableSaveButton();

            // A duplicate message is skipped; all others are parsed after the resource delay.
            if (!MatrixCommonUtil.checkIsMessageAlreadyArrived(this.arrivedList, message)) {
                this.delayAnalysicsMessage(message);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onWifiStateConnecting(android.net.wifi.WifiInfo info) {

    }

    @Override
    public void onWifiStateConnected(android.net.wifi.WifiInfo info) {
        // Every connected event during a reconnect goes through the SSID check and retry count.
        this.checkWifiConnectStatus(info);
    }

    @Override
    public void onWifiStateDisconnected(android.net.wifi.WifiInfo info) {
        if (!this.isDisconnected) {
            this.isDisconnected = true;

            // 如果是链尚盒子
            if (GlobalAttributes.Status.STATUS_IS_LIANSHANG_ROUTER && !GlobalAttributes.Status.STATUS_IS_REMOTE_CONTROL) {
                this.delaySearchSetWifi();
            }
        }
    }

    @Override
    public void onWifiStateDisconncting(android.net.wifi.WifiInfo info) {

    }

    @Override
    public void onWifiStateSuspended(android.net.wifi.WifiInfo info) {

    }

    @Override
    public void onWifiStateUnknown(android.net.wifi.WifiInfo info) {

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        // An interrupted save re-enables Save; an interrupted fetch is ignored.
        if (task instanceof WifiInfoSetTask) {
            this.wifiSettingView.enableSaveButton();
        }
    }


    @Override
    public void onMqttMessageArrivedTimeout() {
        // Fired when no reply arrives in time after a get_config publish.
        this.dismissLoadingDialog();
        this.wifiSettingView.enableSaveButton();
        AppUtil.showTipMessage(this.wifiSettingView.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.connect_timeout_error));
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String uri, boolean showLoading, String loadingMessage) {
        // The loading dialog appears only after the publish succeeds, and only when the caller
        // asked for it.
        if (showLoading) {
            this.showLoadingDialog(loadingMessage);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed publish frees Save, since no reply will come.
        this.dismissLoadingDialog();
        this.wifiSettingView.enableSaveButton();
    }


    @Override
    public void doBtn1Click(Object info) {

    }

    @Override
    public void doBtn2Click(Object info) {
        // Only confirmation of the wifi-off alert continues the save; other dialogs' button 2 does
        // nothing here.
        if ("showSettingAlert".equals(info)) {
            this.dispatchWifiSetting();
        }
    }
}
