/*
 * Changes the online cloud account's password, then logs in again with the new password and pushes
 * the token to the routers before closing the screen. doSave validates the form and starts the
 * update task through the model. onSuccess then chains steps by task type: a successful update
 * shows a toast whose dismissal starts a silent login. A successful login stores the cookie, marks
 * the account and starts token dispatch. A successful dispatch finishes the activity with
 * RESULT_OK after a delay. The context is cast to Activity and to
 * CloudAccountPasswordUpdateActivity, so it must be that activity.
 */
package com.calrodor.luzongguan.presenter.cloudaccountpasswordupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.CloudAccountPasswordUpdateActivity;
import com.calrodor.luzongguan.bean.CommonResponseBean;
import com.calrodor.luzongguan.model.cloudaccountpasswordupdate.CloudAccountPasswordUpdateModelImpl;
import com.calrodor.luzongguan.model.cloudaccountpasswordupdate.ICloudAccountPasswordUpdateModel;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.AccountLoginTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.CloudAccountPasswordUpdateTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.cloudpasswordupdate.CloudAccountPasswordUpdateViewImpl;
import com.calrodor.luzongguan.view.cloudpasswordupdate.ICloudAccountPasswordUpdateView;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//云账号登陆密码修改
public class CloudAccountPasswordUpdatePresenter implements ICloudAccountPasswordUpdatePresenter, BasicTask.OnTaskListener, BaseNetworkTask.ResultCallback {
    private static final String TAG = CloudAccountPasswordUpdatePresenter.class.getSimpleName();

    private Context context;
    /**
     * Login and token-dispatch tasks started here are added to this caller-supplied list.
     */
    private List<AsyncTask> taskList;

    private ICloudAccountPasswordUpdateModel cloudAccountPasswordUpdateModel;
    private ICloudAccountPasswordUpdateView cloudAccountPasswordUpdateView;

    public CloudAccountPasswordUpdatePresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;

        cloudAccountPasswordUpdateModel = new CloudAccountPasswordUpdateModelImpl();
        cloudAccountPasswordUpdateView = new CloudAccountPasswordUpdateViewImpl(context);
    }

    private void analysicsAccountLoginSuccess(Map<String, Object> successMap) {
        if (null != successMap) {
            try {
                // Takes the first Set-Cookie value from the response headers. If the header is
                // missing, the exception skips the account status update as well, because both
                // steps share one try block.
                Map<String, Object> responseHeader = (Map<String, Object>) successMap.get("responseHeader");
                String cookie = ((List<String>) responseHeader.get("Set-Cookie")).get(0);
                if (!TextUtils.isEmpty(cookie)) {
                    PrefsCache.setString(context, "CACHE_SERVER_COOKIE", cookie);
                }
                CloudAccountInfo onlineAccount = CloudAccountInfo.findOnlineAccount();
                if (null != onlineAccount) {
                    Map<String, Object> data = new HashMap<>();
                    // Sets status to 1 on the account returned by findOnlineAccount; if none is
                    // found, nothing is written.
                    data.put("status", 1);
                    CloudAccountInfo.updateCloudAccount(data, onlineAccount.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void delayFinish() {
        // Waits for the action_delay_500 integer resource before setting RESULT_OK and finishing,
        // so the context must be an Activity.
        MessageCenter.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    /**
     * Each task type gets its own failure message; failures from other task types are ignored.
     */
    private void analysicsFailure(AsyncTask task, Map<String, Object> failureMap) {
        if (task instanceof CloudAccountPasswordUpdateTask) {
            analysicsAccountPasswordUpdateFailure(failureMap);
        } else if (task instanceof AccountLoginTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_auto_account_login_failure));
        } else if (task instanceof DispatchTokenToRouterTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_sync_failure));
        }
    }

    private void analysicsAccountPasswordUpdateFailure(Map<String, Object> failureMap) {
        try {
            CommonResponseBean response = new Gson().fromJson(failureMap.get("responseBody").toString(), CommonResponseBean.class);
            // The server's msg is shown when present. An empty msg falls back to the generic
            // failure text, and so does a parse failure (in the catch below).
            AppUtil.showCustomDialog(context, TextUtils.isEmpty(response.getMsg()) ? AppUtil.getStringRes(context, R.string.failure_alert_update_cloud_account_password) : response.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.failure_alert_update_cloud_account_password));
        }
    }

    private void dispatchLogin(AsyncTask task) {
        // Only a not-logged-in error from the password update opens the cloud login page; the same
        // error from the other tasks is ignored.
        if (task instanceof CloudAccountPasswordUpdateTask) {
            doCloudLogin();
        }
    }

    private void doCloudLogin() {
        // 10029: request code for the cloud account login page
        AppUtil.gotoCloudLogin(context, (CloudAccountPasswordUpdateActivity) context, RequestCodeConstant.CLOUD_ACCOUNT_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void dispatchTokenToRouters() {
        try {
            DispatchTokenToRouterTask dispatchTokenToRouterTask = new DispatchTokenToRouterTask(context);
            dispatchTokenToRouterTask.setListener(this);
            // Runs on the thread pool with no parameters; the result comes back through onSuccess
            // or onFailure.
            dispatchTokenToRouterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{});
            taskList.add(dispatchTokenToRouterTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSilenceLogin() {
        try {
            // If there is no online account, getUsername throws below, the error is only logged,
            // and no login happens.
            CloudAccountInfo onlineAccount = CloudAccountInfo.findOnlineAccount();
            Map<String, Object> updateData = cloudAccountPasswordUpdateView.formatPostData();
            Map<String, Object> post = new HashMap<>();
            post.put("mobile", onlineAccount.getUsername());
            // Reuses the new password from the view's form data, so the form must still hold the
            // submitted values when the toast is dismissed.
            post.put("password", updateData.get("newPassword"));

            AccountLoginTask accountLoginTask = new AccountLoginTask(context);
            accountLoginTask.setOnTaskListener(this);
            // Runs without a loading indicator, so the re-login is not shown to the user.
            accountLoginTask.setShowLoading(false);
            accountLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{post});

            taskList.add(accountLoginTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSave() {
        // If validation fails, nothing is sent.
        if (cloudAccountPasswordUpdateView.submitCheck())
            cloudAccountPasswordUpdateModel.startCloudAccountPasswordInfoSetTask(context, this, taskList, cloudAccountPasswordUpdateView.formatPostData());
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        analysicsFailure(task, failureMap);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        if (task instanceof CloudAccountPasswordUpdateTask) {
            ToastDialog toastDialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_update_cloud_account_password));
            // The silent login waits until the user dismisses the success toast.
            toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    doSilenceLogin();
                }
            });
        } else if (task instanceof AccountLoginTask) {
            // Clears the cached master-key login flag before handling the login result.
            PrefsCache.setBoolean(context, "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false);
            analysicsAccountLoginSuccess(successMap);
            // Dispatch starts even if cookie parsing failed, because analysicsAccountLoginSuccess
            // only logs its errors.
            dispatchTokenToRouters();
        } else if (task instanceof DispatchTokenToRouterTask) {
            // The last step in the chain; only a successful dispatch closes the screen.
            delayFinish();
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception ex) {

    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
    }
}
