/*
 * Checks for a newer app version and starts its download. checkVersion hands this object to a sync
 * dispatcher. A VersionCheckTask success is parsed into AppVersionInfo and compared with the
 * installed version label, then either reported as current or offered through the new-version
 * dialog. Presses on that dialog's second button come back to doBtn2Click, which checks
 * connectivity and asks for confirmation when not on Wi-Fi. startDownload then launches
 * UpdateService with the version's URL. versionInfo is set only in handleVersionResponse, so a
 * download needs a completed check first.
 */
package com.calrodor.luzongguan.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.about.AboutView;
import com.calrodor.luzongguan.about.AboutViewImpl;
import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.model.sync.SyncDispatcher;
import com.calrodor.luzongguan.model.sync.SyncTaskDispatcher;
import com.calrodor.luzongguan.service.UpdateService;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.VersionCheckTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import java.util.List;
import java.util.Map;

public class AppUpdatePresenter implements AppUpdateView, BaseNetworkTask.ResultCallback, BottomAlertDialog.BottomAlertListener {
    private List<AsyncTask> tasks;
    private Context context;
    private AboutView updateDialog;
    private AppVersionInfo versionInfo;
    private SyncDispatcher versionModel;

    public AppUpdatePresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.updateDialog = new AboutViewImpl(context);
        versionModel = new SyncTaskDispatcher();
    }

    @Override
    public void checkVersion() {
        // The dispatcher receives the shared task list and this callback; results arrive in
        // onSuccess or the error methods.
        versionModel.startSync(context, tasks, this, true);
    }

    /**
     * 处理版本检查的响应
     *
     * @param responseResult 版本检查的返回结果
     */
    public void handleVersionResponse(Map<String, Object> responseResult) {
        try {
            versionInfo = AppUtil.fromMapResponseBody(responseResult, AppVersionInfo.class);
            PackageInfo packageInfo = AppUtil.getPackageInfo(context);
            // Builds the installed label: versionName 1.2.0 with versionCode 15 gives
            // V1.2.0(build15), which must equal the server's version string exactly to count as
            // current.
            String currentVersion = String.format("V%s(build%d)", packageInfo.versionName, packageInfo.versionCode);
            if (currentVersion.equals(versionInfo.getVersion())) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.app_already_the_latest_version));
            } else {
                updateDialog.showNewVersionDialog(versionInfo, this);
            }
            // The new-version marker shows whenever the strings differ, including when the
            // server's version is older.
            updateDialog.setNewVersionVisible(!currentVersion.equals(versionInfo.getVersion()));
        } catch (Exception e) {
            // A failed parse or lookup ends here with no dialog shown.
            e.printStackTrace();
        }
    }

    /**
     * 开始下载最新版本的应用
     */
    public void startDownload() {
        PrefsCache.setBoolean(context, "CACHE_APP_UPDATING", false);
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_app_upgrade_downloading));
        Intent intent = new Intent(context, UpdateService.class);
        // The URL comes from the last version check; if none has completed, versionInfo is null
        // and this line throws.
        intent.putExtra("downloadUrl", versionInfo.getUrl());
        context.startService(intent);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> responseResult) {
        AppUtil.showResponseError(context, responseResult, null);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> responseResult) {
        // A null result is dropped without any message.
        if (responseResult == null) {
            return;
        }
        if (task instanceof VersionCheckTask) {
            handleVersionResponse(responseResult);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {

    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
    }

    @Override
    public void doBtn1Click(Object obj) {

    }

    @Override
    public void doBtn2Click(Object obj) {
        try {
            // Connectivity is checked first, so neither tag starts a download while offline.
            if (!CommonUtil.isOnline(context)) {
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
                return;
            }
            // The object is the dialog's tag. From the new-version dialog, Wi-Fi starts the
            // download directly and any other connection shows the no-Wi-Fi confirmation;
            // confirming that one downloads over the current connection. Other tags do nothing.
            if ("showHasNewVersionDialog".equals(obj)) {
                if (CommonUtil.isWifiConnected(context)) {
                    startDownload();
                } else {
                    updateDialog.showNoneWifiDialog(this);
                }
            } else if ("showNoneWifiConnectedAlert".equals(obj)) {
                startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }
}
