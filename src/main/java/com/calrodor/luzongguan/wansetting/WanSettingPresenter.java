/*
 * Runs manual WAN setup. A select call records the type in wanType and shows its form, and submit
 * and retry both dispatch on that recorded type. PPPoE and static settings are validated and
 * collected from the form, while DHCP uses fixed parameters. A request starts through the
 * launcher, and its result returns through the ResultCallback methods, where a saved result opens
 * Wi-Fi setting and others show an error.
 */
package com.calrodor.luzongguan.wansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchWanSettingByHandFragment;
import com.calrodor.luzongguan.model.wanconfig.DefaultLoadingTaskLauncher;
import com.calrodor.luzongguan.model.wanconfig.LoadingTaskLauncher;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.wansettings.WanSettingsView;
import com.calrodor.luzongguan.view.wansettings.WanSettingsViewImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实现手动设置的UI交互及提交
 */

public class WanSettingPresenter implements WanSettingByHandContract, BaseNetworkTask.ResultCallback {
    private LoadingTaskLauncher model;
    private Context context;
    private WanSettingsView view;
    /**
     * Holds one of "pppoe", "dhcp" or "static". Only the three select methods change it.
     */
    private String wanType = "pppoe";
    private List<AsyncTask> tasks;
    private RouterSearchWanSettingByHandFragment fragment;

    public WanSettingPresenter(Context context, List<AsyncTask> tasks, RouterSearchWanSettingByHandFragment fragment) {
        this.context = context;
        this.tasks = tasks;
        this.fragment = fragment;

        model = new DefaultLoadingTaskLauncher();
        view = new WanSettingsViewImpl(context);
        // Selecting PPPoE here shows its form at once and keeps wanType in step with what is on
        // screen.
        selectPppoe();
    }

    @Override
    public void selectPppoe() {
        wanType = "pppoe";
        view.showPppoeForm();
    }

    @Override
    public void selectDhcp() {
        wanType = "dhcp";
        view.showDhcpForm();
    }

    @Override
    public void selectStatic() {
        wanType = "static";
        view.showStaticForm();
    }

    @Override
    public void submitSettings() {
        dispatchByWanType();
    }

    /**
     * Follows the same path as submitSettings, so the form is validated again and its current
     * values are sent.
     */
    @Override
    public void retrySubmit() { dispatchByWanType(); }

    /**
     * Goes straight to Wi-Fi setting without sending a request.
     */
    @Override
    public void showSaved() {
        view.goToWifiSetting();
    }

    /**
     * A wanType outside the three known strings sends nothing.
     */
    private void dispatchByWanType() {
        if ("pppoe".equals(wanType)) {
            submitPppoe();
        } else if ("dhcp".equals(wanType)) {
            submitDhcp();
        } else if ("static".equals(wanType)) {
            submitStatic();
        }
    }

    private void submitPppoe() {
        // An invalid form sends no request.
        if (view.validatePppoe()) {
            submitWithParams(view.collectPppoeParams());
        }
    }

    private void submitWithParams(Map<String, Object> params) {
        // A request starts only while fragment.isAdded() is true; otherwise the submit does nothing.
        if (fragment.isAdded()) model.startLoading(context, this, tasks, params);
    }

    private void submitDhcp() {
        // DHCP has no form to check; it sends "DHCP" as both type and connect_type.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "DHCP");
        params.put("connect_type", "DHCP");
        submitWithParams(params);
    }

    private void submitStatic() {
        if (view.validateStatic()) {
            submitWithParams(view.collectStaticParams());
        }
    }

    /**
     * Login and interrupted-IO errors are ignored; the Wi-Fi, offline and timeout errors each show
     * their own alert dialog.
     */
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
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
        // Any failed request shows this fixed text, unlike the resource string used when a
        // successful response carries a nonzero code.
        view.showError("设置失败");
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        // A null result map shows nothing and leaves the screen as it is.
        if (null != resultMap) {
            try {
                JSONObject obj = new JSONObject(resultMap.get("responseBody").toString());
                // Only code 0 counts as saved; any other code shows the failure alert. A missing
                // body or code is printed and also shows the failure alert.
                if (obj.getInt("code") == 0) {
                    view.goToWifiSetting();
                } else {
                    view.showError(AppUtil.getStringRes(context, R.string.failure_alert_setting));
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.showError(AppUtil.getStringRes(context, R.string.failure_alert_setting));
            }
        }
    }
}
