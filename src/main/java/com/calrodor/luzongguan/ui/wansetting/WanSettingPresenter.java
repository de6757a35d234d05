/*
 * Drives the WAN settings screen by loading the router's WAN configuration, showing the section
 * for its type, and submitting the chosen section's form. loadWanInfo starts a task only after
 * checkRouterStatus passes. The GetWanInfoTask result sets the static wanInfo and wanType, which
 * selects the DHCP, PPPoE or static view. saveWanConfig picks the submit path from wanType, has
 * the view fill the shared wanInfo, and starts a set task whose result shows a success dialog or
 * an error.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.GetWanInfoTask;
import com.calrodor.luzongguan.task.SetWanConfigTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.model.wan.WanInfoStarter;
import com.calrodor.luzongguan.model.wan.DefaultWanInfoStarter;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.wan.WanSettingPage;
import com.calrodor.luzongguan.view.wan.WanSettingPageView;

import java.util.List;
import java.util.Map;

import static com.calrodor.luzongguan.util.AppUtil.checkRouterStatus;
import static com.calrodor.luzongguan.util.AppUtil.fromMapResponseBody;
import static com.calrodor.luzongguan.util.AppUtil.getStringRes;
import static com.calrodor.luzongguan.util.AppUtil.gotoRouterLogin;
import static com.calrodor.luzongguan.util.AppUtil.hideTipMessage;
import static com.calrodor.luzongguan.util.AppUtil.showCustomDialog;
import static com.calrodor.luzongguan.util.AppUtil.showResponseError;
import static com.calrodor.luzongguan.util.AppUtil.showTipMessage;

public class WanSettingPresenter implements WanSettingView, BaseNetworkTask.ResultCallback {
    private Context context;
    /**
     * Set from the loaded WanInfo or by the select methods; until one of them runs it is null, and
     * saveWanConfig submits nothing.
     */
    private String wanType;
    private List<AsyncTask> tasks;

    /**
     * Shared with the three section presenters, which also overwrite it when their own loads
     * succeed. The submit methods pass it to the view's fill methods, so it is null if no load has
     * succeeded.
     */
    public static WanInfo wanInfo;
    private WanInfoStarter wanInfoStarter;
    private WanSettingPageView wanView;

    public WanSettingPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        wanInfoStarter = new DefaultWanInfoStarter();
        wanView = new WanSettingPage(context);
    }

    /**
     * Unlike the PPPoE and static paths, DHCP runs no form validation. enableSaveButton is called
     * before the task starts, and the save result and error callbacks call disableSaveButton.
     */
    private void submitDhcp() {
        try {
            wanView.enableSaveButton();
            wanInfoStarter.startWithInfo(context, this, tasks, wanView.fillDhcpInfo(wanInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed validatePppoeForm returns without touching the button or starting a task.
     */
    private void submitPppoe() {
        if (wanView.validatePppoeForm()) {
            try {
                wanView.enableSaveButton();
                wanInfoStarter.startWithInfo(context, this, tasks, wanView.fillPppoeInfo(wanInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed validateStaticForm returns without touching the button or starting a task.
     */
    private void submitStatic() {
        if (wanView.validateStaticForm()) {
            try {
                wanView.enableSaveButton();
                wanInfoStarter.startWithInfo(context, this, tasks, wanView.fillStaticInfo(wanInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A conversion error is printed, leaves wanType unchanged, and switches no view.
     */
    private void onWanInfoLoaded(Map<String, Object> result) {
        try {
            wanInfo = fromMapResponseBody(result, WanInfo.class);
            handleWanInfo(wanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleWanInfo(WanInfo wanInfo) {
        if (wanInfo != null) {
            wanType = wanInfo.getType();
            showWanTypeView();
        }
    }

    /**
     * Any type string other than these three switches no view, but wanType keeps that string, so
     * saveWanConfig then does nothing.
     */
    private void showWanTypeView() {
        if ("DHCP".equals(wanType)) {
            selectDhcp();
        } else if ("PPPOE".equals(wanType)) {
            selectPppoe();
        } else if ("STATIC".equals(wanType)) {
            selectStatic();
        }
    }
    
    /**
     * Only the get and set WAN tasks lead to router login; other task types are ignored.
     */
    private void gotoLoginIfNeeded(AsyncTask task) {
        if (task instanceof GetWanInfoTask || task instanceof SetWanConfigTask) {
            gotoLogin();
        }
    }

    @Override
    public void gotoLogin() {
        // The context must be a WanSettingActivity, or this cast throws ClassCastException.
        gotoRouterLogin(context, (WanSettingActivity)context, RequestCodeConstant.WAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * A failed router check skips the load; it is handed the tip layer.
     */
    @Override
    public void loadWanInfo() {
        if (checkRouterStatus(context, wanView.getTipLayer())) {
            wanInfoStarter.start(context, this, tasks);
        }
    }

    @Override
    public void selectPppoe() {
        wanType = "PPPOE";
        wanView.showPppoe();
    }

    @Override
    public void selectDhcp() {
        wanType = "DHCP";
        wanView.showDhcp();
    }

    @Override
    public void selectStatic() {
        wanType = "STATIC";
        wanView.showStatic();
    }

    /**
     * Dispatches on wanType; with null or an unknown type nothing is submitted.
     */
    @Override
    public void saveWanConfig() {
        try {
            if ("DHCP".equals(wanType)) {
                submitDhcp();
            } else if ("PPPOE".equals(wanType)) {
                submitPppoe();
            } else if ("STATIC".equals(wanType)) {
                submitStatic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Button getSaveButton() {
        return wanView.getSaveButton();
    }

    /**
     * Only a failed save disables the button and shows the save-failure message; a failed load is
     * not reported.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        if (task instanceof SetWanConfigTask) {
            wanView.disableSaveButton();
            showResponseError(context, result, getStringRes(context, R.string.failure_alert_set_wan_info));
        }
    }

    /**
     * A load result sets wanInfo and switches the section, while a save result disables the button
     * and confirms in a dialog; the tip is hidden in both cases.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        hideTipMessage(wanView.getTipLayer());
        if (task instanceof GetWanInfoTask) {
            onWanInfoLoaded(result);
        } else if (task instanceof SetWanConfigTask) {
            wanView.disableSaveButton();
            showCustomDialog(context, getStringRes(context, R.string.success_alert_set_wan_info));
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        wanView.disableSaveButton();
        gotoLoginIfNeeded(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        showTipMessage(wanView.getTipLayer(), getStringRes(context, R.string.none_wifi_error));
        wanView.disableSaveButton();
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        showTipMessage(wanView.getTipLayer(), getStringRes(context, R.string.status_connect_error));
        wanView.disableSaveButton();
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        showTipMessage(wanView.getTipLayer(), getStringRes(context, R.string.connect_timeout_error));
        wanView.disableSaveButton();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception) {
        wanView.disableSaveButton();
    }
}
