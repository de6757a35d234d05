/*
 * Collects a phone number as the first step of recovering a cloud account password, checks it
 * locally, and asks the server to confirm it through ValidateResetMobileTask. A tap on the next
 * button runs validatePhone, then the online check, then sendCheckRequest, which disables the
 * button and starts the task with this fragment as its callback. Every callback path for that task
 * enables the button again. On success the typed number goes to the Step1Listener. Failures show
 * the server message inline or a banner in the host activity's error layer.
 */
package com.calrodor.luzongguan.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.FindCloudAccountPasswordActivity;
import com.calrodor.luzongguan.bean.CommonResponseBean;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ValidateResetMobileTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_find_cloud_account_password_part_1)
public class FindCloudAccountPasswordStep1Fragment extends BaseFragment implements BaseNetworkTask.ResultCallback {

    @ViewById(R.id.phone)
    EditText phoneInput;

    @ViewById(R.id.error_tip)
    TextView errorTip;

    @ViewById(R.id.btn_next)
    Button nextButton;

    /**
     * Set by the host through setListener; while it is null, a successful check leaves the user on
     * this step.
     */
    private Step1Listener listener;

    private FindCloudAccountPasswordActivity activity;

    public void setListener(Step1Listener listener) {
        this.listener = listener;
    }

    /**
     * Local validation runs first and shows its own dialog. Only a valid number gets the
     * connectivity check, and the request is sent only when the device is online.
     */
    @Click(R.id.btn_next)
    void onNextClick() {
        if (validatePhone()) {
            if (!CommonUtil.isOnline(getContext())) {
                AppUtil.showCustomDialogWithDefaultDelay(getContext(), AppUtil.getStringRes(getContext(), R.string.status_connect_error));
            } else {
                sendCheckRequest();
            }
        }
    }

    @AfterViews
    void initViews() {
        // Requires the host to be FindCloudAccountPasswordActivity, because the network callbacks
        // use its error layer.
        activity = (FindCloudAccountPasswordActivity) getActivity();
        setupButton();
    }

    private void setupButton() {
        List<View> list = new ArrayList<>();
        list.add(phoneInput);

        AppUtil.bindButtonEnableState(getContext(), nextButton, list);
    }

    /**
     * Disables the next button first so repeated taps cannot start a second check. Every
     * ValidateResetMobileTask callback, or the catch below, enables it again.
     */
    private void sendCheckRequest() {
        try {
            AppUtil.setButtonDisabled(getContext(), nextButton);

            Map<String, Object> args = new HashMap<String, Object>();
            args.put("mobile", phoneInput.getText().toString());

            ValidateResetMobileTask task = new ValidateResetMobileTask(getActivity());
            task.setListener(this);
            // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
            // queuing on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);

            // Tracked so BaseFragment cancels it in onStop().
            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Shows at most one dialog: the empty-field message, or the format message when
     * AppUtil.matchesRegex rejects the text. Returns true only when both checks pass.
     */
    private boolean validatePhone() {
        boolean flag = false;
        if(TextUtils.isEmpty(phoneInput.getText())) {
            AppUtil.showCustomDialogWithDefaultDelay(getContext(), AppUtil.getStringRes(getActivity(), R.string.empty_error_tip_phone));
        } else if(!AppUtil.matchesRegex(phoneInput.getText().toString())) {
            AppUtil.showCustomDialogWithDefaultDelay(getContext(), AppUtil.getStringRes(getActivity(), R.string.error_tip_phone));
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Passes the number as the field reads now; an exception thrown by the listener is caught and
     * only logged.
     */
    private void goToStep2() {
        try {
            if (listener != null) {
                listener.jumpToStep2(phoneInput.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the failure map into CommonResponseBean and shows its message inline. Null data leaves
     * the tip as it was, and a parse failure is only logged.
     */
    private void showError(Map<String, Object> data) {
        if (data != null) {
            try {
                CommonResponseBean bean = AppUtil.fromMapResponseBody(data, CommonResponseBean.class);
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(bean.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with trackEventEnd in onPause under the same name, so each visible period is
        // tracked.
        AppUtil.trackEventStart("FindCloudAccountPasswordStep1Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("FindCloudAccountPasswordStep1Fragment");
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> data) {
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
            showError(data);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> data) {
        // Clears the activity's error banner for any successful task, before the type check.
        AppUtil.hideTipMessage(activity.getErrorLayer());
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
            goToStep2();
        }
    }

    /**
     * Only enables the button again; no message is shown for this error.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // The banner is shown whatever the task type; only the button restore depends on the type.
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.none_wifi_error));
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.status_connect_error));
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof ValidateResetMobileTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Implemented by the host to move to step 2 with the checked number.
     */
    public interface Step1Listener {
        void jumpToStep2(String mobile);
    }
}
