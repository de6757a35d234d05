/*
 * Runs the last steps of the setup wizard across three screens, keeping the entered values in one
 * string map that the view reads and replaces through getParams and setParams. The constructor
 * reads the reInit and method extras from the launching intent and then shows the first part with
 * this presenter as its submit listener. Submitting starts the serial task runs, including the
 * admin password change. When that change succeeds, the password is stored application-wide and
 * the Wi-Fi task starts. The Wi-Fi task's success, or a network error with its alert text, shows
 * the second part, and finishing the second part shows the third.
 */
package com.calrodor.luzongguan.presenter.guidefinish;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.GuideFinishSettingActivity;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;
import com.calrodor.luzongguan.model.setup.SerialTaskHandler;
import com.calrodor.luzongguan.model.setup.SerialTaskRunner;
import com.calrodor.luzongguan.task.AdminPasswordSetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.WifiBaseInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.guidefinish.GuideFinishContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideFinishPresenter implements GuideFinishView, BaseNetworkTask.ResultCallback,
        GuideFinishSettingPart1Fragment.OnSubmitListener, GuideFinishSettingPart2Fragment.OnFinishListener {

    private Context context;
    private GuideFinishSettingActivity activity;
    private List<AsyncTask> tasks;
    private SerialTaskHandler configModel;
    private GuideFinishContract networkHelper;
    private String connectMethod = "DHCP";
    private boolean reInit = false;
    private Map<String, String> params = new HashMap<>();

    /**
     * The context must be a GuideFinishSettingActivity, because it is cast and its intent is read.
     * The extras are loaded before attachView, so params already holds the method entry when the
     * first part is shown.
     */
    public GuideFinishPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.activity = (GuideFinishSettingActivity) context;
        this.tasks = tasks;
        this.networkHelper = new com.calrodor.luzongguan.view.guidefinish.GuideFinishView(context);
        this.configModel = new SerialTaskRunner();
        loadReInitExtra();
        loadMethodExtra();
        attachView();
    }

    private void loadReInitExtra() {
        Intent intent = activity.getIntent();
        // Without the extra, reInit stays false.
        if (intent.hasExtra("reInit"))
            reInit = intent.getBooleanExtra("reInit", false);
    }

    private void loadMethodExtra() {
        Intent intent = activity.getIntent();
        // A missing extra leaves the DHCP default, and in either case the chosen method is put
        // into params under "method".
        if (intent.hasExtra("method"))
            connectMethod = intent.getStringExtra("method");
        params.put("method", connectMethod);
    }

    private void attachView() {
        networkHelper.showPart1(this);
    }

    private void fetchConfig() {
        configModel.runSerial(context, this, tasks);
    }

    private void submitAdminPassword() {
        Map<String, Object> newParams = new HashMap<>();
        // The password comes from the map filled by the first part, so a map without an
        // admin_password entry sends null.
        newParams.put("password", params.get("admin_password"));
        configModel.runSerialWithParams(context, this, tasks, newParams);
    }

    private void sendSettings() {
        networkHelper.showPart2(this, params, reInit);
    }

    private void sendSettingsQuick() {
        networkHelper.showPart3(params, reInit);
    }

    private void onSettingsReady() {
        sendSettings();
    }

    private void showMessageAndRetry(String msg) {
        // The second part is shown first and its text is then set to the alert, so an error lands
        // on the same screen as a success but with the message.
        sendSettings();
        networkHelper.updatePart2Text(msg);
    }

    private void submitWifiSettings() {
        Map<String, Object> newParams = new HashMap<>();
        newParams.put("ssid", params.get("ssid"));
        newParams.put("password", params.get("wifi_password"));
        // Boolean.valueOf gives true only for the text "true" in any case, so "TRUE" becomes true,
        // while a missing entry or any other text becomes false.
        newParams.put("init_finished", true);
        newParams.put("free_wifi_enable", Boolean.valueOf(params.get("free_wifi_enable")));
        newParams.put("ssrp_wifi_enable", Boolean.valueOf(params.get("ssrp_wifi_enable")));
        // Unlike the password step, this one goes through runThreaded, and its success callback is
        // what moves on to the second part.
        configModel.runThreaded(context, this, tasks, newParams);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void setParams(Map<String, String> params) {
        // This replaces the whole map, so every later read of admin_password, ssid, method or the
        // Wi-Fi flags comes from the new map. A new map without a method entry drops the one set
        // in the constructor.
        this.params = params;
    }

    @Override
    public ViewGroup getContainer() {
        return networkHelper.getTipLayer();
    }

    /** 第一阶段提交完成开始 */
    @Override
    public void onSubmit() {
        AppUtil.hideSoftKeyboard(activity);
        // Part 2 is shown once the Wi-Fi settings are accepted (onSuccess), or with the message of
        // a network error.
        fetchConfig();
        submitAdminPassword();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception) {

    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        AppUtil.showResponseError(context, response, null);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // A null response is ignored, so neither the password step nor the Wi-Fi step advances.
        if (response != null) {
            // 密码设置成功
            if (task instanceof AdminPasswordSetTask) {
                // The password is kept globally only once its task has reported success.
                CalroDorApplication.CURRENT_ADMIN_PASSWORD = params.get("admin_password");
                submitWifiSettings();
            }
            // 所有设置过程结束
            else if (task instanceof WifiBaseInfoSetTask) {
                onSettingsReady();
            }
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {

    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        showMessageAndRetry(AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        showMessageAndRetry(AppUtil.getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        showMessageAndRetry(AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
    }

    /** 第二阶段设置结束 */
    @Override
    public void onFinished() {
        // The third part gets the same params map and reInit flag as the second.
        sendSettingsQuick();
    }

}
