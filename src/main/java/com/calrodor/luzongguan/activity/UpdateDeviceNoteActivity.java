/*
 * Lets the user rename a network device, prefilling the field with the nickname from the "device"
 * intent extra or, when the nickname is empty, with its hostname. Confirm validates the text, then
 * sends ip, mac and nickname as an MQTT command when remote control is ready, or otherwise as a
 * local SetDeviceRemarkTask. Local results come back through the task callbacks. Remote replies
 * come through messageArrived, which drops duplicates and keeps only replies that match the
 * published URIs. Either success shows a dialog whose dismissal returns the new nickname with
 * RESULT_OK, and login errors lead to router or cloud login followed by a retry prompt.
 */
package com.calrodor.luzongguan.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.SetDeviceRemarkTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.ToastDialog;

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
 * Project：luzongguan<br>
 * FileName: UpdateDeviceNoteActivity<br>
 * Description：设置设备名称页<br>
 */
@EActivity(R.layout.act_update_device_note)
public class UpdateDeviceNoteActivity extends BaseActivity implements BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {

    private static final String TAG = "UpdateDeviceNoteActivity";

    @ViewById(R.id.note)
    EditText note;

    @ViewById(R.id.nav)
    ViewGroup nav;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    private Dialog loadingDialog;

    private DeviceInfo deviceInfo;

    /**
     * rcUriList is passed to publishCommand and later used as the keyword filter for incoming
     * replies. arrivedList is the history that AppUtil.isDuplicateMessage checks, so a repeated
     * MQTT message is handled only once.
     */
    private List<String> rcUriList = new ArrayList<String>();
    private List<String> arrivedList = new ArrayList<String>();

    @Click(value = { R.id.btn_cancel, R.id.btn_confirm })
    void viewClick(View v) {
        AppUtil.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_cancel:
                doCancelAciton();
                break;
            case R.id.btn_confirm:
                doConfirmAction();
                break;
            default:
                break;
        }
    }

    private void doCancelAciton() {
        finish();
    }

    private void doConfirmAction() {
        boolean checkResult = submitCheck();
        if (checkResult) {
            doDeviceNameUpdateTask();
        }
    }

    /**
     * Rejects an empty note first, then a note whose AppUtil display width exceeds 20. The first
     * rule that fails shows its error on the field, and no request is sent.
     */
    private boolean submitCheck() {
        boolean result = true;
        if (TextUtils.isEmpty(note.getText())) {
            AppUtil.showInputError(note, AppUtil.getStringRes(context, R.string.alert_device_note_empty));
            result = false;
        } else if(AppUtil.getDisplayWidth(note.getText().toString()) > 20) {
            AppUtil.showInputError(note, AppUtil.getStringRes(context, R.string.alert_device_note_too_long));
            result = false;
        }
        return result;
    }

    private void doDeviceNameUpdateTask() {
        // deviceInfo stays null when the intent carried no "device" extra, so confirming then only
        // shows the failure dialog.
        if (deviceInfo == null) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_update_device_not_failure));
            return;
        }
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("ip", deviceInfo.getIp());
            paramsMap.put("mac", deviceInfo.getMac());
            paramsMap.put("nickname", note.getText().toString());
            // The remote path starts the MQTT timeout timer before publishing, so
            // onMqttMessageArrivedTimeout can report a missing reply. The local path starts no
            // timer, because the task's callbacks already include onConnectTimeoutError.
            if (AppUtil.isRemoteControlReady(context)) {
                AppUtil.startMqttTimeoutTimer(context, this);
                AppUtil.publishCommand(context, "/api/devices/remark/set", false, true, AppUtil.getStringRes(context, R.string.loading_message_update_device_note), paramsMap, errorLayer, rcUriList, this);
            } else {
                doLocalDeviceNicknameSetTask(paramsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLocalDeviceNicknameSetTask(Map<String, Object> paramsMap) {
        SetDeviceRemarkTask task = new SetDeviceRemarkTask(context);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);
        taskList.add(task);
    }

    @AfterViews
    void init() {
        initToolbar();
        // The current note is filled in only when the router status check passes. Otherwise the
        // field stays empty and deviceInfo stays null.
        boolean checkResult = AppUtil.checkRouterStatus(context, errorLayer);
        if (checkResult) {
            initCurrentNote();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        // 替换默认的返回按钮
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_update_device_note_page));
    }

    private void initCurrentNote() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("device")) {
                deviceInfo = (DeviceInfo) intent.getSerializableExtra("device");
            }
            // The nickname wins over the hostname: a nickname of "" with hostname "pc1" puts "pc1"
            // in the field. Without the extra, deviceInfo is null here and the resulting exception
            // is caught below.
            note.setText(TextUtils.isEmpty(deviceInfo.getNickname()) ? deviceInfo.getHostname() : deviceInfo.getNickname());
            if (!TextUtils.isEmpty(note.getText())) {
                note.setSelection(note.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        // MQTT replies are handled only between onResume and onPause, because the listener is
        // registered and removed with the page's visibility.
        AppUtil.addMqttListener(context, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        AppUtil.removeMqttListener();
    }

    private void dispatchLogin(AsyncTask task) {
        // Only the local remark task leads to router login. The MQTT path asks for cloud login
        // through reply code 2 instead.
        if (task instanceof SetDeviceRemarkTask) {
            doLocalLogin();
        }
    }

    private void doLocalLogin() {
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.DEVICE_NICKNAME_SET_CALLBACK_FROM_ROUTER_LOGIN);
    }

    private void doCloudAccountLogin() {
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.DEVICE_NICKNAME_SET_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
        if (task instanceof SetDeviceRemarkTask) {
            AppUtil.showResponseError(context, resultMap, AppUtil.getStringRes(context, R.string.alert_update_device_not_failure));
            return;
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        if (task instanceof SetDeviceRemarkTask) {
            delayFinishCurrentPage(AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_update_device_note_success)));
            return;
        }
    }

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
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After either login only a retry prompt is shown. The rename is not resent, so the user
        // has to confirm again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.DEVICE_NICKNAME_SET_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.DEVICE_NICKNAME_SET_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }

    private void dismissLoadingDialog() {
        AppUtil.dismissDialog(loadingDialog);
    }

    private void showLoadingDialog(String topic, String message) {
        // A new loading dialog is made only when none is showing, so repeated publish starts don't
        // stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    private void delayFinishCurrentPage(ToastDialog toastDialog) {
        // If no dialog is returned, the page stays open. Otherwise it closes only when that dialog
        // is dismissed.
        if (toastDialog != null) {
            toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishCurrentPage();
                }

            });
        }
    }

    private void finishCurrentPage() {
        Intent intentResult = new Intent();
        // The caller receives the entered text under the "nickname" extra, together with
        // RESULT_OK.
        intentResult.putExtra("nickname", note.getText().toString());
        setResult(RESULT_OK, intentResult);
        finish();
    }

    private void analysicsMessage(MqttMessage message) {
        if (message != null) {
            try {
                String msg = message.toString();
                // Messages that mention none of the published URIs are ignored.
                if (AppUtil.containsAnyKeyword(rcUriList, msg)) {
                    MessageResponseModel res = AppUtil.fromJson(msg, MessageResponseModel.class);
                    BaseResponseModel base = res.getRes().getBody();
                    int code = base.getCode();
                    // Reply code 0 means success, code 2 starts cloud account login, and any other
                    // code shows the reply's msg when it is not empty. If parsing fails, the
                    // exception is caught and the message is dropped.
                    switch (code) {
                        case 0:
                            dispatchMessage(message, msg);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if (!TextUtils.isEmpty(base.getMsg())) {
                                AppUtil.showCustomDialogWithDefaultDelay(this, base.getMsg());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchMessage(MqttMessage message, String msg) {
        // Only a success reply for the remark URI finishes the page. Other code-0 replies that
        // pass the filter do nothing.
        if (msg.indexOf("/api/devices/remark/set") >= 0) {
            delayFinishCurrentPage(AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_update_device_note_success)));
        }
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

    @Override
    public void connectionLost() {
        // Losing the connection only closes the loading dialog, and no error tip is shown.
        dismissLoadingDialog();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // Every arriving message closes the loading dialog and hides the error tip before the
            // duplicate check, even if the message is then ignored.
            dismissLoadingDialog();
            AppUtil.hideTipMessage(errorLayer);
            if (!AppUtil.isDuplicateMessage(arrivedList, message)) {
                analysicsMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    @Override
    public void onPublishStart(String token, boolean needDialog, String message) {
        // A loading dialog is shown only when the publish asked for one.
        if (needDialog) {
            showLoadingDialog(token, message);
        }
    }

    @Override
    public void onSuccess(IMqttToken token, String result) {

    }

    @Override
    public void onFailure(IMqttToken token, Throwable cause) {
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String token, Exception e) {
        dismissLoadingDialog();
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // On timeout the tip layer shows the connect-timeout text and the loading dialog closes. A
        // late reply still goes through messageArrived while the listener is registered.
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
        dismissLoadingDialog();
    }

}
