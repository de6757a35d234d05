/*
 * Drives a screen that edits a router's 2.4 GHz Wi-Fi settings. It loads the config either by
 * launching a network task (loadLocalData) or by publishing an MQTT command (loadRemoteData), and
 * shows the result in a Wifi2gSettingView. After a confirmation dialog it submits the edited
 * config. Task results come back through the ResultCallback methods. MQTT replies come through
 * messageArrived, are filtered against the cookies list and handled after a delay. When a fetched
 * SSID matches the phone's current network, a later disconnect starts a background
 * scan-and-connect, and each connected event checks the result until it succeeds or the retries
 * run out. onResume and onPause register and unregister the Wi-Fi state listener as a pair, and
 * onDestroy stops the scan loop and removes the MQTT listener.
 */
package com.calrodor.luzongguan.wifisetting;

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
import com.calrodor.luzongguan.task.FetchWifiConfigTask;
import com.calrodor.luzongguan.task.SetWifiConfigTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.wifi.ui.WifiSettingView;
import com.calrodor.luzongguan.wifi.ui.Wifi2gSettingView;
import com.calrodor.luzongguan.model.wifi.SetupTaskLauncher;
import com.calrodor.luzongguan.model.wifi.DefaultSetupTaskLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Acts as the presenter and as the listener for every callback source it uses: network tasks, MQTT
 * publish results and timeouts, Wi-Fi state broadcasts, the message service and confirmation
 * dialogs. The context must be a WifiSettingActivity, because both login redirects cast it.
 */
public class WifiConfigPresenter implements WifiSettingPresenter, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, WifiStateChangeListener.WifiStateListener, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener{

    /**
     * The view renders wifiInfo, validates and collects input, and owns the save button and the
     * tip layer; the constructor always creates a Wifi2gSettingView for it.
     */
    private WifiSettingView configHelper;
    private SetupTaskLauncher wifiConfigModel;
    /**
     * The list comes from the caller and is handed to the launcher on every query; this class
     * never clears it.
     */
    private List<AsyncTask> tasks;
    private Context context;
    /**
     * Replaced by each fetch and by collectInfo on save. Most reads go through getInfo2G inside
     * try blocks, so before the first successful fetch those paths just print a stack trace.
     */
    private WifiInfo wifiInfo;                                  //无线网络基本信息
    private BottomProgressDialog loadingDialog;                 //开始加载提示
    private WifiAdmin wifiAdmin;
    /**
     * Passed to isDuplicateMessage for every arriving message; this class itself never adds to it.
     */
    private List<String> subscribedTopics = new ArrayList<>();

    /**
     * Set by a disconnect from the matching SSID, and cleared only when the reconnect succeeds or
     * the retries run out.
     */
    private boolean reconnecting = false;                   //是否正在重连
    private boolean sameSsid = false;                       //获取的wifi信息的ssid是否和当前连接的ssid相同
    private int maxRetryCount = 10;                         //最大重试次数
    /**
     * Reset to 1 on each new disconnect and incremented on each connected event that lands on
     * another network. After ten such events it is 11, which exceeds maxRetryCount of 10, so the
     * next connected event gives up and opens the system Wi-Fi settings.
     */
    private int retryCount = 1;
    private long lastConnectTime = 0;                       //最后一次连接wifi的时间
    private long lastReconnectTime = 0;
    /**
     * Volatile because the scan loop reads it on a background thread while onDestroy writes it
     * from the lifecycle caller.
     */
    private volatile boolean destroyed = false;             //页面是否已销毁
    /**
     * The same list is handed to every publishCommand call and to containsAnyKeyword in
     * handleResponse, so it links outgoing commands with the replies that get accepted.
     */
    private List<String> cookies = new ArrayList<String>();

    /**
     * Created anew on each onResume and unregistered on onPause.
     */
    private WifiStateChangeListener wifiStateListener;                          //wifi状态监听器

    /**
     * Stores the context as given; it is later cast to WifiSettingActivity for the login
     * redirects, so another kind of context fails only when a login is needed.
     */
    public WifiConfigPresenter(Context context,List<AsyncTask> tasks){
        this.context = context;
        this.tasks = tasks;
        wifiAdmin = new WifiAdmin(context);
        wifiConfigModel = new DefaultSetupTaskLauncher();
        configHelper = new Wifi2gSettingView(context);
    }

    /**
     * 解析wifi配置
     */
    private void parseConfig(Map<String,Object> data){
        try {
            // If mapping throws, wifiInfo keeps its old value and the view is not updated.
            // handleFetchSuccess still calls setupKeyboardBehavior afterwards.
            wifiInfo = AppUtil.fromMapResponseBody(data, WifiInfo.class);
            // Must come after the assignment, since it compares the phone's current SSID with the
            // newly fetched 2.4 GHz SSID.
            checkSsidMatch();
            configHelper.loadInfo(wifiInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检测获取的wifi信息和当前连接的wifi是否是同一个
     */
    private void checkSsidMatch() {
        try {
            // A null anywhere in the chain (no current Wi-Fi, no "ssid" entry, no 2G info) throws,
            // and sameSsid then keeps its previous value, which is false if it was never set.
            sameSsid = AppUtil.getCurrentWifiInfo(context).get("ssid").equals(wifiInfo.getInfo2G().getSsid());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示发送数据加载图标
     * @param message
     */
    private void showLoadingDialog(String message) {
        // Reuses a dialog that is still showing, so a second publish while loading does not stack
        // another dialog.
        if (loadingDialog == null || !loadingDialog.isShowing())
            loadingDialog = AppUtil.showBottomActionDialog(context,message);
    }

    /**
     * 关闭发送数据加载图标
     */
    private void dismissLoadingDialog() {
        // Leaves the loadingDialog reference in place, so showLoadingDialog checks isShowing
        // rather than null on the next call.
        AppUtil.dismissDialogWithDefaultDelay(loadingDialog);
    }

    /**
     * *****************************接收结果处理**************************************
     * 处理接收结果
     * @param message
     */
    private void handleResponse(MqttMessage message){
        if (message != null) {
            try {
                String response = message.toString();
                // A reply is handled only when containsAnyKeyword accepts it against the cookies
                // list that publishCommand also receives. Anything else is dropped silently.
                if (AppUtil.containsAnyKeyword(cookies, response)) {
                    // Every accepted reply is first parsed as a generic MessageResponseModel only
                    // to read its status code; the handler chosen by dispatchResponse parses the
                    // raw text again into its own type.
                    BaseResponseModel responseModel = AppUtil.fromJson(response, MessageResponseModel.class).getRes().getBody();
                    // Code 0 is routed by API path, code 2 sends the user to the cloud login, and
                    // any other code shows the server message if one is present.
                    switch (responseModel.getCode()) {
                        case 0:
                            dispatchResponse(message,response);
                            break;
                        case 2:                     //未登录
                            showWifiSettingPage();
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

    private void showWifiSettingPage() {
        // The request code lets the activity tell a return from cloud login apart from the router
        // login in openWifiSettingActivity. A failed cast here is caught by handleResponse.
        AppUtil.gotoCloudLogin(context,(WifiSettingActivity)context,RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void dispatchResponse(MqttMessage message,String response){
        // Routing searches the whole reply text for the path, so a reply containing both paths is
        // treated as set_config, and a reply containing neither is ignored.
        if (response.indexOf("/api/wifi/set_config") >= 0) {
            handleSetConfig(message);
        }else if (response.indexOf("/api/wifi/get_config") >= 0){
            handleGetConfig(message);
        }
    }

    /**
     * 处理获取wifi配置
     * @param message
     */
    private void handleGetConfig(MqttMessage message) {
        // Stops the timer started in loadRemoteData so that onMqttMessageArrivedTimeout does not
        // fire after a good reply. This path does not run checkSsidMatch, so sameSsid keeps
        // whatever an earlier task fetch set.
        AppUtil.stopMqttTimeoutTimer();
        WifiConfigMessageReponse configReponse = new Gson().fromJson(message.toString(), WifiConfigMessageReponse.class);
        wifiInfo = configReponse.getRes().getBody();
        configHelper.loadInfo(wifiInfo);
    }

    /**
     * 处理wifi配置设置结果
     * @param message
     */
    private void handleSetConfig(MqttMessage message) {
        MessageResponseModel responseModel = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
        // Only code-0 replies reach this method through handleResponse. Even so, a nonzero code
        // here formats the server message into the failure string.
        if (responseModel.getRes().getBody().getCode() == 0) {
            AppUtil.showCustomDialog(context,AppUtil.getStringRes(context,R.string.success_alert_set_wifi_info));
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, String.format(AppUtil.getStringRes(context, R.string.alert_setting_wifi_config_failure),responseModel.getRes().getBody().getMsg()));
        }
    }

    /**
     * ************************提交wifi配置****************************
     */
    private void submitWifiConfig(){
        try {
            // Disabled before sending. The reply, failure, timeout, connection-loss and exception
            // paths each re-enable it.
            configHelper.disableSaveButton();
            // When remote control is ready, wifiInfo is published over MQTT and the reply arrives
            // in messageArrived. Otherwise sendWifiConfig starts a task whose result arrives in
            // onSuccess or onFailure.
            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.publishCommand(context, "/api/wifi/set_config", false, true, AppUtil.getStringRes(context,R.string.loading_message_set_wifi_info), wifiInfo,configHelper.getTipLayer(), cookies,this);
            } else {
                sendWifiConfig();
            }
        }catch (Exception e){
            e.printStackTrace();
            configHelper.enableSaveButton();
        }
    }

    /**
     * **********************wifi重连******************************
     */
    private void startAutoReconnect(){
        showAutoReconnectDialog();
    }

    /**
     * 显示自动重连对话框
     */
    private void showAutoReconnectDialog(){
        AppUtil.dismissDialog(loadingDialog);
        // Replaces any loading dialog with one naming the target SSID; it stays up until
        // checkReconnectResult dismisses it.
        loadingDialog = AppUtil.showBottomActionDialog(context,String.format(AppUtil.getStringRes(context,R.string.loading_auto_reconnect),wifiInfo.getInfo2G().getSsid()));
    }

    /**
     * 关闭自动重连对话框
     */
    private void dismissAutoReconnectDialog(){
        AppUtil.dismissDialog(loadingDialog);
    }

    /**
     * 开始扫描并连接
     */
    private void scanAndConnect() {
        // Runs on a new thread because the loop below blocks. wifiInfo, destroyed and
        // lastConnectTime are shared with the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A password is required only when both encrypt and security_mode are
                    // non-empty and not "Disable" or "NONE". For example, encrypt "Disable" makes
                    // any result with the right SSID acceptable.
                    boolean isPswNeeded =
                            !TextUtils.isEmpty(wifiInfo.getInfo2G().getEncrypt()) &&
                                    !"Disable".equals(wifiInfo.getInfo2G().getEncrypt()) &&
                                    !TextUtils.isEmpty(wifiInfo.getInfo2G().getSecurity_mode()) &&
                                    !"NONE".equals(wifiInfo.getInfo2G().getSecurity_mode());
                    boolean rightSsid = false;
                    // The loop ends only when a scan result both matches the SSID and passes the
                    // password check. A null or empty list simply triggers another scan, so this
                    // blocks its thread until the network appears or the presenter is destroyed.
                    while (!rightSsid && !destroyed) {
                        wifiAdmin.startScan();
                        List<ScanResult> list = wifiAdmin.getWifiList();
                        if (list != null) {
                            if (!list.isEmpty()) {
                                //对扫描到的列表都进行相关判断
                                for (ScanResult scanResult : list) {
                                    // Reassigned for each scan result, so a name match on an entry
                                    // that fails the password check is overwritten. The loop keeps
                                    // going until an entry passes both checks.
                                    rightSsid = scanResult.SSID.equals(wifiInfo.getInfo2G().getSsid());
                                    boolean rightPsw = true;
                                    if (isPswNeeded) {
                                        // For a secured config the found network must not be open,
                                        // so an open network with the same name is skipped.
                                        rightPsw = !AppUtil.isOpenNetwork(scanResult);
                                    }
                                    //所有条件都符合才跳过循环
                                    boolean allRight =  rightSsid && rightPsw;
                                    rightSsid = allRight;
                                    if (allRight) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The loop above also leaves when the presenter is destroyed, so this check
                    // can fail when reached.
                    if (rightSsid) {
                        lastConnectTime = System.currentTimeMillis();
                        // Connects once here; later attempts come from checkReconnectResult on
                        // connected events.
                        wifiAdmin.connectToWifi(wifiInfo.getInfo2G().getSsid(),
                                wifiInfo.getInfo2G().getPassword(),wifiInfo.getInfo2G().getSecurity_mode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 检测重连结果
     */
    private void checkReconnectResult(android.net.wifi.WifiInfo info){
        try {
            //超过最大重试次数，打开系统wifi设置
            if (retryCount > maxRetryCount) {
                reconnecting = false;
                dismissAutoReconnectDialog();
                CommonUtil.showWifiSettig(context);
            } else {
                // Uses a substring test because Android's getSSID usually wraps the name in
                // quotes. A network whose name merely contains the target SSID also counts as a
                // match.
                boolean rightSsid = info.getSSID().indexOf(wifiInfo.getInfo2G().getSsid()) >= 0;
                //连接正确
                if (rightSsid) {
                    lastReconnectTime = System.currentTimeMillis();
                    reconnecting = false;
                    dismissAutoReconnectDialog();
                    AppUtil.showCustomDialog(context, String.format(AppUtil.getStringRes(context,R.string.auto_reconnect_success),wifiInfo.getInfo2G().getSsid()));
                } else {
                    //尝试继续连接
                    retryCount ++;
                    // Retries with the same credentials. The next connected event calls this
                    // method again, because reconnecting stays true.
                    wifiAdmin.connectToWifi(wifiInfo.getInfo2G().getSsid(), wifiInfo.getInfo2G().getPassword(),wifiInfo.getInfo2G().getSecurity_mode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理未登录任务
     * @param task
     */
    private void handleNoneLoginTask(AsyncTask task) {
        //只处理获取和提交配置的任务
        if (task instanceof FetchWifiConfigTask || task instanceof SetWifiConfigTask) {
            // Only the save task disabled the button, so only the save task re-enables it here;
            // both task types then go to router login.
            if (task instanceof SetWifiConfigTask) {
                configHelper.enableSaveButton();
            }
            openWifiSettingActivity();
        }
    }

    /**
     * 任务未登录时的处理
     */
    private void openWifiSettingActivity() {
        // Router login, with its own request code, as opposed to the cloud login reached from an
        // MQTT code 2.
        AppUtil.gotoRouterLogin(context,(WifiSettingActivity)context,RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * 显示关闭wifi的确认提示
     */
    private void showWifiCloseAlert(){
        try {
            BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            // This tag comes back as objTag in doBtn2Click and identifies which dialog was
            // confirmed.
            dialog.setData("showWiFiCloseSettingAlert");
            dialog.setTitle(AppUtil.getStringRes(context,R.string.dialog_title_wifi_setting_alert));
            dialog.setMessage(AppUtil.getStringRes(context,R.string.dialog_message_wifi_setting_alert));
            dialog.setBtn1Text(AppUtil.getStringRes(context,R.string.button_title_canncel));
            dialog.setBtn1Highlight(true);
            dialog.setBtn2Text(AppUtil.getStringRes(context,R.string.button_title_confirm));
            dialog.setBtn2Highlight(true);
            dialog.setListener(this);
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context,dialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 显示修改wifi配置的确认提示
     */
    private void showWifiNormalAlert(){
        try {
            BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            // Differs from the close alert only in its tag and its message; both tags lead to the
            // same submit.
            dialog.setData("showWiFiNormalSettingAlert");
            dialog.setTitle(AppUtil.getStringRes(context,R.string.dialog_title_wifi_setting_alert));
            dialog.setMessage(AppUtil.getStringRes(context,R.string.dialog_message_normal_wifi_setting_alert));
            dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
            dialog.setBtn1Highlight(true);
            dialog.setBtn2Text(AppUtil.getStringRes(context,R.string.button_title_confirm));
            dialog.setBtn2Highlight(true);
            dialog.setListener(this);
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context,dialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 延迟处理结果
     * @param message
     */
    private void handleMessageDelayed(final MqttMessage message) {
        // Posts the handling through MainHandler after the action_delay_500 resource interval, so
        // parsing and dialogs run there rather than on the MQTT callback thread.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleResponse(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }
    /**
     * 延迟开始自动重连
     */
    private void scheduleReconnect(){
        // Runs 2000 ms after a successful save and only shows the reconnect dialog; scanning
        // starts from the disconnect event, not here.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoReconnect();
            }
        }, 2000L);
    }
    /**
     * 延迟扫描并连接wifi
     */
    private void scheduleScan(){
        // Also waits 2000 ms, between the disconnect event and the start of scanning.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanAndConnect();
            }
        }, 2000L);
    }

    /**
     * 处理wifi配置保存失败
     * @param data
     */
    private void handleSaveFailure(Map<String,Object> data){
        configHelper.enableSaveButton();
        // Shows the error taken from the response data, with the generic save-failure string
        // passed alongside.
        AppUtil.showResponseError(context, data, AppUtil.getStringRes(context,R.string.failure_alert_set_wifi_info));
    }

    /**
     * 处理wifi配置获取成功
     * @param data
     */
    private void handleFetchSuccess(Map<String,Object> data){
        parseConfig(data);
        configHelper.setupKeyboardBehavior();
    }
    /**
     * 处理wifi配置保存成功
     */
    private void handleSaveSuccess(){
        try {
            configHelper.enableSaveButton();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_set_wifi_info));
            // Shown only while the 2.4 GHz radio stays enabled, since with it disabled there is no
            // network to rejoin.
            if (wifiInfo.getInfo2G().getEnabled()) {
                scheduleReconnect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ***************************任务处理实现*********************
     */

    @Override
    public void loadLocalData() {
        // loadLocalData fetches through a task, while loadRemoteData fetches over MQTT. Both end in
        // configHelper.loadInfo.
        wifiConfigModel.startQuery(context,this, tasks);
    }

    @Override
    public void loadRemoteData() {
        try {
            // If the router status check fails, nothing is registered or published.
            if (AppUtil.checkRouterStatus(context,configHelper.getTipLayer())){
                // The listener is registered and the timeout timer started before publishing, so
                // both the reply and the timeout reach this presenter.
                registerMessageListener();
                AppUtil.startMqttTimeoutTimer(context,this);
                // The get request carries a null payload; the loading string is passed on for the
                // progress dialog.
                AppUtil.publishCommand(context,"/api/wifi/get_config",true,true,AppUtil.getStringRes(context,R.string.loading_message_fetch_wifi_info),
                        null,configHelper.getTipLayer(), cookies, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void registerMessageListener() {
        AppUtil.addMqttListener(context,this);
    }

    public void sendWifiConfig() {
        // Only the 2.4 GHz part is sent, under the key "2g"; the result comes back through the
        // ResultCallback methods.
        Map<String,Object> params = new HashMap<>();
        params.put("2g",wifiInfo.getInfo2G());
        wifiConfigModel.startQueryWithParams(context,this,params,tasks);
    }
    @Override
    public void saveSettings() {
        // Invalid input leaves wifiInfo untouched and shows no confirmation dialog.
        if (configHelper.validateInput()) {
                try {
                    // Collected before either dialog appears. The enabled flag picks the warning,
                    // and the confirmed submit sends this same object.
                    wifiInfo = configHelper.collectInfo(wifiInfo);
                    if (!wifiInfo.getInfo2G().getEnabled()) {
                        showWifiCloseAlert();
                    } else {
                        showWifiNormalAlert();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * *******************生命周期处理实现******************************
     */

    @Override
    public void selectSecurityType() {
        configHelper.showSecurityPicker();
    }

    @Override
    public void selectWifiMode() {
        configHelper.showWifiModePicker();
    }

    @Override
    public void selectWifiChannel() {
        configHelper.showChannelPicker();
    }

    @Override
    public void selectWifiBandwidth() {
        configHelper.showBandwidthPicker();
    }

    @Override
    public void onDestroy() {
        // Set first, so the scan loop exits on its next check even while the listener is being
        // removed.
        destroyed = true;
        AppUtil.removeMqttListener();
    }
    @Override
    public void onPause() {
        // Must pair with onResume; each resume registers a new listener.
        AppUtil.unregisterReceiverSafely(context,wifiStateListener);
    }
    @Override
    public void onResume() {
        wifiStateListener = AppUtil.registerWifiStateListener(context,this);
    }
    /**
     * **********************网络请求返回监听实现****************************
     */

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> data) {
        //设置wifi配置
        if (task instanceof SetWifiConfigTask){
            handleSaveFailure(data);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> data) {
        // A success hides any tip left by an earlier error callback.
        AppUtil.hideTipMessage(configHelper.getTipLayer());
        if (task instanceof FetchWifiConfigTask){
            handleFetchSuccess(data);
        } else if (task instanceof SetWifiConfigTask){
            handleSaveSuccess();
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        handleNoneLoginTask(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // Shows a tip for any task type; the save button is left as it is.
        AppUtil.showTipMessage(configHelper.getTipLayer(),AppUtil.getStringRes(context,R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(configHelper.getTipLayer(),AppUtil.getStringRes(context,R.string.status_connect_error));
        // Only the save task disabled the button, so only it is re-enabled; the same rule holds in
        // the timeout and interrupted handlers.
        if (task instanceof SetWifiConfigTask){
            configHelper.enableSaveButton();
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(configHelper.getTipLayer(),AppUtil.getStringRes(context,R.string.connect_timeout_error));
        if (task instanceof SetWifiConfigTask){
            configHelper.enableSaveButton();
        }
    }
    /**
     * *********************************基础服务监听器**********************************
     */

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
        // A lost connection means no reply is coming, so the loading state and the save button are
        // reset.
        dismissLoadingDialog();
        configHelper.enableSaveButton();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try{
            // Every arrival resets the loading dialog and the save button, even when the message
            // is then dropped as a duplicate.
            dismissLoadingDialog();
            configHelper.enableSaveButton();
            if (!AppUtil.isDuplicateMessage(subscribedTopics,message)){
                handleMessageDelayed(message);
            }
        } catch (Exception e){
            e.getMessage();
        }
    }


    @Override
    public void deliveryComplete() {

    }

    /***************************wifi监听器*******************************/

    @Override
    public void onWifiStateConnecting(android.net.wifi.WifiInfo info) {
    }

    @Override
    public void onWifiStateConnected(android.net.wifi.WifiInfo info) {
        // Connected events are ignored unless a reconnect round started by a matching disconnect
        // is under way.
        if (reconnecting) {
            checkReconnectResult(info);
        }
    }

    @Override
    public void onWifiStateDisconnected(android.net.wifi.WifiInfo info) {
        // The flag is set before scheduling, so repeated disconnect events queue at most one scan.
        // It is set only when sameSsid is true, so connected events on other networks are not
        // checked. Only checkReconnectResult clears it.
        if (!reconnecting && sameSsid) {
            reconnecting = true;
            retryCount = 1;
            //连接新wifi
            scheduleScan();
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

    /**************************发布结果监听器*********************************/

    @Override
    public void onInterruptedIOException(AsyncTask task,Exception e) {
        if (task instanceof SetWifiConfigTask){
            configHelper.enableSaveButton();
        }
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // Reached when no reply arrives before the timer started in loadRemoteData ends;
        // handleGetConfig stops that timer when a reply does arrive.
        dismissLoadingDialog();
        configHelper.enableSaveButton();
        AppUtil.showTipMessage(configHelper.getTipLayer(),AppUtil.getStringRes(context,R.string.connect_timeout_error));
    }

    @Override
    public void onPublishStart(String type, boolean publish, String message) {
        // The loading dialog appears only when the publish flag passed in is true.
        if (publish){
            showLoadingDialog(message);
        }
    }

    @Override
    public void onSuccess(IMqttToken token, String result) {

    }

    @Override
    public void onFailure(IMqttToken token, Throwable cause) {
        // A failed publish clears the loading dialog and re-enables saving, as does
        // onPublishException.
        dismissLoadingDialog();
        configHelper.enableSaveButton();
    }

    @Override
    public void onPublishException(String type,Exception e) {
        dismissLoadingDialog();
        configHelper.enableSaveButton();
    }

    /**************************确认回调***********************************/
    @Override
    public void doBtn1Click(Object objTag) {

    }

    @Override
    public void doBtn2Click(Object objTag) {
        // These tags must match the setData strings in showWifiCloseAlert and showWifiNormalAlert,
        // or confirming does nothing.
        if ("showWiFiCloseSettingAlert".equals(objTag) || "showWiFiNormalSettingAlert".equals(objTag)) {
            // Both confirmations submit the same way. Whether the radio is enabled changes only
            // the warning text that was shown.
            submitWifiConfig();
        }
    }
}
