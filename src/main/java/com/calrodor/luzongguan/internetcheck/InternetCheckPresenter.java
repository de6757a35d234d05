/*
 * Drives the internet-method check screen. startCheck asks the launcher to run its query, and the
 * launcher's tasks report back through onSuccess and onFailure, which tell them apart by task
 * class. A wired WAN line moves on to the internet-connection check, and the mode code becomes a
 * PPPoE, DHCP or no-result call on the listener. A failed availability check is retried after a
 * delay. The same tasks list goes to every launcher call, and each follow-up launch runs only
 * while the fragment is still added. startLoading and stopLoading only show and hide the gear icon
 * and are not tied to the check.
 */
package com.calrodor.luzongguan.internetcheck;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchInternetMethodCheckFragment;
import com.calrodor.luzongguan.model.internet.DefaultTaskLauncher;
import com.calrodor.luzongguan.model.internet.TaskLauncher;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.InternetAvailableTask;
import com.calrodor.luzongguan.task.InternetTypeTask;
import com.calrodor.luzongguan.task.WanLineStatusTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.view.gearicon.GearIconView;
import com.calrodor.luzongguan.view.gearicon.GearIconViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理上网方式检测状态与结果的UI显示与交互
 */

public class InternetCheckPresenter implements InternetCheckView, BaseNetworkTask.ResultCallback {
    /**
     * Launcher that starts the query, sync and refresh runs. It is created in the constructor, so
     * it is never null.
     */
    private TaskLauncher model;
    private Context context;
    private GearIconView loadingView;
    private RouterSearchInternetMethodCheckFragment.InternetMethodCheckListener listener;
    private RouterSearchInternetMethodCheckFragment fragment;
    /**
     * List owned by the caller and handed to every launcher call, so all runs started here share
     * it.
     */
    private List<AsyncTask> tasks;

    /**
     * The launcher and the gear icon view are built here rather than passed in. Each presenter
     * therefore has its own instances, created from the given context.
     */
    public InternetCheckPresenter(Context context, RouterSearchInternetMethodCheckFragment.InternetMethodCheckListener listener,
                                  RouterSearchInternetMethodCheckFragment fragment, List<AsyncTask> tasks) {
        this.context = context;
        this.listener = listener;
        this.fragment = fragment;
        this.tasks = tasks;

        this.model = new DefaultTaskLauncher();
        this.loadingView = new GearIconViewImpl(this.context);
    }

    /**
     * Schedules a refresh after the action_delay resource, only while fragment.isAdded() is true. An
     * exception while scheduling is printed and dropped, so no retry happens.
     */
    private void retryCheckLater() {
        try {
            if (fragment.isAdded()) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        model.startRefresh(context, InternetCheckPresenter.this, tasks);
                    }
                }, context.getResources().getInteger(R.integer.action_delay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses responseBody as JSON. Only "connected": true goes on to checkInternetConnection; a
     * false or absent flag reports no WAN line. A missing body or bad JSON is printed and calls no
     * listener method.
     */
    private void handleConnectionResponse(Map<String, Object> resultMap) {
        try {
            JSONObject obj = new JSONObject(resultMap.get("responseBody").toString());
            if (obj.has("connected") && obj.getBoolean("connected")) {
                // 通过线检测成功
                checkInternetConnection();
            } else {
                listener.smartCheckWanPortNoneLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the sync run only while the fragment is added, so no work is launched for a detached
     * screen. Exceptions are printed and dropped.
     */
    private void checkInternetConnection() {
        try {
            if (fragment.isAdded()) {
                model.startSync(context, this, tasks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the "mode" code to a listener call: {"mode":1} gives PPPoE, {"mode":2} gives DHCP, and
     * any other number, e.g. 0 or 3, gives no result. A missing mode makes getInt throw, which is
     * printed, and the listener hears nothing.
     */
    private void handleModeResponse(Map<String, Object> resultMap) {
        try {
            JSONObject obj = new JSONObject(resultMap.get("responseBody").toString());

            if (null != listener) {
                switch (obj.getInt("mode")) {
                    case 1:
                        listener.smartCheckResultPppoe();
                        break;
                    case 2:
                        listener.smartCheckResultDhcp();
                        break;
                    default:
                        listener.smartCheckNoResult();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the gear icon; it does not start the check, so callers pair it with startCheck
     * themselves.
     */
    @Override
    public void startLoading() {
        loadingView.show();
    }

    @Override
    public void startCheck() {
        // Entry point of the check. Its results arrive later in onSuccess or onFailure.
        model.startQuery(context, this, tasks);
    }

    @Override
    public void stopLoading() {
        loadingView.hide();
    }

    /**
     * Login, Wi-Fi, timeout and interrupted-IO errors are ignored here. Of the error callbacks,
     * only the offline error shows anything to the user.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        // Shows the connect-error text in a dialog that closes after the default delay.
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }

    /**
     * Failures map by task class: no line for the WAN status task, no result for the type task,
     * and a delayed retry for the availability task. Other task classes are ignored. Because the
     * retry goes through startRefresh, repeated availability failures keep rescheduling while the
     * fragment is added.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
        try {
            if (task instanceof WanLineStatusTask) {
                listener.smartCheckWanPortNoneLine();
            } else if (task instanceof InternetTypeTask) {
                listener.smartCheckNoResult();
            } else if (task instanceof InternetAvailableTask){
                retryCheckLater();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        // A null result map is ignored for every task. A successful availability task leads to
        // checkInternetConnection, the same step as a connected WAN line.
        if (null != resultMap) {
            if (task instanceof WanLineStatusTask) {
                handleConnectionResponse(resultMap);
            } else if (task instanceof InternetTypeTask) {
                handleModeResponse(resultMap);
            } else if (task instanceof InternetAvailableTask) {
                checkInternetConnection();
            }
        }
    }
}
