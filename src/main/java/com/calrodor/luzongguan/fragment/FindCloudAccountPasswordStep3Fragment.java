/*
 * Drives the last step of resetting a cloud account password: checks the new password, then sends
 * the reset request using the mobile number and validation code read from the fragment arguments.
 * On success it updates the local account record and shows a success dialog; dismissing that
 * dialog starts an automatic login. A successful login stores the first cookie and the account,
 * then a token dispatch task runs, and its success finishes the activity with RESULT_OK. Every
 * task reports back through the same callback methods, which tell the three task types apart with
 * instanceof. The password widget's current text is read again at each step.
 */
package com.calrodor.luzongguan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.FindCloudAccountPasswordActivity;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.task.LoginTask;
import com.calrodor.luzongguan.task.ResetPasswordTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 找回云账号密码，步骤3，输入密码fragment页
 */
@EFragment(R.layout.fragment_find_cloud_account_password_part_3)
public class FindCloudAccountPasswordStep3Fragment extends BaseFragment implements BaseNetworkTask.ResultCallback {

    /**
     * Source of the new password; reset, local update, save and login each read its text when they
     * run.
     */
    @ViewById(R.id.password)
    CustomPasswordWidget passwordWidget;

    /**
     * Strength bar refreshed from the full input text on every change.
     */
    @ViewById(R.id.password_level)
    CustomSecurityLevel securityLevel;

    /**
     * Shows at most one validation message, the first failed check.
     */
    @ViewById(R.id.error_tip)
    TextView errorTip;

    /**
     * Disabled while the reset task is in flight and re-enabled by the reset failure and error
     * callbacks.
     */
    @ViewById(R.id.btn_finish)
    Button finishButton;

    // activity instance
    private FindCloudAccountPasswordActivity activity;

    /**
     * Filled from the "mobile" argument, or left null if the key is absent. It serves as the reset
     * parameter, the local username lookup, the login parameter and the cached current account.
     */
    private String mobile;
    private String validationCode;

    /**
     * Created only in loginAfterReset and shared by the login and token-dispatch callbacks; it
     * stays null until the automatic login starts.
     */
    private BottomProgressDialog loadingDialog;

    @Click(R.id.btn_finish)
    void onFinishClick() {
        // Runs before validation, whatever the validation outcome.
        AppUtil.findCurrentScanResult(getActivity());
        if (validatePassword()) {
            submitResetPassword();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("FindCloudAccountPasswordStep3Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("FindCloudAccountPasswordStep3Fragment");
    }

    private void submitResetPassword() {
        try {
            // Disabled before the task starts so repeated taps cannot send a second request; the
            // catch below re-enables it if setup throws.
            AppUtil.setButtonDisabled(getContext(), finishButton);

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("mobile", mobile);
            paramsMap.put("validationCode", validationCode);
            paramsMap.put("password", passwordWidget.getText().toString());

            ResetPasswordTask task = new ResetPasswordTask(getActivity());
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);
            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    /**
     * Checks run in a fixed order (empty, shorter than 8, longer than 18, weakest), and only the
     * first failure is shown. For example, a 7-character password reports too short without
     * reaching the weakness check, while lengths 8 to 18 inclusive pass the length checks. Returns
     * true only when every check passes.
     */
    private boolean validatePassword() {
        boolean valid = false;

        // Clears the previous message so a corrected password leaves no stale error.
        errorTip.setVisibility(View.GONE);

        // check the password input is empty
        if (TextUtils.isEmpty(passwordWidget.getText())) {
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(AppUtil.getStringRes(getActivity(), R.string.empty_error_tip_new_account_password));
        } else {
            if (passwordWidget.getText().length() < 8) {
                // password is too short
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_short));
            } else if (passwordWidget.getText().length() > 18) {
                // password is too long
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_long));
            } else if (AppUtil.isPasswordWeakest(passwordWidget.getText().toString())) {
                // password is too simple
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_simple));
            } else {
                valid = true;
            }
        }

        return valid;
    }

    @AfterViews
    void init() {
        // The cast requires hosting by FindCloudAccountPasswordActivity; the network error
        // callbacks use it for getErrorLayer.
        activity = (FindCloudAccountPasswordActivity) getActivity();

        // set default password hint
        setPasswordHint();

        // Must run before any submission, since reset and login both send the mobile number read
        // here.
        readArguments();

        bindButtonState();

        // set up password change listener
        setupPasswordWatcher();
    }

    private void bindButtonState() {
        // The password widget is the only view the finish button's enabled state is bound to.
        List<View> list = new ArrayList<View>();
        list.add(passwordWidget);

        // bind finish button state
        AppUtil.bindButtonEnableState(getContext(), finishButton, list);
    }

    /**
     * Requires non-null arguments. A missing key leaves the matching field null instead of
     * throwing.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args.containsKey("mobile")) {
            mobile = args.getString("mobile");
        }
        if (args.containsKey("validationCode")) {
            validationCode = args.getString("validationCode");
        }
    }

    private void setPasswordHint() {
        passwordWidget.getPasswordInput().setHint(
                AppUtil.getStringRes(getActivity(), R.string.error_tip_new_account_password));
    }

    private void setupPasswordWatcher() {
        passwordWidget.getPasswordInput().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes strength from the whole current text, not only the changed range.
                securityLevel.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Update local account's password due to password changed
     */
    private void updateLocalAccountPassword() {
        try {
            // get current active account info
            CloudAccountInfo account = CloudAccountInfo.findAccountByUsername(mobile);
            // No local record for this mobile means there is nothing to update.
            if (null == account) {
                return;
            }

            Map<String, Object> updateValues = new HashMap<String, Object>();
            updateValues.put("password", passwordWidget.getText().toString());
            // Status 1 is written here and in saveLoginResult, together with the new password.
            updateValues.put("status", 1);

            CloudAccountInfo.updateCloudAccount(updateValues, account.getId());
        } catch (Exception e) {
            // Errors are only logged, so a database failure does not stop the success dialog that
            // follows.
            e.printStackTrace();
        }
    }

    /**
     * Show find password failure
     * 
     * @param response
     */
    private void showFindPasswordFailure(Map<String, Object> response) {
        // The generic failure text is passed to showResponseError along with the server response.
        String defaultError = AppUtil.getStringRes(getContext(), R.string.alert_find_account_password_failure);
        AppUtil.showResponseError(getContext(), response, defaultError);
    }

    /**
     * Finish activity and dispatch the result.
     */
    private void finishWithResult() {
        // RESULT_OK tells the launching activity that the whole reset and login flow completed.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Dispatch token to router
     */
    private void dispatchToken() {
        try {
            // Sends no parameters and runs only after a successful login.
            DispatchTokenToRouterTask task = new DispatchTokenToRouterTask(getContext());
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录数据
     * 
     * @param response
     */
    private void saveLoginResult(Map<String, Object> response) {
        // A null response skips everything, including the current-account cache below.
        if (response != null) {
            try {
                // 保存登录Cookie
                Map<String, List<String>> headers =
                        (Map<String, List<String>>) response.get("responseHeader");
                // Only the first Set-Cookie value is kept; with two headers, the second is
                // dropped.
                List<String> cookieList = null == headers ? null : headers.get("Set-Cookie");
                String cookies = (null == cookieList || cookieList.isEmpty()) ? null : cookieList.get(0);
                // An empty cookie leaves any previously cached cookie untouched.
                if (!TextUtils.isEmpty(cookies)) {
                    PrefsCache.setString(getContext(), "CACHE_SERVER_COOKIE", cookies);
                }

                // 保存账户信息
                CloudAccountInfo account = CloudAccountInfo.findAccountByUsername(mobile);
                // With no local record, a new row is inserted with username, password, status and
                // time. Otherwise only the status and password of the existing row change.
                if (null == account) {
                    Map<String, Object> updateValues = new HashMap<String, Object>();
                    updateValues.put("username", mobile);
                    updateValues.put("password", passwordWidget.getText().toString());
                    updateValues.put("status", 1);
                    updateValues.put("updateTime", System.currentTimeMillis());
                    CloudAccountInfo.insertCloudAccount(updateValues);
                } else {
                    Map<String, Object> updateValues = new HashMap<String, Object>();
                    updateValues.put("status", 1);
                    updateValues.put("password", passwordWidget.getText().toString());
                    CloudAccountInfo.updateCloudAccount(updateValues, account.getId());
                }

                // 缓存当前账户
                PrefsCache.setString(getContext(), "CURRENT_CLOUD_ACCOUNT", mobile);

            } catch (Exception e) {
                // Errors are only logged, and the token dispatch still follows in onSuccess.
                e.printStackTrace();
            }
        }
    }

    /**
     * Auto login after the password was reset
     */
    private void loginAfterReset() {
        try {
            // show loading dialog
            loadingDialog = AppUtil.showBottomActionDialog(getContext(),
                    AppUtil.getStringRes(getContext(), R.string.loading_luzongguan_app));

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("mobile", mobile);
            paramsMap.put("password", passwordWidget.getText().toString());

            LoginTask task = new LoginTask(getContext());
            task.setListener(this);
            task.setShowDialog(false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by task type: a reset failure re-enables the button, while login and dispatch
     * failures close the loading dialog. Each branch shows the server response with its own
     * default text.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
            showFindPasswordFailure(response);
        } else if (task instanceof LoginTask) {
            AppUtil.dismissDialog(loadingDialog);

            // show login failure
            String defaultError = AppUtil.getStringRes(getContext(), R.string.alert_auto_account_login_failure);
            AppUtil.showResponseError(getContext(), response, defaultError);
        } else if (task instanceof DispatchTokenToRouterTask) {
            AppUtil.dismissDialog(loadingDialog);

            // show sync token failure error
            String defaultError = AppUtil.getStringRes(getContext(), R.string.alert_sync_failure);
            AppUtil.showResponseError(getContext(), response, defaultError);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // hide all error message
        AppUtil.hideTipMessage(activity.getErrorLayer());

        // Each success starts the next stage: reset leads to the success dialog, login to save and
        // dispatch, and dispatch to finishing.
        if (task instanceof ResetPasswordTask) {
            onResetSuccess();
        } else if (task instanceof LoginTask) {
            // not logged in with wifi master key
            PrefsCache.setBoolean(getContext(), "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false);

            // save login result
            saveLoginResult(response);

            // dispatch token to router
            dispatchToken();
        } else if (task instanceof DispatchTokenToRouterTask) {
            // The listener is set before the delayed dismissal, so the activity finishes only once
            // the dialog has actually closed.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithResult();
                }
            });

            // dismiss dialog delayed
            AppUtil.dismissDialogDelayed(getContext(), loadingDialog);
        }
    }

    /**
     * 修改密码成功
     */
    private void onResetSuccess() {

        // 更新数据库用户登录密码
        updateLocalAccountPassword();

        // 修改密码成功
        Dialog dialog =
                AppUtil.showCustomDialog(getActivity(),
                        AppUtil.getStringRes(getContext(), R.string.alert_find_account_password_success));
        // Login waits until the user dismisses the success dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // auto login after reset
                loginAfterReset();
            }
        });
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // Only the reset task has a button to restore; other task types are ignored here.
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // show none-wifi error tip message
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.none_wifi_error));

        // Closes the dialog opened in loginAfterReset so it does not stay on screen after the
        // failure.
        if (task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) {
            AppUtil.dismissDialog(loadingDialog);
        }
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        // show network unavailable error tip message
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.status_connect_error));

        if (task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) {
            AppUtil.dismissDialog(loadingDialog);
        }
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        // show connect timeout error tip message
        AppUtil.showTipMessage(activity.getErrorLayer(),
                AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));

        if (task instanceof LoginTask || task instanceof DispatchTokenToRouterTask) {
            AppUtil.dismissDialog(loadingDialog);
        }
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    /**
     * Shows no message; it only re-enables the button for a reset task.
     */
    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof ResetPasswordTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

}
