/*
 * Presenter for the static-IP tab. It builds its own model and view, asks the model to fetch the
 * saved static settings, and renders the result when the task reports back through the
 * OnTaskListener callbacks. doStaticInfoGet passes this object and the shared task list to the
 * model, so the callbacks below fire for that request. Network and login errors become dialogs or
 * a local login on the activity. The field getters forward to the view so other code can read the
 * inputs.
 */
package com.calrodor.luzongguan.view.wansetting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanStaticInfo;
import com.calrodor.luzongguan.model.wansetting.IWanStaticSettingFragmentModel;
import com.calrodor.luzongguan.model.wansetting.WanStaticSettingFragmentModelImpl;
import com.calrodor.luzongguan.presenter.wansetting.IWanStaticSettingFragmentPresenter;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;
import java.util.Map;

public class WanStaticSettingFragmentPresenter implements IWanStaticSettingFragmentPresenter, BasicTask.OnTaskListener {
    private static final String TAG = "WanStaticSettingFragmentPresenter";

    private Context context;
    private List<AsyncTask> taskList;
    private IWanStaticSettingFragmentModel wanStaticSettingFragmentModel;
    private IWanStaticSettingFragmentView wanStaticSettingFragmentView;

    /**
     * The view is created here, so its widgets must already be in the activity's layout when the
     * presenter is constructed. taskList is kept by reference and handed to the model.
     */
    public WanStaticSettingFragmentPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.wanStaticSettingFragmentModel = new WanStaticSettingFragmentModelImpl();
        this.wanStaticSettingFragmentView = new WanStaticSettingFragmentViewImpl(context);
    }

    @Override
    public EditText getEtIpAddress() {
        return wanStaticSettingFragmentView.getEtIpAddress();
    }

    @Override
    public EditText getEtNetmask() {
        return wanStaticSettingFragmentView.getEtNetmask();
    }

    @Override
    public EditText getEtGateway() {
        return wanStaticSettingFragmentView.getEtGateway();
    }

    @Override
    public EditText getEtDns() {
        return wanStaticSettingFragmentView.getEtDns();
    }

    @Override
    public EditText getEtDns2() {
        return wanStaticSettingFragmentView.getEtDns2();
    }

    @Override
    public EditText getEtMacClone() {
        return wanStaticSettingFragmentView.getEtMacClone();
    }

    @Override
    public void doStaticInfoGet() {
        wanStaticSettingFragmentModel.startWanStaticInfoGetTask(context, this, taskList);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {

    }

    /**
     * Reads resultMap's "responseBody", parses its string form as JSON into WanStaticInfo with
     * Gson and shows it. A missing key (toString on null), malformed JSON or an error while
     * filling the view is caught and printed rather than propagated.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        try {
            WanStaticInfo wanStaticInfo = new Gson().fromJson(resultMap.get("responseBody").toString(), WanStaticInfo
                    .class);
            wanStaticSettingFragmentView.showStaticFragmentData(wanStaticInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                .none_wifi_error_alert));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                .network_offline_error_alert));
    }

    /**
     * Casts the context to WanSettingActivity and delegates to its doLocalLogin instead of showing
     * a dialog.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        ((WanSettingActivity) context).doLocalLogin();
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                .connect_timeout_error_alert));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }
}
