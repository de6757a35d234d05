/*
 * Drives the PPPoE dial step of the setup guide. Next and retry validate the form in the view,
 * then pass its post data to the model, which runs a request and reports back through the
 * task-listener methods here. A JSON code of zero in the response moves to the finish page; any
 * other code, or a failed request, shows the view's error. Ignore jumps straight to the finish
 * page, while no-dial and manual setup are passed to the fragment's listener. The task list comes
 * from the caller and is given to the model with each request.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckpppoe;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckPppoeFragment;
import com.calrodor.luzongguan.model.routersearchautocheckpppoe.IRouterSearchAutoCheckPppoeModel;
import com.calrodor.luzongguan.model.routersearchautocheckpppoe.RouterSearchAutoCheckPppoeModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.routersearchautocheckpppoe.IRouterSearchAutoCheckPppoeView;
import com.calrodor.luzongguan.view.routersearchautocheckpppoe.RouterSearchAutoCheckPppoeViewImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RouterSearchAutoCheckPppoePresenter implements IRouterSearchAutoCheckPppoePresenter, BasicTask.OnTaskListener {
    private static final String TAG = "RouterSearchAutoCheckPppoePresenter";
    
    private Context context;
    
    private IRouterSearchAutoCheckPppoeModel routerSearchAutoCheckPppoeModel;
    
    private IRouterSearchAutoCheckPppoeView routerSearchAutoCheckPppoeView;
    
    /**
     * Supplied by the caller and passed to the model on every request; this class does not read it
     * itself.
     */
    private List<AsyncTask> taskList;
    
    private RouterSearchAutoCheckPppoeFragment.PppoeCheckListener callback;
    
    public RouterSearchAutoCheckPppoePresenter(Context context, List<AsyncTask> taskList, RouterSearchAutoCheckPppoeFragment.PppoeCheckListener callback) {
        this.context = context;
        this.taskList = taskList;
        this.callback = callback;
        this.routerSearchAutoCheckPppoeModel = new RouterSearchAutoCheckPppoeModelImpl();
        this.routerSearchAutoCheckPppoeView = new RouterSearchAutoCheckPppoeViewImpl(context);
    }
    
    /**
     * The earlier error is cleared first, so a failed validation or a new request starts from a
     * screen without it. The request starts only when submitCheck passes, with this presenter as
     * its listener.
     */
    private void pppoeDialTask() {
        routerSearchAutoCheckPppoeView.hideError();
        if (routerSearchAutoCheckPppoeView.submitCheck()) {
            routerSearchAutoCheckPppoeModel.startGuideWanInfoSetTask(context, this, taskList, routerSearchAutoCheckPppoeView.formatPostData());
        }
    }

    @Override
    public void doNext() {
        pppoeDialTask();
    }

    /**
     * Same path as doNext: a retry re-reads the form, so edits made after an error are the ones
     * sent.
     */
    @Override
    public void doRetry() {
        pppoeDialTask();
    }
    
    @Override
    public void doIgnore() {
        routerSearchAutoCheckPppoeView.jumpToGuideFinishSettingPage();
    }

    @Override
    public void doNoDial() {
        if (callback != null) {
            callback.cancelDial();
        }
    }

    @Override
    public void doSettingByHand() {
        if (callback != null) {
            callback.settingByHand();
        }
    }
    
    /**
     * Any failed request ends in the view's error state; the failure map is not inspected.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        routerSearchAutoCheckPppoeView.showError();
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // A null map is ignored and the screen stays as it was.
        if (successMap != null) {
            try {
                // Example: a body of {"code":0} leads to the finish page, and {"code":3} to the
                // error. A missing responseBody entry or code field throws, lands in the catch,
                // and leaves the screen unchanged.
                JSONObject json = new JSONObject(successMap.get("responseBody").toString());
                int code = json.getInt("code");
                if (code == 0) {
                    routerSearchAutoCheckPppoeView.jumpToGuideFinishSettingPage();
                } else {
                    routerSearchAutoCheckPppoeView.showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        // Only the offline case gives feedback here; the other error callbacks are empty and leave
        // the screen as it is.
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }
}
