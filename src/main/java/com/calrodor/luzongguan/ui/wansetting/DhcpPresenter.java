/*
 * Loads the current WAN configuration for the DHCP section and fills its MAC-clone field.
 * loadWanInfo starts a task through the launcher with this presenter as callback. onSuccess
 * converts the result into a WanInfo, stores it in WanSettingPresenter's static wanInfo (the
 * object the save path there fills and submits), and then fills the DhcpSection view. Error
 * callbacks show delayed dialogs or ask the activity to log in locally.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.model.wan.WanTaskLauncher;
import com.calrodor.luzongguan.model.wan.DefaultWanTaskLauncher;
import com.calrodor.luzongguan.wan.DhcpSection;
import com.calrodor.luzongguan.wan.MacCloneView;

import java.util.List;
import java.util.Map;

import static com.calrodor.luzongguan.util.AppUtil.fromMapResponseBody;
import static com.calrodor.luzongguan.util.AppUtil.getStringRes;
import static com.calrodor.luzongguan.util.AppUtil.showCustomDialogWithDefaultDelay;
import static com.calrodor.luzongguan.util.AppUtil.showResponseError;

public class DhcpPresenter implements DhcpView, BaseNetworkTask.ResultCallback {
    private Context context;
    private List<AsyncTask> tasks;
    private WanTaskLauncher launcher;
    /**
     * Created in the constructor; getMacCloneInput reads straight from it.
     */
    private MacCloneView macCloneView;

    public DhcpPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        launcher = new DefaultWanTaskLauncher();
        macCloneView = new DhcpSection(context);
    }

    @Override
    public void loadWanInfo() {
        launcher.start(context, this, tasks);
    }

    @Override
    public EditText getMacCloneInput() {
        return macCloneView.getMacCloneInput();
    }

    /**
     * Passes null as the third argument of showResponseError, whereas WanSettingPresenter passes a
     * save-failure message there.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        showResponseError(context, result, null);
    }

    /**
     * The shared static field is overwritten before the view is filled. If conversion throws, the
     * previous WanInfo stays in place and the error is only printed.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        try {
            WanSettingPresenter.wanInfo = fromMapResponseBody(result, WanInfo.class);
            macCloneView.fillMacCloneInfo(WanSettingPresenter.wanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be a WanSettingActivity, or this cast throws ClassCastException.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        ((WanSettingActivity) context).doLocalLogin();
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        showCustomDialogWithDefaultDelay(context, getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        showCustomDialogWithDefaultDelay(context, getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        showCustomDialogWithDefaultDelay(context, getStringRes(context, R.string.connect_timeout_error_alert));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception) {
        // NOTHING TODO
    }
}
