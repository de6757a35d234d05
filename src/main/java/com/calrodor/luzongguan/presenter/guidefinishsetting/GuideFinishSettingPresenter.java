/*
 * Runs the last step of a setup guide. The constructor copies the addressing method from the
 * launching intent into a shared settings map and shows part 1. The fragments read or replace that
 * map through getSettingInfo and setSettingInfo, and the admin password, ssid and wifi password
 * have to be in it before onSubmit. Task results come back through the OnTaskListener callbacks,
 * which use the task's class to pick the next task or screen.
 */
package com.calrodor.luzongguan.presenter.guidefinishsetting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;
import com.calrodor.luzongguan.model.guidefinishsetting.GuideFinishedSettingModelImpl;
import com.calrodor.luzongguan.model.guidefinishsetting.IGuideFinishSettingModel;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideAdminInfoSetTask;
import com.calrodor.luzongguan.task.GuideWifiBaseInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.guidefinishedsetting.GuideFinishedSettingViewImpl;
import com.calrodor.luzongguan.view.guidefinishedsetting.IGuideFinishedSettingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the final guide step: the admin password task runs first and the wifi task only after it
 * succeeds. Part 2 is shown when the wifi task succeeds or with a network error, and part 3 on
 * wifi connect failure.
 */
public class GuideFinishSettingPresenter implements IGuideFinishSettingPresenter, GuideFinishSettingPart1Fragment.OnSubmitListener, BasicTask.OnTaskListener, GuideFinishSettingPart2Fragment.OnFinishListener {

    private static final String TAG = "GuideFinishSettingPresenter";


    private Context context;
    private BaseActivity act;
    private IGuideFinishedSettingView guideFinishedSettingView;
    private IGuideFinishSettingModel guideFinishSettingModel;
    private List<AsyncTask> taskList;
    /**
     * Used when the launching intent has no "method" extra. Either way the value ends up in
     * settingInfo under "method".
     */
    private String method = "DHCP";
    private Map<String, String> settingInfo = new HashMap<String, String>();

    public GuideFinishSettingPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        // The constructor needs an Activity that extends BaseActivity, because any other Context
        // makes this cast throw ClassCastException.
        this.act = (BaseActivity) context;
        this.taskList = taskList;
        guideFinishedSettingView = new GuideFinishedSettingViewImpl(context);
        guideFinishSettingModel = new GuideFinishedSettingModelImpl();
        // initMethod runs before makePart1Display, so settingInfo already holds "method" when part
        // 1 is given this presenter.
        initMethod();
        makePart1Display();
    }


    private void initMethod() {
        Intent intent = act.getIntent();
        if (intent.hasExtra("method")) {
            method = intent.getStringExtra("method");
        }
        settingInfo.put("method", method);
    }

    private void makePart1Display() {
        guideFinishedSettingView.makePart1Display(this);
    }

    private void noticeSystemInitFinished() {
        guideFinishSettingModel.startNoticeSystemInitFinishedTask(context, this, taskList);
    }

    private void doAdminInfoSetTask() {

        Map<String, Object> post = new HashMap<String, Object>();
        // If the fragments never put "admin_password" into the map, the request carries a null
        // password.
        post.put("password", settingInfo.get("admin_password"));

        guideFinishSettingModel.startGuideAdminInfoSetTask(context, this, taskList, post);

    }


    private void makePart2Display() {
        guideFinishedSettingView.makePart2Display(this, settingInfo);
    }

    private void makePart3Display() {
        guideFinishedSettingView.makePart3Display(settingInfo);
    }


    private void doSuccess() {
        makePart2Display();
    }

    private void doFailure(String msg) {
        makePart2Display();
        guideFinishedSettingView.updateStatusTip(msg);
    }

    private void doWifiBaseInfoSetTask() {

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("ssid", settingInfo.get("ssid"));

        // set wifi password
        post.put("password", settingInfo.get("wifi_password"));

        // These flags go out as Boolean values, while the ssid and password are strings copied
        // from the map.
        post.put("init_finished", true);
        post.put("free_wifi_enable", true);
        post.put("ssrp_wifi_enable", true);
        guideFinishSettingModel.startGuideWifiBaseInfoSetTask(context, this, taskList, post);
    }

    @Override
    public Map<String, String> getSettingInfo() {
        return settingInfo;
    }

    @Override
    public void setSettingInfo(Map<String, String> settingInfo) {
        // This swaps out the whole map, so the "method" entry from initMethod is lost unless the
        // new map carries it too.
        this.settingInfo = settingInfo;
    }

    @Override
    public ViewGroup getErrorLayer() {
        return guideFinishedSettingView.getErrorLayer();
    }

    /**
     * The notice and admin tasks both start without waiting. The wifi task is only chained from
     * onSuccess of the admin task.
     */
    @Override
    public void onSubmit() {
        noticeSystemInitFinished();
        doAdminInfoSetTask();
    }

    /**
     * A task failure shows the response's error and leaves the page on part 1.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        AppUtil.showResponseError(context, failureMap, null);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {

        // A null successMap is ignored, so neither the stored password nor the wifi task moves
        // forward.
        if (successMap != null) {
            if (task instanceof GuideAdminInfoSetTask) {
                // The global admin password is only updated once the admin task reports success,
                // and that happens before the wifi task starts.
                CalroDorApplication.CURRENT_ADMIN_PASSWORD = settingInfo.get("admin_password");
                doWifiBaseInfoSetTask();
            } else if (task instanceof GuideWifiBaseInfoSetTask) {
                doSuccess();
            }
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // do nothing
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        doFailure(AppUtil.getStringRes(context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        doFailure(AppUtil.getStringRes(context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        doFailure(AppUtil.getStringRes(context, R.string.connect_timeout_error_alert));
    }

    @Override
    public void onFinished() {
        makePart3Display();
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        // ignore this exception
    }

}
