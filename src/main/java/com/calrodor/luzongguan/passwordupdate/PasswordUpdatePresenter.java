/*
 * Runs the steps that follow a cloud account password change. It validates the form and hands its
 * params to the upload dispatcher. When a ModifyPasswordTask succeeds, a success alert is shown,
 * and dismissing it logs in again with the new password. A successful login stores the session
 * cookie and starts a token sync task, and a successful sync closes the activity with RESULT_OK.
 * Every task reports back through this one ResultCallback, which branches on the task's concrete
 * type. The bottom loading dialog is shared by the login and sync steps, and each started task is
 * added to the caller's list.
 */
package com.calrodor.luzongguan.passwordupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.CloudAccountPasswordUpdateActivity;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.model.upload.UploadDispatcher;
import com.calrodor.luzongguan.model.upload.UploadTaskDispatcher;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.task.LoginTask;
import com.calrodor.luzongguan.task.ModifyPasswordTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.passwordupdate2.PasswordUpdateView;
import com.calrodor.luzongguan.view.passwordupdate.PasswordUpdateViewImpl;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context must be an Activity, because success casts it to finish. When the login redirect
 * runs it must be a CloudAccountPasswordUpdateActivity.
 */
public class PasswordUpdatePresenter implements PasswordUpdateTrigger, BaseNetworkTask.ResultCallback {

    private Context context;
    /**
     * This list is owned by the caller; every task started here is appended to it so the caller
     * can keep track of it.
     */
    private List<AsyncTask> asyncTasks;
    private PasswordUpdateView passwordStore;
    private UploadDispatcher updateModel;
    /**
     * Assigned only in startAutoLogin, so it exists only for the login and sync steps. The
     * handlers for those two steps dismiss it.
     */
    private BottomProgressDialog loadingDialog;

    public PasswordUpdatePresenter(Context context, List<AsyncTask> asyncTasks){
        this.context = context;
        this.asyncTasks = asyncTasks;
        updateModel = new UploadTaskDispatcher();
        passwordStore = new PasswordUpdateViewImpl(context);
    }

    /**
     * Expects a "responseHeader" map holding a "Set-Cookie" list, and stores only its first entry.
     * Any missing piece throws and is only printed, which also skips the account status update.
     * For example, an empty Set-Cookie list makes get(0) throw, so neither the cookie nor the
     * status is saved.
     */
    private void saveSessionCookie(Map<String, Object> result){
        if(result != null){
            try {
                Map<String, Object> headers = (Map<String, Object>) result.get("responseHeader");
                String cookies = ((List<String>)headers.get("Set-Cookie")).get(0);
                if(! TextUtils.isEmpty(cookies)) PrefsCache.setString(context, "CACHE_SERVER_COOKIE", cookies);

                // Mark the locally stored online account as logged in
                CloudAccountInfo onlineAccountInfo = CloudAccountInfo.findOnlineAccount();
                // With no online account stored, only the cookie is kept.
                if(onlineAccountInfo != null){
                    Map<String, Object> account = new HashMap<>();
                    account.put("status", 1);
                    CloudAccountInfo.updateCloudAccount(account, onlineAccountInfo.getId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void finishWithSuccess(){
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * The modify step shows no loading dialog, so only the login and sync failures dismiss it
     * before showing their message. Failures from any other task type are ignored.
     */
    private void showTaskFailure(AsyncTask task, Map<String, Object> resultData){
        if(task instanceof ModifyPasswordTask){
            showUpdateFailure(resultData);
        }else if(task instanceof LoginTask){
            AppUtil.dismissDialog(loadingDialog);
            AppUtil.showResponseError(context,
                    resultData,
                    AppUtil.getStringRes(context, R.string.alert_auto_account_login_failure));
        }else if(task instanceof DispatchTokenToRouterTask){
            AppUtil.dismissDialog(loadingDialog);
            AppUtil.showResponseError(context,
                    resultData,
                    AppUtil.getStringRes(context, R.string.alert_sync_failure));
        }
    }

    private void showUpdateFailure(Map<String, Object> resultData){
        AppUtil.showResponseError(context,
                resultData,
                AppUtil.getStringRes(context, R.string.failure_alert_update_cloud_account_password));
    }

    /**
     * Only a not-logged-in result from the modify step sends the user to cloud login. The same
     * result from any other task does nothing here.
     */
    private void handleNoneLogin(AsyncTask task){
        if(task instanceof ModifyPasswordTask){
            launchUpdateActivity();
        }
    }

    /**
     * The login screen's result returns to the activity under this request code.
     */
    private void launchUpdateActivity(){
        AppUtil.gotoCloudLogin(context,
                (CloudAccountPasswordUpdateActivity)context,
                RequestCodeConstant.CLOUD_ACCOUNT_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    /**
     * The task is added to the list only after it starts executing, so a failed start is printed
     * and leaves nothing to track.
     */
    private void startSyncTask(){
        try {
            DispatchTokenToRouterTask task = new DispatchTokenToRouterTask(context);
            task.setListener(PasswordUpdatePresenter.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            asyncTasks.add(task);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The new password is read back from the form through buildParams and paired with the stored
     * online account's username. If no online account exists, getUsername throws; the exception is
     * caught and the loading dialog is dismissed. The task's own dialog is off, so this bottom
     * dialog shows progress for both the login and sync steps.
     */
    private void startAutoLogin(){
        try{
            loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_luzongguan_app));
            CloudAccountInfo cloudAccountInfo = CloudAccountInfo.findOnlineAccount();
            Map<String, Object> data = passwordStore.buildParams();

            Map<String, Object> account = new HashMap<>();
            account.put("mobile", cloudAccountInfo.getUsername());
            account.put("password", data.get("newPassword"));
            LoginTask task = new LoginTask(context);
            task.setListener(this);
            task.setShowDialog(false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, account);
            asyncTasks.add(task);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void runPasswordUpdate() {
        boolean isValid = passwordStore.validate();
        if(isValid){
            // When validation fails, nothing is sent.
            updateModel.startUpload(context, this, asyncTasks, passwordStore.buildParams());
        }
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        showTaskFailure(task, result);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        // Login starts only once the user dismisses the success alert, not as soon as the modify
        // step finishes.
        if(task instanceof ModifyPasswordTask){
            AppUtil
            .showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_update_cloud_account_password))
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startAutoLogin();
                }
            });
        }else if(task instanceof LoginTask){
            PrefsCache.setBoolean(context, "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false);
            saveSessionCookie(result);
            startSyncTask();
        }else if(task instanceof DispatchTokenToRouterTask){
            // The listener is attached before the delayed dismiss, so the activity finishes only
            // when the dialog actually closes.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithSuccess();
                }
            });
            AppUtil.dismissDialogDelayed(context, loadingDialog);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        handleNoneLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // Only the login and sync steps have a loading dialog to close; a modify-step error just
        // shows the message.
        if(task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) AppUtil.dismissDialog(loadingDialog);
        AppUtil.showCustomDialogWithDefaultDelay(
                context,
                AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        if(task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) AppUtil.dismissDialog(loadingDialog);
        AppUtil.showCustomDialogWithDefaultDelay(
                context,
                AppUtil.getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        if(task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) AppUtil.dismissDialog(loadingDialog);
        AppUtil.showCustomDialogWithDefaultDelay(
                context,
                AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }
}
