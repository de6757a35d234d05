/*
 * Runs the automatic check of how the router reaches the internet and reports the outcome to the
 * fragment's listener. checkWanIsInternetAvailable starts the chain. If that check succeeds, the
 * model is asked for the internet method. If it fails, the WAN port line status is checked after a
 * delay, and a connected line leads on to the method query. Each task's result comes back through
 * onSuccess or onFailure, which tell the tasks apart by class and route them to the matching
 * handler. Outcomes reach the listener as PPPoE, DHCP, no result, or no line on the WAN port.
 */
package com.calrodor.luzongguan.presenter.routersearchinternetmethodcheck;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchInternetMethodCheckFragment;
import com.calrodor.luzongguan.model.routersearchinternetmethodcheck.IRouterSearchInternetMethodCheckModel;
import com.calrodor.luzongguan.model.routersearchinternetmethodcheck.RouterSearchInternetMethodCheckModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanCheckPortLineStatusInfoGetTask;
import com.calrodor.luzongguan.task.GuideWanIsInternetAvailableInfoGetTask;
import com.calrodor.luzongguan.task.InternetMethodInfoGetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;
import com.calrodor.luzongguan.view.routersearchinternetmethodcheck.IRouterSearchInternetMethodCheckView;
import com.calrodor.luzongguan.view.routersearchinternetmethodcheck.RouterSearchInternetMethodCheckViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RouterSearchInternetMethodCheckPresenter implements IRouterSearchInternetMethodCheckPresenter, BasicTask.OnTaskListener {
    private static final String TAG = "RouterSearchInternetMethodCheckPresenter";
    
    private Context context;
    
    private RouterSearchInternetMethodCheckFragment.InternetMethodCheckListener callback;
    
    private RouterSearchInternetMethodCheckFragment fragment;
    
    /**
     * Supplied by the caller and passed to the model with each request.
     */
    private List<AsyncTask> taskList;
    
    private IRouterSearchInternetMethodCheckModel routerSearchInternetMethodCheckModel;
    
    private IRouterSearchInternetMethodCheckView routerSearchInternetMethodCheckView;
    
    public RouterSearchInternetMethodCheckPresenter(Context context, RouterSearchInternetMethodCheckFragment.InternetMethodCheckListener callback, RouterSearchInternetMethodCheckFragment fragment, List<AsyncTask> taskList) {
        this.context = context;
        this.callback = callback;
        this.fragment = fragment;
        this.taskList = taskList;
        this.routerSearchInternetMethodCheckModel = new RouterSearchInternetMethodCheckModelImpl();
        this.routerSearchInternetMethodCheckView = new RouterSearchInternetMethodCheckViewImpl(this.context);
    }
    
    /**
     * Runs only while the fragment is added. The request starts after the delay in the
     * action_delay integer resource, posted through MessageCenter. The added check is made when
     * the runnable is posted, not when it runs.
     */
    private void checkWanPortLineStatus() {
        try {
            if (fragment.isAdded()) {
                MessageCenter.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 检测宽带线路连接是否正常
                        routerSearchInternetMethodCheckModel.startGuideWanCheckPortLineStatusInfoGetTask(context, RouterSearchInternetMethodCheckPresenter.this, taskList);
                    }
                }, context.getResources().getInteger(R.integer.action_delay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Example: a body of {"connected":true} leads on to the method query. {"connected":false}, or
     * a body without that key, reports no line. A missing responseBody entry or bad JSON is caught
     * and printed, so no callback fires.
     */
    private void analysizeWanPortCheck(Map<String, Object> successMap) {
        try {
            JSONObject data = new JSONObject(successMap.get("responseBody").toString());
            if (data.has("connected") && data.getBoolean("connected")) {
                checkInternetMethod();
            } else {
                callback.smartCheckWanPortNoneLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reached from two paths, a successful internet check or a connected line, and skipped once
     * the fragment is no longer added.
     */
    private void checkInternetMethod() {
        try {
            if (fragment.isAdded()) {
                // 已有线
                routerSearchInternetMethodCheckModel.startInternetMethodInfoGetTask(context, this, taskList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mode 1 maps to PPPoE and 2 to DHCP; any other number, such as 0, reports no result. A
     * missing mode field throws and is caught, so the listener hears nothing. With a null listener
     * the body is still parsed but nothing is reported.
     */
    private void analysizeSmartCheck(Map<String, Object> successMap) {
        try {
            JSONObject data = new JSONObject(successMap.get("responseBody").toString());
            if (callback != null) {
                switch (data.getInt("mode")) {
                case 1:
                    callback.smartCheckResultPppoe();
                    break;
                case 2:
                    callback.smartCheckResultDhcp();
                    break;
                default:
                    callback.smartCheckNoResult();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jumpToGuideFinishSettingPage() {
        routerSearchInternetMethodCheckView.jumpToGuideFinishSettingPage();
    }

    @Override
    public void startGearAnimation() {
        routerSearchInternetMethodCheckView.startGearAnimation();
    }

    @Override
    public void checkWanIsInternetAvailable() {
        // Entry point of the chain; its result returns through onSuccess or onFailure below.
        routerSearchInternetMethodCheckModel.startGuideWanIsInternetAvailableInfoGetTask(context, this, taskList);
    }

    @Override
    public void stopAnimation() {
        routerSearchInternetMethodCheckView.stopAnimation();
    }
    
    /**
     * A line-status failure counts as no line, and a method-query failure as no result. An
     * internet-check failure falls back to checking the line. Tasks of other classes are ignored.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        try {
            if (task instanceof GuideWanCheckPortLineStatusInfoGetTask) { // 宽带线路检测
                callback.smartCheckWanPortNoneLine();
            } else if (task instanceof InternetMethodInfoGetTask) { // 宽带拨号检测
                callback.smartCheckNoResult();
            } else if (task instanceof GuideWanIsInternetAvailableInfoGetTask) { // 宽带是否连接互联网检测
                checkWanPortLineStatus();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // With a null map nothing is called, and the chain goes no further.
        if (successMap != null) {
            if (task instanceof GuideWanCheckPortLineStatusInfoGetTask) { // 宽带线路检测
                analysizeWanPortCheck(successMap);
            } else if (task instanceof InternetMethodInfoGetTask) { // 宽带拨号检测
                analysizeSmartCheck(successMap);
            } else if (task instanceof GuideWanIsInternetAvailableInfoGetTask) { // 宽带是否连接互联网检测
                // The body of the internet check is not read; any success goes straight to the
                // method query.
                checkInternetMethod();
            }
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {

    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        // Offline errors show a dialog. The other error callbacks are empty, so after those errors
        // the chain stops without a listener call.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

}
