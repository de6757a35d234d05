/*
 * Loads the current WAN configuration for the static-IP section and fills its address, netmask,
 * gateway, two DNS and MAC-clone inputs. loadWanInfo starts a task through the refresh starter
 * with this presenter as callback. onSuccess stores the converted WanInfo in WanSettingPresenter's
 * static wanInfo, which the save path there reads, and then fills the StaticIpSection view. Error
 * callbacks show delayed dialogs or hand control to the activity's local login.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.gallarel.lib.widget.CustomIpAddress;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.model.wan.WanRefreshStarter;
import com.calrodor.luzongguan.model.wan.DefaultWanRefreshStarter;
import com.calrodor.luzongguan.wan.StaticIpSection;
import com.calrodor.luzongguan.view.wan.StaticIpSectionView;

import java.util.List;
import java.util.Map;

import static com.calrodor.luzongguan.util.AppUtil.fromMapResponseBody;
import static com.calrodor.luzongguan.util.AppUtil.getStringRes;
import static com.calrodor.luzongguan.util.AppUtil.showCustomDialogWithDefaultDelay;

public class StaticIpPresenter implements StaticIpView, BaseNetworkTask.ResultCallback {
    private Context context;
    private WanRefreshStarter refreshStarter;
    private List<AsyncTask> tasks;
    /**
     * Created in the constructor; every input getter below reads straight from it.
     */
    private StaticIpSectionView staticIpView;

    public StaticIpPresenter(Context context, List<AsyncTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        refreshStarter = new DefaultWanRefreshStarter();
        staticIpView = new StaticIpSection(context);
    }

    @Override
    public CustomIpAddress getIpInput() {
        return staticIpView.getIpInput();
    }

    @Override
    public CustomIpAddress getNetmaskInput() {
        return staticIpView.getNetmaskInput();
    }

    @Override
    public CustomIpAddress getGatewayInput() {
        return staticIpView.getGatewayInput();
    }

    @Override
    public CustomIpAddress getDnsInput() {
        return staticIpView.getDnsInput();
    }

    @Override
    public CustomIpAddress getDns2Input() {
        return staticIpView.getDns2Input();
    }

    @Override
    public EditText getMacCloneInput() {
        return staticIpView.getMacCloneInput();
    }

    @Override
    public void loadWanInfo() {
        refreshStarter.start(context, this, tasks);
    }

    /**
     * Unlike the DHCP and PPPoE presenters, a failed response here shows no error and leaves the
     * fields untouched.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        // NOTHING TODO
    }

    /**
     * Overwrites the shared static WanInfo before filling the fields; a conversion error is
     * printed and leaves the previous value in place.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        try {
            WanSettingPresenter.wanInfo = fromMapResponseBody(result, WanInfo.class);
            staticIpView.fillStaticFields(WanSettingPresenter.wanInfo);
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
