/*
 * First registration step: collects a phone number and an image captcha code, asks the server to
 * validate them, then hands off to the next step. After the views are injected, it resolves the
 * host RegistActivity and binds the next button to the two inputs. If the device is online, it
 * fetches a captcha after a delay. The captcha fetch and the validation run as network tasks that
 * report to the ResultCallback methods here, which tell results apart by task type. The fetched
 * RegisterCaptchaBean is shared state: its index is sent with the validation request and passed on
 * to Step2Callback.
 */
package com.calrodor.luzongguan.fragment;

import android.os.AsyncTask;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RegistActivity;
import com.calrodor.luzongguan.bean.RegisterCaptchaBean;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RegisterCaptchaTask;
import com.calrodor.luzongguan.task.ValidateMobileCaptchaTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.ImageCache;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_regist_part_1)
public class RegistPart1Fragment extends BaseFragment
        implements BaseNetworkTask.ResultCallback, ImageCache.ImageLoadListener {

    @ViewById(R.id.input_phone)
    EditText phoneInput;
    @ViewById(R.id.input_verify_code)
    EditText verifyCodeInput;
    @ViewById(R.id.verify_img)
    ImageView verifyImage;
    @ViewById(R.id.checkbox_notice)
    AppCompatCheckBox noticeCheckBox;
    @ViewById(R.id.checkbox_notice_layout)
    ViewGroup noticeLayout;
    @ViewById(R.id.btn_next)
    Button nextButton;

    /**
     * Stays null until a captcha fetch parses. Each successful fetch replaces it, so a refresh
     * that fails keeps the earlier index.
     */
    private RegisterCaptchaBean captchaBean;
    private ImageCache captchaImageLoader;

    /**
     * Set by the cast in initDependencies. The callbacks read its error layer, so they depend on
     * initViews having run and on the host being a RegistActivity.
     */
    private RegistActivity activity;

    /**
     * Must be set before a validation can succeed, because onSuccess calls it without a null check
     * inside its try block.
     */
    private Step2Callback step2Listener;


    public void setStep2Listener(Step2Callback step2Listener) {
        this.step2Listener = step2Listener;
    }

    @Click({R.id.btn_next, R.id.btn_refresh_verify_img, R.id.checkbox_notice_layout})
    void onButtonClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_next:
                submit();
                break;
            case R.id.btn_refresh_verify_img:
                refreshCaptcha();
                break;
            case R.id.checkbox_notice_layout:
                toggleNotice();
                break;
            default:
                break;
        }
    }

    /**
     * The whole notice layout is clickable, so a tap anywhere in it flips the checkbox.
     */
    private void toggleNotice() {
        boolean checked = noticeCheckBox.isChecked();
        noticeCheckBox.setChecked(!checked);
    }

    @AfterViews
    void initViews() {
        // activity must be set before any task starts, because every callback that shows a tip
        // reads its error layer.
        initDependencies();
        disableInputs();
        // When offline, no captcha is fetched. The user must tap refresh, and until then submit
        // stops at the null captchaBean check.
        if (AppUtil.isOnlineOrShowError(getContext())) {
            requestCaptchaDelayed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("RegistPart1Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RegistPart1Fragment");
    }

    private void disableInputs() {
        List<View> inputs = new ArrayList<View>();
        inputs.add(phoneInput);
        inputs.add(verifyCodeInput);

        AppUtil.bindButtonEnableState(getContext(), nextButton, inputs);
    }

    private void initDependencies() {
        activity = (RegistActivity) getActivity();
        captchaImageLoader = ImageCache.getInstance();
    }

    private void requestCaptchaDelayed() {
        // Waits for the action_delay integer resource before starting the fetch on the shared main
        // handler.
        MainHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestCaptcha();
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    private void requestCaptcha() {
        RegisterCaptchaTask task = new RegisterCaptchaTask(getActivity());
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Each started task is recorded in the tasks list inherited from BaseFragment.
        tasks.add(task);
    }

    /**
     * A refresh only starts another fetch and cancels none in flight, so whichever response
     * arrives last sets captchaBean and the image.
     */
    private void refreshCaptcha() {
        requestCaptcha();
    }

    public void submit() {
        // On failure, validateInputs has already shown its own alert.
        if (!validateInputs()) {
            return;
        }

        requestVerifyCode();
    }

    @SuppressWarnings("unchecked")
    private void requestVerifyCode() {
        try {
            if (captchaBean == null) {
                AppUtil.showCustomDialogWithDefaultDelay(
                        getContext(),
                        getString(R.string.et_verify_code_illegal_alert));
                return;
            }
            // The button is disabled before sending. Each callback for a
            // ValidateMobileCaptchaTask, and the catch below, enables it again.
            AppUtil.setButtonDisabled(getContext(), nextButton);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phoneInput.getText().toString());
            // The key is spelled "capthaCode", matching the key RegistPart2Fragment sends and
            // reads from its arguments.
            params.put("capthaCode", verifyCodeInput.getText().toString());
            // captchaBean is set only after a captcha fetch succeeds. The check above returns
            // early with an alert until then.
            params.put("captchaIndex", captchaBean.getCaptchaIndex());

            ValidateMobileCaptchaTask task = new ValidateMobileCaptchaTask(getActivity());
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    private boolean validateInputs() {

        // Rules run in order, and only the first failing one shows an alert. For example, an
        // unchecked agreement with an empty phone shows only the agreement alert. A code of "abc"
        // fails the length rule, while "abcd" passes.
        if (!noticeCheckBox.isChecked())
            AppUtil.showCustomDialogWithDefaultDelay(
                    getActivity(),
                    AppUtil.getStringRes(getActivity(), R.string.alert_agreement_need_to_agree));
        else if (TextUtils.isEmpty(phoneInput.getText()))
            AppUtil.showCustomDialogWithDefaultDelay(
                    getContext(),
                    getString(R.string.et_phone_empty_alert));
        else if (!AppUtil.matchesRegex(phoneInput.getText().toString()))
            AppUtil.showCustomDialogWithDefaultDelay(
                    getContext(),
                    getString(R.string.et_phone_illegal_alert));
        else if (TextUtils.isEmpty(verifyCodeInput.getText()))
            AppUtil.showCustomDialogWithDefaultDelay(
                    getContext(),
                    getString(R.string.et_verify_code_empty_alert));
        else if (verifyCodeInput.getText().length() < 4)
            AppUtil.showCustomDialogWithDefaultDelay(
                    getContext(),
                    getString(R.string.et_verify_code_illegal_alert));
        else
            return true;

        return false;
    }

    @SuppressWarnings("unchecked")
    private void onCaptchaFetched(final Map<String, Object> result) {
        // A null result leaves captchaBean unchanged. If parsing throws, the old bean also stays,
        // and the exception is only printed.
        if (result != null) {
            try {
                captchaBean =
                        AppUtil.fromMapResponseBody(result, RegisterCaptchaBean.class);

                // The captcha image is requested at 66 by 29 dp, converted to pixels. This
                // fragment acts as the load listener.
                captchaImageLoader.display(getContext(),
                        captchaBean.getUrl(),
                        verifyImage,
                        (int) CommonUtil.dp2px(getActivity(), 66),
                        (int) CommonUtil.dp2px(getActivity(), 29),
                        this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showServerError(Map<String, Object> result) {
        AppUtil.showResponseError(getContext(), result, null);
    }

    /**
     * Failures of a captcha fetch are ignored here, so the previous image and bean stay in place.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        // request verify code result
        if (task instanceof ValidateMobileCaptchaTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);

            showServerError(result);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        // A success of either task first hides any tip message left in the activity's error layer.
        AppUtil.hideTipMessage(activity.getErrorLayer());

        try {
            if (task instanceof RegisterCaptchaTask) {
                onCaptchaFetched(result);
            } else if (task instanceof ValidateMobileCaptchaTask) {
                AppUtil.setButtonEnabled(getContext(), nextButton);

                // Passes the same captcha index that was sent with the validation request.
                step2Listener.doStep2(phoneInput.getText().toString(),
                        verifyCodeInput.getText().toString(),
                        captchaBean.getCaptchaIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof ValidateMobileCaptchaTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.none_wifi_error));

        if (task instanceof ValidateMobileCaptchaTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.status_connect_error));

        if (task instanceof ValidateMobileCaptchaTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Unlike the other error callbacks, a timeout enables the next button whatever the task type,
     * including after a captcha fetch.
     */
    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.setButtonEnabled(getContext(), nextButton);

        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof ValidateMobileCaptchaTask) {
            AppUtil.setButtonEnabled(getContext(), nextButton);
        }
    }

    /**
     * Step2的回调处理
     */
    public interface Step2Callback {

        /**
         * 执行步骤2
         *
         * @param mobile
         *            手机号
         * @param captchaCode
         *            验证码
         * @param captchaIndex
         *            图片验证码的下标
         */
        void doStep2(String mobile, String captchaCode, String captchaIndex);
    }

    /**
     * Nothing happens once the captcha image is drawn. The method exists only because
     * ImageLoadListener requires it.
     */
    @Override
    public void afterImageRendered(String url, View view) {
    }


}
