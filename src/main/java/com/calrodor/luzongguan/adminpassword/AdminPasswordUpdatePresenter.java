/*
 * Drives the router admin-password change screen and picks one of two paths on submit. When remote
 * control is ready, the passwords are published as an MQTT command. The reply comes back through
 * messageArrived, is filtered with the two topic lists, then parsed and shown. Otherwise a fetch
 * dispatcher runs a PasswordModifyTask, and when it succeeds a LoginTask2 runs with the new
 * password, stores the returned session cookie and closes the activity with RESULT_OK. Both
 * success paths write the new password to preferences and the local router database, reading it
 * back from the form each time. Several steps cast the context, so it must be the
 * AdminPasswordUpdateActivity.
 */
package com.calrodor.luzongguan.adminpassword;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.AdminPasswordUpdateActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.model.fetch.FetchDispatcher;
import com.calrodor.luzongguan.model.fetch.FetchTaskDispatcher;
import com.calrodor.luzongguan.password.PasswordUpdateView;
import com.calrodor.luzongguan.password.PasswordUpdateViewImpl;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.task.PasswordModifyTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class AdminPasswordUpdatePresenter implements AdminPasswordView, BaseNetworkTask.ResultCallback, PublishCallback, SangoMsgService.SangoMsgListener {
    /**
     * Task list shared with the caller: the follow-up login task is appended here, and the same
     * list is handed to the fetch dispatcher.
     */
    private List<AsyncTask> tasks;
    private Context context;
    /**
     * Every path reads the new password back from this form through collectPasswords instead of
     * keeping a copy, so the form must still hold the submitted values when replies arrive.
     */
    private PasswordUpdateView formView;
    /**
     * Bottom dialog shown while an MQTT command is published; it stays null until the first
     * publish start that asks for loading.
     */
    private BottomProgressDialog loadingDialog;
    private FetchDispatcher passwordModel;
    /**
     * 需要忽略的主题
     */
    private List<String> ignoredTopics = new ArrayList<>();
    /**
     * 允许响应的主题
     */
    private List<String> allowedTopics = new ArrayList<>();

    /**
     * The constructor only stores references and builds the dispatcher and form; no listener is
     * registered here, so MQTT replies reach this object only after showExitConfirm.
     */
    public AdminPasswordUpdatePresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        passwordModel = new FetchTaskDispatcher();
        formView = new PasswordUpdateViewImpl(context);
    }

    /**
     * 更新本地数据库中当前路由器的密码
     */
    private void updateLocalRouterPassword() {
        try {
            // The map is read by the key new_password; a missing key throws and is swallowed
            // below, leaving the database unchanged.
            Map passwords = formView.collectPasswords();
            // The router is looked up by the ucode cached under CURRENT_UCODE, falling back to the
            // literal NONE; if the lookup yields null, getId throws into the catch.
            SSRPRouter router = SSRPRouter.findRouterByUcode(PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
            Map<String,Object> values = new HashMap<>();
            values.put("password", passwords.get("new_password").toString());
            // Only this update also writes status 1; cacheNewPassword later writes the password
            // alone.
            values.put("status", 1);
            SSRPRouter.updateRouter(values, router.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度提示
     *
     * @param loadingMsg 进度提示语
     */
    private void showLoading(String loadingMsg) {
        // A new dialog is created only when none is showing, so repeated publish starts reuse the
        // visible one instead of stacking dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = AppUtil.showBottomActionDialog(context, loadingMsg);
        }
    }

    /**
     * 隐藏进度提示
     */
    private void hideLoading() {
        AppUtil.dismissDialog(loadingDialog);
    }

    /**
     * 处理路由器密码修改的相应消息
     *
     * @param message 远程回复的消息
     */
    private void handleModifyReply(MqttMessage message) {
        if (message != null) {
            try {
                String contentMsg = message.toString();
                MessageResponseModel upgradeModel = AppUtil.fromJson(contentMsg, MessageResponseModel.class);
                BaseResponseModel response = upgradeModel.getRes().getBody();
                // Java matches case labels regardless of their order, so code 2 still reaches its
                // case below default; every code other than 0 and 2 falls to default.
                switch (response.getCode()) {
                    //成功
                    case 0:
                        // Only code 0 goes on to the content check, which ties the reply to the
                        // modify command.
                        checkModifyReply(message, contentMsg);
                        break;
                    //失败
                    default:
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            // An empty message shows nothing, and the saving state was already
                            // hidden in messageArrived.
                            AppUtil.showCustomDialogWithDefaultDelay(context, response.getMsg());
                        }
                        break;
                    //未登陆
                    case 2:
                        redirectToLogin();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到云平台登陆页面
     */
    private void redirectToLogin() {
        // The cast throws unless the context is an AdminPasswordUpdateActivity; here that
        // exception is caught by handleModifyReply.
        AppUtil.gotoCloudLogin(context, (AdminPasswordUpdateActivity) context, RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * 确认是否是修改密码的响应
     *
     * @param message    响应消息
     * @param contentMsg 响应内容
     */
    private void checkModifyReply(MqttMessage message, String contentMsg) {
        // This is a plain substring test on the raw JSON, so any successful reply whose text
        // mentions the modify path is treated as this command's reply.
        if (contentMsg.indexOf("/api/auth/modify_password") >= 0) {
            showModifyResult(message);
        }
    }

    /**
     * 显示远程修改密码的结果
     *
     * @param message mqtt消息
     */
    private void showModifyResult(MqttMessage message) {
        MessageResponseModel responseModel = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
        // The message is parsed a second time; reached through handleModifyReply the code is
        // already 0, so that path always takes the success branch.
        if (responseModel.getRes().getBody().getCode() == 0) {
            cacheNewPassword();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_update_admin_password));
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, String.format(AppUtil.getStringRes(context,
                    R.string.failure_alert_update_admin_password_format), responseModel.getRes().getBody().getMsg()));
        }
    }

    /**
     * 用新密码启动登陆任务
     */
    private void startPasswordUpdateTask() {
        try {
            Map<String, Object> data = new HashMap<>();
            // The new password is the only data entry for the login task, and its success reply
            // carries the headers read in saveSessionCookie.
            data.put("password", formView.collectPasswords().get("new_password"));
            LoginTask2 updatePasswordTask = new LoginTask2(context);
            updatePasswordTask.setCallback(this);
            // The form's saving indicator was already hidden in onModifyPasswordSuccess and this
            // task shows no dialog, so the login runs without visible progress.
            updatePasswordTask.setShowDialog(false);
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing on the default
            // serial executor.
            updatePasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            // If reading the password fails, the catch fires before the task is created, so
            // nothing runs and nothing is added.
            tasks.add(updatePasswordTask);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理未登陆的错误请求
     *
     * @param task 当前任务
     */
    private void handleNoneLoginTask(AsyncTask task) {
        // Only the modify task sends the user to router login; a not-logged-in error from
        // LoginTask2 is ignored.
        if (task instanceof PasswordModifyTask) {
            formView.hideSaving();
            openLoginForResult();
        }
    }

    /**
     * 前往登录页面
     */
    private void openLoginForResult() {
        // This throws an uncaught ClassCastException unless the context is an
        // AdminPasswordUpdateActivity; the request code marks the result that comes back from the
        // login screen.
        AppUtil.gotoRouterLogin(context, (AdminPasswordUpdateActivity) context, RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * 路由器管理员密码更新成功后回调的方法
     *
     * @param responseResult 路由器登陆所获取的回复
     */
    private void onPasswordUpdated(Map<String, Object> responseResult) {
        // The password is cached and the cookie stored before the activity finishes. Each step
        // swallows its own exceptions, so a failed write does not stop the finish.
        cacheNewPassword();
        saveSessionCookie(responseResult);
        finishWithResult();
    }

    /**
     * 修改路由器密码成功后回调的方法
     */
    private void onModifyPasswordSuccess() {
        formView.hideSaving();
        // The database is updated at once, but the follow-up login waits until the user dismisses
        // the success dialog.
        updateLocalRouterPassword();
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_update_admin_password)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startPasswordUpdateTask();
            }
        });
    }

    /**
     * 关闭页面并设置路由器密码更新成功的标记
     */
    private void finishWithResult() {
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * 将新的密码缓存到本地
     */
    private void cacheNewPassword() {
        try {
            // Preferences are written before the database lookup, so a failed lookup still leaves
            // the cached password updated.
            String newPassword = formView.collectPasswords().get("new_password").toString();
            PrefsCache.setString(context, "CACHE_ROUTER_ADMIN_PASSWORD", newPassword);
            // Unlike updateLocalRouterPassword, this looks up the ucode of GlobalAttributes'
            // current router; a null current router throws into the catch.
            SSRPRouter router = SSRPRouter.findRouterByUcode(GlobalAttributes.Attribute.currentRouter.getUcode());
            Map<String,Object> values = new HashMap<>();
            values.put("password", newPassword);
            SSRPRouter.updateRouter(values, router.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从路由器登陆得到的结果中获取session cookie，并更新到本地缓存中
     *
     * @param responseResult 路由器登陆所获取的回复
     */
    private void saveSessionCookie(Map<String, Object> responseResult) {
        if (responseResult != null) {
            try {
                Map<String, List<String>> responseHeader = (Map<String, List<String>>) responseResult.get("responseHeader");
                List<String> cookies = responseHeader.get("Set-Cookie");
                // Only the first Set-Cookie value is kept; a missing header or an empty list
                // throws and is swallowed, and the stored cookie stays as it was.
                String sessionCookie = cookies.get(0);
                if (!TextUtils.isEmpty(sessionCookie)) {
                    // The key is per router: ucode ABC gives CACHE_COOKIE_ABC, and with no cached
                    // ucode the key is CACHE_COOKIE_NONE.
                    String key = String.format("%s_%s", "CACHE_COOKIE", PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
                    PrefsCache.setString(context, key, sessionCookie);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改路由器密码失败后回调的方法
     *
     * @param responseResult 请求所获取的回复
     */
    private void onModifyPasswordFailure(Map<String, Object> responseResult) {
        formView.hideSaving();
        AppUtil.showResponseError(context, responseResult, AppUtil.getStringRes(context, R.string.failure_alert_update_admin_password));
    }

    @Override
    public void submit() {
        // Invalid input stops here, before the saving state is shown.
        if (formView.validatePasswords()) {
            formView.showSaving();
            if (AppUtil.isRemoteControlReady(context)) {
                // The passwords map is sent as the command body, and allowedTopics is the same
                // list that messageArrived later filters with.
                AppUtil.publishCommand(context,"/api/auth/modify_password", false, true, AppUtil.getStringRes(
                        context, R.string.loading_update_admin_password), formView.collectPasswords(), getRootView(), allowedTopics, this);
            } else {
                // The dispatcher receives this object as its callback, so results return through
                // onSuccess, onFailure and the error methods below.
                passwordModel.startFetch(context, this, tasks, formView.collectPasswords());
            }
        }
    }

    @Override
    public void dismissDialog() {
        // This removes the listener added by showExitConfirm, after which replies no longer reach
        // messageArrived.
        AppUtil.removeMqttListener();
    }

    @Override
    public void showExitConfirm() {
        // Registers this presenter as the MQTT listener; remote replies are handled only after
        // this call.
        AppUtil.addMqttListener(context, this);
    }

    @Override
    public ViewGroup getRootView() {
        return formView.getTipLayer();
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> responseResult) {
        // A LoginTask2 failure is ignored, so the page stays open with no message even though the
        // password was already changed.
        if (task instanceof PasswordModifyTask) {
            onModifyPasswordFailure(responseResult);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> responseResult) {
        // The task type selects the step: the modify task succeeds first, dismissing its dialog
        // starts LoginTask2, and that task's success closes the screen.
        if (task instanceof PasswordModifyTask) {
            onModifyPasswordSuccess();
        } else if (task instanceof LoginTask2) {
            onPasswordUpdated(responseResult);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        handleNoneLoginTask(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
        // Only the modify task showed the saving state; the login task runs without it.
        if (task instanceof PasswordModifyTask) {
            formView.hideSaving();
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
        if (task instanceof PasswordModifyTask) {
            formView.hideSaving();
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
        if (task instanceof PasswordModifyTask) {
            formView.hideSaving();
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
        // Both indicators are reset so the form can be used again after the broker connection
        // drops.
        hideLoading();
        formView.hideSaving();
    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) {
        try {
            // Indicators are cleared for every arriving message, even one that the checks below
            // filter out.
            hideLoading();
            formView.hideSaving();
            String contentMsg = message.toString();
            // The allowed topic strings are searched for inside the message body, not in
            // topicName.
            if (AppUtil.containsAnyKeyword(allowedTopics, contentMsg)) {
                // Messages that AppUtil reports as duplicates against ignoredTopics are dropped.
                if (!AppUtil.isDuplicateMessage(ignoredTopics, message)) {
                    handleModifyReply(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof PasswordModifyTask) {
            formView.hideSaving();
        }
    }

    @Override
    public void onPublishStart(String command, boolean showLoading, String loadingMsg) {
        // Only publishes that ask for loading show the bottom dialog.
        if (showLoading) {
            showLoading(loadingMsg);
        }
    }

    @Override
    public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken asyncActionToken, String message) {
    }

    @Override
    public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken asyncActionToken, Throwable cause) {
        // A failed MQTT action clears both indicators; onSuccess leaves them in place until the
        // reply arrives.
        hideLoading();
        formView.hideSaving();
    }

    @Override
    public void onPublishException(String message, Exception reason) {
        hideLoading();
        formView.hideSaving();
    }
}
