/*
 * Second step of password recovery: sends an SMS code to the number passed in the fragment
 * arguments, runs a resend countdown, and checks the code the user types. initViews reads the
 * number and shows it in the tip. After the action_delay interval it starts SendSmsTask, whose
 * success starts a one-second Timer that counts the resend button down and then enables it. The
 * next button sends the number and code through ValidateSmsCodeTask, and that task's success
 * passes both to the Step2Listener. Callbacks tell the two tasks apart by type: SendSmsTask
 * problems restore the resend button, and ValidateSmsCodeTask problems enable the next button
 * again.
 */
package com.calrodor.luzongguan.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.FindCloudAccountPasswordActivity;
import com.calrodor.luzongguan.bean.CommonResponseBean;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.SendSmsTask;
import com.calrodor.luzongguan.task.ValidateSmsCodeTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_find_cloud_account_password_part_2)
public class FindCloudAccountPasswordStep2Fragment extends BaseFragment implements BaseNetworkTask.ResultCallback {

    @ViewById(R.id.tip)
    TextView tipView;

    @ViewById(R.id.verify_code)
    EditText verifyCodeInput;

    @ViewById(R.id.btn_resend)
    Button resendButton;

    @ViewById(R.id.error_tip)
    TextView errorTip;

    @ViewById(R.id.btn_next)
    Button nextButton;

    /**
     * Replaced by each successful SendSmsTask in startCountdown; onDestroy cancels the one held
     * here.
     */
    private Timer timer;

    /**
     * Seconds already elapsed in the current countdown. The button shows 60 minus this value, so
     * starting at 1 shows 59 first.
     */
    private int countdown = 1;

    /**
     * Read from the "mobile" argument, sent with both tasks and forwarded to step 3. It stays null
     * if the argument is absent.
     */
    private String mobile;

    private Step2Listener listener;

    private FindCloudAccountPasswordActivity activity;

    public void setListener(Step2Listener listener) {
        this.listener = listener;
    }

    /**
     * One handler serves both buttons, dispatched on the tapped view's id.
     */
    @Click({R.id.btn_next, R.id.btn_resend})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitCode();
                break;
            case R.id.btn_resend:
                onResendClick();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("FindCloudAccountPasswordStep2Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("FindCloudAccountPasswordStep2Fragment");
    }

    @AfterViews
    void initViews() {
        // The cast requires the host to be FindCloudAccountPasswordActivity, because the success
        // and error callbacks use its error layer.
        activity = (FindCloudAccountPasswordActivity) getActivity();
        setupButton();
        // Must run before showTip and scheduleSendCode, because both read mobile.
        readMobileArg();
        showTip();
        scheduleSendCode();
    }

    private void setupButton() {
        List<View> list = new ArrayList<>();
        list.add(verifyCodeInput);

        AppUtil.bindButtonEnableState(getContext(), nextButton, list);
    }

    private void scheduleSendCode() {
        // Posts to MainHandler rather than sending at once, so the first SMS request goes out only
        // after the action_delay integer resource, in milliseconds, has passed.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCode();
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * Does not disable any button itself; onResendClick disables the resend button before calling
     * this. The task is added to tasks so BaseFragment cancels it in onStop().
     */
    private void sendCode() {
        try {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("mobile", mobile);

            SendSmsTask task = new SendSmsTask(getActivity());
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);

            tasks.add(task);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showTip() {
        try {
            // The number is put into the localized template with String.format, and the result is
            // parsed as HTML so markup in the string resource is rendered. Any failure here is
            // only logged.
            tipView.setText(Html.fromHtml(String.format(getString(R.string.tv_message_sent_tip), mobile)));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void readMobileArg() {
        // Expects the host to supply an arguments bundle; a bundle without "mobile" leaves the
        // field unchanged.
        Bundle bundle = getArguments();
        if (bundle.containsKey("mobile")) {
            mobile = bundle.getString("mobile");
        }
    }

    private void submitCode() {
        if (validateCode()) {
            doSubmit();
        }
    }

    /**
     * Disables the next button before starting ValidateSmsCodeTask so a second tap cannot submit
     * twice. Each callback path for that task, or the catch below, enables it again.
     */
    private void doSubmit() {
        try {
            AppUtil.setButtonDisabled(getContext(), nextButton);

            Map<String, Object> args = new HashMap<String, Object>();
            args.put("mobile", mobile);
            args.put("validationCode", verifyCodeInput.getText().toString());

            ValidateSmsCodeTask task = new ValidateSmsCodeTask(getActivity());
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);

            tasks.add(task);
        } catch (Exception e){
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Checks only that a code was typed; length and format are left to the server.
     */
    private boolean validateCode() {
        boolean flag = true;
        if(TextUtils.isEmpty(verifyCodeInput.getText())){
            flag = false;
            AppUtil.showCustomDialogWithDefaultDelay(getContext(),
                    AppUtil.getStringRes(getActivity(), R.string.empty_error_tip_verify_code));
        }
        return flag;
    }

    private void onResendClick() {
        // Resetting to 1 makes the next countdown start from 59 again. The button stays disabled
        // until the timer of a successful SendSmsTask ends, or until the send fails.
        countdown = 1;
        resendButton.setEnabled(false);
        resendButton.setTextColor(getResources().getColor(R.color.color_font_2));
        sendCode();
    }

    /**
     * Turns the failure map into CommonResponseBean and shows its message inline. Null data leaves
     * the error tip as it was, and a parse failure is only logged.
     */
    private void showError(Map<String, Object> msg) {
        if (msg != null) {
            try {
                CommonResponseBean bean = AppUtil.fromMapResponseBody(msg, CommonResponseBean.class);
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(bean.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from onSuccess for SendSmsTask. With countdown at 1, the first tick, one second
     * after scheduling, shows 59 and sets countdown to 2. The 59th tick shows 1 and sets it to 60.
     * The 60th tick finds 60 - 60 == 0, restores the button and cancels the timer.
     */
    private void startCountdown() {
        AppUtil.showCustomDialog(getActivity(), AppUtil.getStringRes(getContext(), R.string.alert_verify_code_send_success));
        resendButton.setEnabled(false);
        timer = new Timer();
        // Ticks once per second until 60 seconds have passed, then re-enables the resend button
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (60 - countdown == 0) {
                    resetResendButton();
                    timer.cancel();
                } else {
                    updateCountdown(60 - countdown);
                    countdown++;
                }
            }
        }, TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it doesn't keep posting button updates after onDestroy().
        cancelTimer();
        super.onDestroy();
    }

    private void cancelTimer() {
        AppUtil.cancelTimer(timer);
    }

    @UiThread
    void updateCountdown(int count) {
        resendButton.setText(String.format(
                AppUtil.getStringRes(getContext(), R.string.verify_code_resend_format), count));
    }

    /**
     * Called from the Timer thread when the countdown ends and from the SendSmsTask error
     * callbacks. It restores the enabled state, color and label that onResendClick and
     * startCountdown changed.
     */
    @UiThread
    void resetResendButton() {
        resendButton.setEnabled(true);
        resendButton.setTextColor(getResources().getColor(R.color.color_nav_bar));
        resendButton.setText(getString(R.string.tt_btn_resend));
    }

    /**
     * Only ValidateSmsCodeTask re-enables the next button. A SendSmsTask failure shows the
     * server message and re-enables the resend button.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> data) {
        if (task instanceof SendSmsTask ||
                task instanceof ValidateSmsCodeTask) {
            if (task instanceof SendSmsTask) {
                resetResendButton();
            }
            if (task instanceof ValidateSmsCodeTask) {
                AppUtil.setButtonEnabled(getContext(), nextButton);
            }
            showError(data);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> data) {
        // Clears the activity's error banner for any successful task, before checking which task
        // finished.
        AppUtil.hideTipMessage(activity.getErrorLayer());
        try {
            if (task instanceof SendSmsTask) {
                startCountdown();
            } else if (task instanceof ValidateSmsCodeTask) {
                AppUtil.setButtonEnabled(getContext(), nextButton);

                if (listener != null) {
                    // Passes the number and the code as the input field reads now. With no
                    // listener set, the fragment stays on this step.
                    listener.jumpToStep3(mobile, verifyCodeInput.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No message is shown here; only the button owned by the failing task is restored.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof SendSmsTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // The banner is shown for any task type, before the per-task button restore.
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.none_wifi_error));
        if (task instanceof SendSmsTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.status_connect_error));
        if (task instanceof SendSmsTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));
        if (task instanceof SendSmsTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Only the next button is restored; an interrupted SendSmsTask leaves the resend button as it
     * is.
     */
    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof ValidateSmsCodeTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Implemented by the host to move to step 3 with the verified number and code.
     */
    public interface Step2Listener {
        void jumpToStep3(String mobile, String validateCode);
    }
}
