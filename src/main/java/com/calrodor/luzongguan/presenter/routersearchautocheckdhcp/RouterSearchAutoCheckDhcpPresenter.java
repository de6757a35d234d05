/*
 * Drives the automatic DHCP check in router setup: next and retry start an internet-availability
 * task through the model, and its callbacks decide between moving on to WiFi setup and showing an
 * error in the view. Dialing and manual setup are passed to the fragment's DhcpCheckListener, and
 * skipping jumps straight to WiFi setup. Network-level errors from any task show a modal dialog
 * instead of the view's error area.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckdhcp;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckDhcpFragment;
import com.calrodor.luzongguan.model.routersearchautocheckdhcp.IRouterSearchAutoCheckDhcpModel;
import com.calrodor.luzongguan.model.routersearchautocheckdhcp.RouterSearchAutoCheckDhcpModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanIsInternetAvailableInfoGetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.routersearchautocheckdhcp.IRouterSearchAutoCheckDhcpView;
import com.calrodor.luzongguan.view.routersearchautocheckdhcp.RouterSearchAutoCheckDhcpViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter For RouterSearchAutoCheckDhcp
 */
public class RouterSearchAutoCheckDhcpPresenter implements IRouterSearchAutoCheckDhcpPresenter, BasicTask.OnTaskListener {
    private static final String TAG = "RouterSearchAutoCheckDhcpPresenter";

    // Model
    private IRouterSearchAutoCheckDhcpModel routerSearchAutoCheckDhcpModel;

    // ReferencesIn
    private List<AsyncTask> taskList;
    /**
     * May be null; doDial and doSettingByHand then do nothing.
     */
    private RouterSearchAutoCheckDhcpFragment.DhcpCheckListener callback;
    private Context context;
    /**
     * Checked before each task start, so no check is launched while the fragment is not added to
     * its activity.
     */
    private RouterSearchAutoCheckDhcpFragment fragment;

    // View
    private IRouterSearchAutoCheckDhcpView routerSearchAutoCheckDhcpView;

    public RouterSearchAutoCheckDhcpPresenter(Context context, List<AsyncTask> taskList,
                                              RouterSearchAutoCheckDhcpFragment.DhcpCheckListener callback, RouterSearchAutoCheckDhcpFragment fragment) {
        this.context = context;
        this.taskList = taskList;
        this.callback = callback;
        this.fragment = fragment;

        // init Model And View
        this.routerSearchAutoCheckDhcpModel = new RouterSearchAutoCheckDhcpModelImpl();
        this.routerSearchAutoCheckDhcpView = new RouterSearchAutoCheckDhcpViewImpl(this.context);
    }

    /**
     * DHCP 拨号
     */
    private void dhcpDial() {
        // The previous error is hidden first, even when the fragment is not added and no task
        // starts; exceptions are printed and not shown.
        try {
            // Hide Info Alert
            this.routerSearchAutoCheckDhcpView.hideError();

            // 启动网络检测Task
            if (this.fragment.isAdded()) {
                this.routerSearchAutoCheckDhcpModel.startGuideWanIsInternetAvailableInfoGetTask(this.context, this, this.taskList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AnalysizeInternetCheckResult
     *
     * @param failureMap
     */
    private void analysizeInternetCheckResult(Map<String, Object> failureMap) {
        try {
            JSONObject jo = new JSONObject(failureMap.get("responseBody").toString());

            // If "code" is missing or not numeric, this throws and the view's default error is
            // shown.
            int iCode = jo.getInt("code");

            // Example: a body {"code":2} shows the broadband connection message, {"code":-1} shows
            // the view's default error, and any other code such as 0 shows nothing.
            switch (iCode) {
                case -1:
                    // 异常情况
                    this.routerSearchAutoCheckDhcpView.showError(null);
                    break;
                case 2:
                    // 宽带连接异常未能上网
                    this.routerSearchAutoCheckDhcpView.showError(AppUtil.getStringRes(this.context,
                            R.string.connect_error_router_search_auto_check_dhcp));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 异常情况
            this.routerSearchAutoCheckDhcpView.showError(null);
        }
    }

    @Override
    public void doNext() {
        // Next and retry run the same check; both clear the error before starting.
        this.dhcpDial();
    }

    @Override
    public void doRetry() {
        this.dhcpDial();
    }

    @Override
    public void doIgnore() {
        // 跳转到wifi设置页面
        this.routerSearchAutoCheckDhcpView.jumpToGuideWifiSetting();
    }

    @Override
    public void doDial() {
        // Pppoe 拨号
        if (this.callback != null) {
            this.callback.pppoeDial();
        }
    }

    @Override
    public void doSettingByHand() {
        // 手动设置
        if (this.callback != null) {
            this.callback.settingByHand();
        }
    }

    /**
     * A failure from any task is read as an internet check result without looking at its class; a
     * null map shows the view's default error.
     */
    @Override
    public void onFailure(AsyncTask asyncTask, Map<String, Object> failureMap) {
        if (failureMap == null) {
            // 异常情况
            this.routerSearchAutoCheckDhcpView.showError(null);
        } else {
            // 检测宽带拔号是否成功
            this.analysizeInternetCheckResult(failureMap);
        }
    }

    /**
     * Only the internet check task leads on to WiFi setup; success from any other task class is
     * ignored, while a null map still shows the default error.
     */
    @Override
    public void onSuccess(AsyncTask asyncTask, Map<String, Object> successMap) {
        if (successMap == null) {
            // 异常情况
            this.routerSearchAutoCheckDhcpView.showError(null);
        } else {
            if (asyncTask instanceof GuideWanIsInternetAvailableInfoGetTask) {
                // 跳转到wifi设置页面
                this.routerSearchAutoCheckDhcpView.jumpToGuideWifiSetting();
            }
        }
    }

    /**
     * No message or state change for this case.
     */
    @Override
    public void onNoneLoginError(AsyncTask asyncTask) {

    }

    /**
     * These network errors use a modal dialog rather than the view's error area, with one string
     * for each case.
     */
    @Override
    public void onNoneWifiError(AsyncTask asyncTask) {
        AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask asyncTask) {
        AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.network_offline_error_alert));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask asyncTask) {
        AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.connect_timeout_error_alert));
    }

    /**
     * An interrupted read is ignored, so the view keeps whatever it last showed.
     */
    @Override
    public void onInterruptedIOException(AsyncTask asyncTask, Exception interrputedIOException) {
    }
}
