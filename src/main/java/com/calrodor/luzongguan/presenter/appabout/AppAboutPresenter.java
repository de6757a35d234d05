/*
 * Checks the server for a newer app version and starts the download service when the user accepts.
 * startCheckAppVersionTask registers this presenter as the task listener, and onSuccess sends
 * AppVersionCheckTask results to analysisAppVersion. That method parses the response into
 * versionInfo and compares it with the installed version string, then shows either the "already
 * latest" dialog or the new-version dialog. Button presses in those dialogs come back through
 * doBtn2Click as a tag string that picks the next step. startAppUpgrade reads the download URL
 * from versionInfo, so it only works after a successful analysis.
 */
package com.calrodor.luzongguan.presenter.appabout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.model.appversion.AppVersionInfoModelImpl;
import com.calrodor.luzongguan.model.appversion.IAppVersionInfoModel;
import com.calrodor.luzongguan.service.UpdateService;
import com.calrodor.luzongguan.task.AppVersionCheckTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.appabout.AppAboutViewImpl;
import com.calrodor.luzongguan.view.appabout.IAppAboutView;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;

import java.util.List;
import java.util.Map;

public class AppAboutPresenter implements IAppAboutPresenter, BasicTask.OnTaskListener, CommonBottomAlertDialog.CommonBottomAlertDialogCallback {
    private static final String TAG = AppAboutPresenter.class.getSimpleName();

    private Context context;

    /**
     * Supplied by the caller and passed unchanged to the model when the version check starts.
     */
    private List<AsyncTask> taskList;

    private IAppAboutView aboutView;

    private IAppVersionInfoModel infoModel;

    /**
     * Null until analysisAppVersion parses a response; startAppUpgrade dereferences it without a
     * check.
     */
    private AppVersionInfo versionInfo;

    public AppAboutPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;

        aboutView = new AppAboutViewImpl(context);
        infoModel = new AppVersionInfoModelImpl();
    }

    @Override
    public void startCheckAppVersionTask() {
        // This presenter gets the task callbacks, so results arrive in onSuccess and the error
        // handlers below.
        infoModel.startCheckAppVersionTask(context, taskList, this, true);
    }

    @Override
    public void analysisAppVersion(Map<String, Object> successMap) {
        try {
            // The "responseBody" entry is turned back into text and read as JSON; a missing entry
            // throws before versionInfo is assigned.
            versionInfo = new Gson().fromJson(successMap.get("responseBody").toString(), AppVersionInfo.class);
            PackageInfo info = AppUtil.getPackageInfo(context);
            // For example, versionName "1.2.0" with versionCode 15 gives "V1.2.0(build15)"; the
            // server's version must match this text exactly, and any other format counts as a new
            // version.
            String tmpVersion = String.format("V%s(build%d)", info.versionName, info.versionCode);
            if (tmpVersion.equals(versionInfo.getVersion())) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.app_already_the_latest_version));
            } else {
                aboutView.showHasNewVersionDialog(versionInfo, this);
            }
            // The indicator is switched on exactly when the new-version dialog was shown above.
            aboutView.hasNewVersionDisplayControl(!tmpVersion.equals(versionInfo.getVersion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startAppUpgrade() {
        PrefsCache.setBoolean(context, "CACHE_APP_UPDATING", false);
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_app_upgrade_downloading));

        Intent intent = new Intent(context, UpdateService.class);
        // The service receives the server-supplied URL under the "downloadUrl" extra.
        intent.putExtra("downloadUrl", versionInfo.getUrl());
        context.startService(intent);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {

    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // Null results and results from other task types are ignored.
        if (null != successMap) {
            if (task instanceof AppVersionCheckTask) {
                analysisAppVersion(successMap);
            }
        }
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

    @Override
    public void onNoneLoginError(AsyncTask task) {

    }

    @Override
    public void doBtn1Click(Object info) {

    }

    @Override
    public void doBtn2Click(Object info) {
        // The info value is the tag of the dialog whose second button was pressed. Being offline
        // always wins. From the new-version dialog, Wi-Fi starts the download at once; otherwise a
        // no-Wi-Fi alert asks again. Any other tag does nothing.
        try {
            if (!CommonUtil.isOnline(context)) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
            } else {
                if ("showHasNewVersionDialog".equals(info)) {
                    if (CommonUtil.isWifiConnected(context)) {
                        startAppUpgrade();
                    } else {
                        aboutView.showNoneWifiConnectedAlert(this);
                    }
                } else if ("showNoneWifiConnectedAlert".equals(info)) {
                    // Confirming the no-Wi-Fi alert starts the download without Wi-Fi.
                    startAppUpgrade();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
