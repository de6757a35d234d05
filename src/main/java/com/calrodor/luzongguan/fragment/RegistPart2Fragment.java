/*
 * Second registration step: sends an SMS validation code to the phone from step one, runs a
 * sixty-second resend countdown, and checks the typed SMS code before passing all four values to
 * Step3Callback. The phone, captcha code and captcha index come from the fragment arguments, which
 * initViews reads, and are sent with both the send and the validation requests. Both requests run
 * as network tasks whose ResultCallback methods branch on task type. A successful send starts the
 * countdown, a failed send restores the resend button, and any validation result re-enables the
 * next button. onDestroy cancels the countdown timer.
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
import com.calrodor.luzongguan.activity.RegistActivity;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.SendSmsValidationTask;
import com.calrodor.luzongguan.task.ValidateSmsCodeTask2;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_regist_part_2)
public class RegistPart2Fragment extends BaseFragment implements BaseNetworkTask.ResultCallback {

    @ViewById(R.id.tip_regist)
    TextView tipRegistText;
    @ViewById(R.id.btn_next)
    Button nextButton;
    @ViewById(R.id.btn_resend)
    Button resendButton;
    @ViewById(R.id.msg_tip)
    TextView tipMessage;
    @ViewById(R.id.input_verify_code)
    EditText verifyCodeInput;

    /**
     * Counts seconds elapsed in the countdown. Starting at 1 makes the first tick show 59, and
     * only resendCode resets it.
     */
    private int resendCounter = 1;// 重发验证码计数器
    /**
     * Holds the timer created by the latest successful send; onDestroy cancels that timer.
     */
    private Timer countdownTimer;

    /**
     * These three are filled by readArguments and stay null for any key the arguments lack.
     */
    private String mobileNumber;
    private String captchaCode;
    private String captchaIndex;

    private RegistActivity activity;

    private Step3Callback step3Listener;


    public void setTipMessage(TextView tipMessage) {
        this.tipMessage = tipMessage;
    }


    public void setStep3Listener(Step3Callback step3Listener) {
        this.step3Listener = step3Listener;
    }


    @Click({R.id.btn_next, R.id.btn_resend})
    void onButtonClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_next:
                submit();
                break;
            case R.id.btn_resend:
                resendCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("RegistPart2Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RegistPart2Fragment");
    }

    /**
     * The counter is reset before the request, so the countdown that a successful send starts
     * begins again at 59.
     */
    private void resendCode() {
        resendCounter = 1;
        resendButton.setEnabled(false);
        // The resend button stays grey and disabled until resetResendButton runs at the end of the
        // countdown or when the send fails.
        resendButton.setTextColor(getResources().getColor(R.color.color_font_2));
        requestResendCode();
    }

    /**
     * Called from onSuccess of a send. It shows a success dialog, then makes the resend button
     * visible and keeps it disabled while counting.
     */
    private void startCountdown() {
        AppUtil.showCustomDialog(getActivity(),
                AppUtil.getStringRes(getContext(), R.string.alert_verify_code_send_success_for_register));

        resendButton.setVisibility(View.VISIBLE);
        resendButton.setEnabled(false);

        countdownTimer = new Timer();
        // The first tick comes 1000 ms after the start, then one every 1000 ms, on the Timer's own
        // thread. UI changes therefore go through the @UiThread methods.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // Trace: ticks with counter 1 through 59 show 59 down to 1. On the sixtieth tick
                // the counter is 60, so the button is restored and the timer stops, about 60 s
                // after the start.
                if ((60 - resendCounter) == 0) {
                    resetResendButton();
                    countdownTimer.cancel();
                } else {
                    updateCountdown(60 - resendCounter);
                    resendCounter++;
                }
            }
        }, 1000, 1000);
    }

    @UiThread
    void updateCountdown(int time) {
        // The resource pattern receives the remaining seconds as its single argument.
        resendButton.setText(String.format(
                AppUtil.getStringRes(getContext(), R.string.verify_code_resend_pattern_for_register),
                time));
    }

    /**
     * Reached from the timer thread at the end of the countdown and from every error callback of a
     * send. It restores the enabled state, the nav bar colour and the plain resend label.
     */
    @UiThread
    void resetResendButton() {
        resendButton.setEnabled(true);
        resendButton.setTextColor(getResources().getColor(R.color.color_nav_bar));
        resendButton.setText(getString(R.string.tt_btn_resend));
    }

    public void submit() {
        if (!validateInput()) {
            return;
        }

        requestVerifyCode();
    }

    @SuppressWarnings("unchecked")
    private void requestVerifyCode() {
        try {
            // Disabled before sending. Each callback for a ValidateSmsCodeTask2, and the catch
            // below, enables it again.
            AppUtil.setButtonDisabled(getContext(), nextButton);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobileNumber);
            params.put("capthaCode", captchaCode);
            params.put("captchaIndex", captchaIndex);

            // Only the SMS code comes from the input. The other three values are the ones taken
            // from the arguments.
            params.put("validationCode", verifyCodeInput.getText().toString());

            ValidateSmsCodeTask2 task = new ValidateSmsCodeTask2(getActivity());
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // The first failing rule shows its error on the input and returns false. For example,
        // "123" fails the length rule and "1234" passes.
        if (TextUtils.isEmpty(verifyCodeInput.getText()))
            AppUtil.showInputError(verifyCodeInput,
                    getString(R.string.et_verify_code_empty_alert));
        else if (verifyCodeInput.getText().length() < 4)
            AppUtil.showInputError(verifyCodeInput,
                    getString(R.string.et_verify_code_illegal_alert));
        else
            return true;
        return false;
    }

    @AfterViews
    void initViews() {

        activity = (RegistActivity) getActivity();

        // When offline, none of the four steps run. The arguments stay unread, no SMS is sent, and
        // the next button stays unbound.
        if (AppUtil.isOnlineOrShowError(getContext())) {
            setupNextButtonState();
            // Arguments must be read before showSentTip and the send, because both use
            // mobileNumber.
            readArguments();
            showSentTip();
            resendCodeDelayed();
        }
    }

    private void setupNextButtonState() {
        List<View> inputs = new ArrayList<View>();
        inputs.add(verifyCodeInput);

        AppUtil.bindButtonEnableState(getContext(), nextButton, inputs);
    }

    private void resendCodeDelayed() {
        MainHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestResendCode();
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    @SuppressWarnings("unchecked")
    private void requestResendCode() {

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobileNumber);
            params.put("capthaCode", captchaCode);
            params.put("captchaIndex", captchaIndex);

            SendSmsValidationTask task = new SendSmsValidationTask(getActivity());
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readArguments() {
        // Assumes arguments were set. With none, getArguments returns null and containsKey throws.
        Bundle bun = getArguments();
        if (bun.containsKey("mobile")) {
            mobileNumber = bun.getString("mobile");
        }
        if (bun.containsKey("capthaCode")) {
            captchaCode = bun.getString("capthaCode");
        }
        if (bun.containsKey("captchaIndex")) {
            captchaIndex = bun.getString("captchaIndex");
        }
    }

    private void showSentTip() {
        try {
            // Html.fromHtml renders any markup in the string resource after the mobile number is
            // put into its pattern. A failure is only printed, leaving the laid-out text.
            tipRegistText.setText(Html.fromHtml(String.format(
                    getString(R.string.tv_message_sent_tip), mobileNumber)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped before super.onDestroy(), so no further timer ticks run after this
        // call.
        cancelCountdown();

        super.onDestroy();
    }

    private void cancelCountdown() {
        AppUtil.cancelTimer(countdownTimer);
    }

    private void showServerError(Map<String, Object> result) {
        AppUtil.showResponseError(getContext(), result, null);
    }

    /**
     * Only results of these two task types are handled; results of any other task are ignored.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        // request verify code/resend code result
        if (task instanceof SendSmsValidationTask
                || task instanceof ValidateSmsCodeTask2) {
            if (task instanceof ValidateSmsCodeTask2) {
                AppUtil.setButtonEnabled(getContext(), nextButton);
            }
            if (task instanceof SendSmsValidationTask) {
                resetResendButton();
            }
            showServerError(result);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        AppUtil.hideTipMessage(activity.getErrorLayer());

        try {
            if (task instanceof SendSmsValidationTask) {
                // Only a successful send starts the countdown. A failed send goes through
                // resetResendButton instead, so the user can retry at once.
                startCountdown();
            } else if (task instanceof ValidateSmsCodeTask2) {
                AppUtil.setButtonEnabled(getContext(), nextButton);

                // step3Listener is called without a null check. Any exception is caught below and
                // only printed.
                step3Listener.doStep3(mobileNumber,
                        captchaCode,
                        captchaIndex,
                        verifyCodeInput.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This error shows no message; it only restores whichever button the task had disabled.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof SendSmsValidationTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask2) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        if (task instanceof SendSmsValidationTask) {
            resetResendButton();
        }
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.none_wifi_error));

        if (task instanceof ValidateSmsCodeTask2) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        if (task instanceof SendSmsValidationTask) {
            resetResendButton();
        }
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.status_connect_error));

        if (task instanceof ValidateSmsCodeTask2) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        if (task instanceof SendSmsValidationTask) {
            resetResendButton();
        }
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));

        if (task instanceof ValidateSmsCodeTask2) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        // An interrupted send or validation only restores its button, without any message.
        if (task instanceof SendSmsValidationTask) {
            resetResendButton();
        }
        if (task instanceof ValidateSmsCodeTask2) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Step3的回调处理
     */
    public interface Step3Callback {
        /**
         * 执行step3
         *
         * @param mobileNumber
         * @param captchaCode
         * @param captchaIndex
         * @param validationCode
         */
        void doStep3(String mobileNumber, String captchaCode,
                     String captchaIndex, String validationCode);
    }


}
