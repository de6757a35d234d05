/*
 * Loads the current WAN configuration for the PPPoE section and fills its account, password and
 * MAC-clone fields. loadWanInfo starts a task through the starter with this presenter as callback.
 * onSuccess stores the converted WanInfo in WanSettingPresenter's static wanInfo, which the save
 * path there reads, and then fills the PppoeSection view. Error callbacks show delayed dialogs or
 * hand control to the activity's local login.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.model.wan.WanStarter;
import com.calrodor.luzongguan.model.wan.DefaultWanStarter;
import com.calrodor.luzongguan.wan.PppoeSection;

import java.util.List;
import java.util.Map;

import static com.calrodor.luzongguan.util.AppUtil.fromMapResponseBody;
import static com.calrodor.luzongguan.util.AppUtil.getStringRes;
import static com.calrodor.luzongguan.util.AppUtil.showCustomDialogWithDefaultDelay;
import static com.calrodor.luzongguan.util.AppUtil.showResponseError;

public class PppoePresenter implements PppoeView, BaseNetworkTask.ResultCallback {
    private Context context;
    private List<AsyncTask> tasks;
    private WanStarter starter;
    /**
     * Fully qualified because this class implements the ui.wansetting PppoeView interface; this
     * field is the view-package type that owns the widgets.
     */
    private com.calrodor.luzongguan.view.wan.PppoeView pppoeView;

    public PppoePresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        starter = new DefaultWanStarter();
        pppoeView = new PppoeSection(context);
    }

    @Override
    public void loadWanInfo() {
        starter.start(context, this, tasks);
    }

    @Override
    public EditText getAccountInput() {
        return pppoeView.getAccountInput();
    }

    @Override
    public CustomPasswordWidget getPasswordWidget() {
        return pppoeView.getPasswordWidget();
    }

    @Override
    public EditText getMacCloneInput() {
        return pppoeView.getMacCloneInput();
    }

    /**
     * Shows the response error with null as its third argument.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        showResponseError(context, result, null);
    }

    /**
     * Overwrites the shared static WanInfo first; a conversion error is printed and leaves both
     * the previous value and the fields as they were.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        try {
            WanSettingPresenter.wanInfo = fromMapResponseBody(result, WanInfo.class);
            pppoeView.fillPppoeFields(WanSettingPresenter.wanInfo);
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
