/*
 * Shows which QoS mode is active on the router by highlighting the manual or the smart row, and
 * opens each mode's own page when its row is tapped. Every onResume clears state and, if
 * AppUtil.checkRouterStatus passes, posts one delayed fetch. The fetch goes over MQTT when
 * AppUtil.isRemoteControlReady is true and over a LAN QosConfigGetTask otherwise. The LAN reply
 * arrives through onSuccess, and the MQTT reply through messageArrived, which feeds a delayed
 * analysicsMessage; both end in dispatchCellDisplay with a QoSConfig. The MQTT listener is added
 * in onResume and removed in onPause, and arrivedList and rcUriList link the publish step to the
 * filtering of incoming messages.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.QosConfigGetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@EActivity(R.layout.act_qos)
public class QoSActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, PublishCallback,
        MqttTimeoutListener, SangoMsgService.SangoMsgListener {

    private final static String TAG = "QoSActivity";

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.nav)
    ViewGroup nav;

    @ViewById(R.id.title_qos_by_hand)
    TextView qosByHandTitle;

    @ViewById(R.id.qos_by_hand_status)
    View qosByHandStatus;

    @ViewById(R.id.title_smart_qos)
    TextView smartQosTitle;

    @ViewById(R.id.smart_qos_status)
    View smartQosStatus;

    /**
     * 接收到的消息
     */
    private List<String> arrivedList = new ArrayList<>();

    /**
     * Held so showLoadingDialog can tell whether a dialog is already on screen and so the dismiss
     * paths can close it; null until the first publish that shows one.
     */
    private BottomProgressDialog loadingDialog;

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    /**
     * The rows only open the detail pages; the mode is not changed here, and the highlight is
     * refreshed when this page resumes and fetches again.
     */
    @Click({R.id.qos_by_hand, R.id.qos_smart})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qos_by_hand:
                qosByHandClicked();
                break;
            case R.id.qos_smart:
                qosSmartClicked();
                break;
            default:
                break;
        }
    }

    /**
     * 手动
     */
    private void qosByHandClicked() {
        startActivity(new Intent(context, QoSByHandActivity_.class));
    }

    private void qosSmartClicked() {
        startActivity(new Intent(context, SmartQosActivity_.class));
    }


    /**
     * Runs from onResume, so returning from a detail page fetches again and the highlight follows
     * any change made there. Clearing both lists drops the duplicate history and request addresses
     * of the previous visit. No fetch is posted when checkRouterStatus returns false.
     */
    private void init() {
        arrivedList.clear();
        rcUriList.clear();
        initToolbar();
        if (AppUtil.checkRouterStatus(context, errorLayer)) {
            delayFetchQosMode();
        }
    }

    /**
     * Resetting first makes sure only one row is highlighted.
     */
    private void makeQosByHandActive() {
        resetQoSStatus();
        qosByHandStatus.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 23) {
            qosByHandTitle.setTextColor(getColor(R.color.color_nav_bar));
        } else {
            qosByHandTitle.setTextColor(getResources().getColor(R.color.color_nav_bar));
        }
    }

    private void makeSmartQosActive() {
        resetQoSStatus();
        smartQosStatus.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 23) {
            smartQosTitle.setTextColor(getResources().getColor(R.color.color_nav_bar, getTheme()));
        } else {
            smartQosTitle.setTextColor(getResources().getColor(R.color.color_nav_bar));
        }
    }

    /**
     * INVISIBLE keeps the marker's space so the layout does not shift. The theme overload of
     * Resources.getColor exists only from API 23, so older versions use the single-argument form.
     */
    private void resetQoSStatus() {
        qosByHandStatus.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= 23) {
            qosByHandTitle.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
        } else {
            qosByHandTitle.setTextColor(getResources().getColor(R.color.color_font_1));
        }
        smartQosStatus.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= 23) {
            smartQosTitle.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
        } else {
            smartQosTitle.setTextColor(getResources().getColor(R.color.color_font_1));
        }
    }

    /**
     * A single instance is kept in a field so removeCallbacks in delayFetchQosMode and onPause can
     * find and cancel it.
     */
    private final Runnable fetchQosModeRunnable = new Runnable() {
        @Override
        public void run() {
            fetchQosMode();
        }
    };

    /**
     * Removing any pending copy first means several quick resumes collapse into one fetch, run
     * after the action_delay resource value.
     */
    private void delayFetchQosMode() {
        MainHandler.getInstance().removeCallbacks(fetchQosModeRunnable);
        MainHandler.getInstance().postDelayed(fetchQosModeRunnable, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * The timeout timer starts before the publish so onMqttMessageArrivedTimeout can fire if no
     * reply comes. rcUriList is handed to publishCommand and is later used by analysicsMessage to
     * accept only payloads that contain one of its entries.
     */
    private void fetchQosMode() {
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(context, "/api/qos/config/get_config", true, true,
                    AppUtil.getStringRes(context, R.string.loading_fetch_qos_mode), null, errorLayer, rcUriList,
                    this);
        } else {
            startLanFetchQoSConfig();
        }
    }

    /**
     * Skips when a dialog is already showing, so repeated publishes don't stack dialogs.
     */
    private void showLoadingDialog(String message) {
        if(loadingDialog==null || !loadingDialog.isShowing()) {
            loadingDialog=AppUtil.showBottomActionDialog(context, message);
        }
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialogWithDefaultDelay(loadingDialog);
    }

    /**
     * 远程命令的地址列表
     */
    private List<String> rcUriList=new ArrayList<>();


    /**
     * THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
     * AsyncTasks on the default serial executor. The task reports back through the ResultCallback
     * methods below.
     */
    private void startLanFetchQoSConfig() {
        QosConfigGetTask task = new QosConfigGetTask(context);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(task);
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_qos_page));
    }

    private QoSConfig config;

    /**
     * If parsing throws, the exception is printed and config and the highlight stay as they were.
     */
    private void analysicsQoSConfig(Map<String, Object> entity) {
        try {
            config = AppUtil.fromMapResponseBody(entity, QoSConfig.class);
            dispatchCellDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When QoS is disabled, both highlights are cleared. When the mode is neither "smart" nor
     * "manual", the highlights are left untouched rather than reset. A null config throws here,
     * and every caller catches that.
     */
    private void dispatchCellDisplay() {
        if(config.isEnable()) {
            if("smart".equals(config.getMode())) {
                makeSmartQosActive();
            } else if("manual".equals(config.getMode())) {
                makeQosByHandActive();
            }
        } else {
            resetQoSStatus();
        }
    }

    /**
     * Only payloads containing one of the rcUriList entries are read. Code 0 is dispatched, code 2
     * sends the user to cloud login, and any other code shows the server message only for reboot
     * or reset_config replies with a non-empty msg. For example, a get_config reply with code 0
     * goes through dispatchMessage, which stops the timer and updates the highlight. Any
     * exception, including a parse failure, is printed and ignored.
     */
    private void analysicsMessage(MqttMessage mqttMessage) {
        if (mqttMessage != null) {
            try {
                String payload = mqttMessage.toString();
                if (AppUtil.containsAnyKeyword(rcUriList, payload)) {
                    MessageResponseModel msgObject = AppUtil.fromJson(payload, MessageResponseModel.class);
                    BaseResponseModel response = msgObject.getRes().getBody();
                    switch (response.getCode()) {
                        case 0:
                            dispatchMessage(mqttMessage, payload);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if ((payload.indexOf("/api/system/reboot") >= 0 || payload.indexOf("/api/system/reset_config") >= 0) &&
                                    !TextUtils.isEmpty(response.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(this, response.getMsg());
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
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.QOS_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * The timer is stopped only by a get_config reply, so unrelated messages don't cancel the
     * pending timeout.
     */
    private void dispatchMessage(MqttMessage mqttMessage, String payload) {
        if (payload.indexOf("/api/qos/config/get_config") >= 0) {
            AppUtil.stopMqttTimeoutTimer();
            analysicsQoSConfigMessage(mqttMessage);
        }
    }

    /**
     * There is no catch here; a malformed payload or a null body throws up to analysicsMessage,
     * which catches it.
     */
    private void analysicsQoSConfigMessage(MqttMessage mqttMessage) {
        QoSConfigMessageReponse data = AppUtil.fromJson(mqttMessage.toString(), QoSConfigMessageReponse.class);
        config=data.getRes().getBody();
        dispatchCellDisplay();
    }

    /**
     * Each message gets its own runnable, posted after the action_delay_500 resource value.
     */
    private void delayAnalysicsMessage(final MqttMessage mqttMessage) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(mqttMessage);
            }
        }, getResources().getInteger(R.integer.action_delay_500));
    }


    @Override
    protected void onResume() {
        super.onResume();
        CalroDorApplication.topActivity=this;
        AppUtil.trackPageStart(this);
        // The listener is added before init so the reply to the fetch it triggers can be
        // delivered.
        AppUtil.addMqttListener(context, this);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        AppUtil.removeMqttListener();
        // A fetch not yet started is dropped; onResume posts it again through init.
        MainHandler.getInstance().removeCallbacks(fetchQosModeRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                response=true;
                break;
            default:
                response=super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    /**
     * Only QoS config failures raise an error message; failures of other tasks are ignored.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> entity) {
        if (task instanceof QosConfigGetTask) {
            AppUtil.showResponseError(context, entity, AppUtil.getStringRes(context,R.string.alert_fetch_qos_config_failure));
        }
    }

    /**
     * The error tip is hidden for any successful task before the QoS result is parsed.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> entity) {
        AppUtil.hideTipMessage(errorLayer);
        if (task instanceof QosConfigGetTask) {
            analysicsQoSConfig(entity);
        }
    }

    /**
     * On RESULT_OK, onActivityResult only shows a dialog; the fetch itself runs again through
     * onResume when this page comes back to the front.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof QosConfigGetTask) {
            doLocalLogin();
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context,R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context,R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context,R.string.connect_timeout_error));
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
    public void connectServerFailure(Throwable throwable) {

    }

    @Override
    public void subsribeTopicSuccess() {

    }

    @Override
    public void subscribeTopicFailure() {

    }

    @Override
    public void connectionLost() {
        dismissLoadingDialog();
    }

    /**
     * The loading dialog and error tip are cleared before the duplicate check, so even a repeated
     * message clears the UI. Only new messages are analysed.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            dismissLoadingDialog();
            AppUtil.hideTipMessage(errorLayer);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.QOS_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,R.string.alert_cloud_account_login_success_and_retry));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when no reply arrives before the timer started in fetchQosMode runs out.
     */
    @Override
    public void onMqttMessageArrivedTimeout() {
        dismissLoadingDialog();
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context,R.string.connect_timeout_error));
    }

    /**
     * A dialog is shown only when sid is true, using the message passed to publishCommand.
     */
    @Override
    public void onPublishStart(String topic, boolean sid, String msg) {
        if (sid) {
            showLoadingDialog(msg);
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken, String message) {

    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String message, Exception e) {
        dismissLoadingDialog();
    }

    /**
     * Calls onResume directly, which repeats page tracking, listener registration and init without
     * a real lifecycle change.
     */
    @Override
    public void pageInit() {
        onResume();
    }
}
