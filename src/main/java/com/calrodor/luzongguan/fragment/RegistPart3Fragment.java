/*
 * Final registration step: it collects and checks a password, then submits it with the mobile
 * number and verification values passed in the fragment arguments. On success it logs in with the
 * same credentials, stores the returned cookie and the account, and dispatches a token. It then
 * either finishes the page or runs an automatic router bind: fetch a ucode, log in to the router,
 * then bind. Every task reports back to this fragment, and onSuccess and onFailure pick the next
 * step by checking the task's type. The steps share state only through PrefsCache keys and the
 * local account table.
 */
package com.calrodor.luzongguan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RegistActivity;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BindRouterTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.LoginTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.task.RegisterAccountTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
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
 * One ResultCallback serves every task started here, so each callback method checks the task's
 * concrete class before acting.
 */
@EFragment(R.layout.fragment_regist_part_3)
public class RegistPart3Fragment extends BaseFragment implements BaseNetworkTask.ResultCallback {
    /**
     * Its text is the password that is validated, sent for registration, used for login and saved
     * to the account table.
     */
    @ViewById(R.id.login_password)
    CustomPasswordWidget passwordWidget;
    /**
     * Redrawn on every keystroke by the watcher set up in setupPasswordWatcher.
     */
    @ViewById(R.id.login_password_level)
    CustomSecurityLevel securityLevelWidget;
    @ViewById(R.id.btn_finish)
    Button finishButton;

    /**
     * Cast from getActivity() in initViews; used for the error layer, delayFinishPage and
     * jumpToHomePage.
     */
    private RegistActivity activity;

    /**
     * These four values come from the arguments and go unchanged into the registration request; a
     * missing key leaves the field null.
     */
    private String mobile;
    private String captchaCode;
    private String captchaIndex;
    private String validationCode;

    /**
     * When AppUtil.isOnlineOrShowError fails, none of the four setup steps run, so the arguments
     * are never read and the strength meter never updates.
     */
    @AfterViews
    void initViews() {
        activity = (RegistActivity) getActivity();

        if (AppUtil.isOnlineOrShowError(getContext())) {
            initButtonState();
            readArguments();
            setPasswordHint();
            setupPasswordWatcher();
        }
    }

    /**
     * The password widget is the only view passed to AppUtil.bindButtonEnableState for
     * finishButton.
     */
    private void initButtonState() {
        List<View> nonEmptyViews = new ArrayList<View>();
        nonEmptyViews.add(passwordWidget);
        AppUtil.bindButtonEnableState(getContext(), finishButton, nonEmptyViews);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("mobile")) {
            mobile = bundle.getString("mobile");
        }
        // The key is spelled capthaCode here, and registerAccount sends the value under the same
        // spelling.
        if (bundle.containsKey("capthaCode")) {
            captchaCode = bundle.getString("capthaCode");
        }
        if (bundle.containsKey("captchaIndex")) {
            captchaIndex = bundle.getString("captchaIndex");
        }
        if (bundle.containsKey("validationCode")) {
            validationCode = bundle.getString("validationCode");
        }
    }

    private void setPasswordHint() {
        passwordWidget.getPasswordInput().setHint(AppUtil.getStringRes(getContext(), R.string.hint_login_password_for_register));
    }

    @Click(R.id.btn_finish)
    void onFinishClick(View view) {
        // The keyboard is hidden before validation, so any input error that follows is not covered
        // by it.
        AppUtil.hideSoftKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.btn_finish:
                attemptRegister();
                break;
        }
    }

    /**
     * The start and end tracking calls use the same tag, so each visible period is paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("RegistPart3Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RegistPart3Fragment");
    }

    private void setupPasswordWatcher() {
        passwordWidget.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strength is recomputed from the full current text, not just from the changed
                // range.
                securityLevelWidget.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }

        });
    }

    private void attemptRegister() {
        if (validatePassword()) {
            registerAccount();
        }
    }

    /**
     * The button is disabled before the task starts so a second tap cannot submit twice. It is
     * re-enabled by the RegisterAccountTask callbacks, or right here if building or starting the
     * task throws.
     */
    private void registerAccount() {
        try {
            AppUtil.setButtonDisabled(getContext(), finishButton);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("capthaCode", captchaCode);
            params.put("captchaIndex", captchaIndex);
            params.put("validationCode", validationCode);
            params.put("password", passwordWidget.getText().toString());
            RegisterAccountTask task = new RegisterAccountTask(getActivity());
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{params});
            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    /**
     * Checks run in order and only the first failure is shown. Length 8 to 18 inclusive passes, so
     * a 7-character entry reports too short and a 19-character entry reports too long; only then
     * is the weakness test applied.
     */
    private boolean validatePassword() {
        boolean result = false;

        if (TextUtils.isEmpty(passwordWidget.getText())) {
            AppUtil.showInputError(passwordWidget.getPasswordInput(),
                    AppUtil.getStringRes(getContext(), R.string.alert_login_password_is_empty_for_register));
        } else if (passwordWidget.getText().length() < 8) {
            AppUtil.showInputError(passwordWidget.getPasswordInput(),
                    AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_short));
        } else if (passwordWidget.getText().length() > 18) {
            AppUtil.showInputError(passwordWidget.getPasswordInput(),
                    AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_long));
        } else if (AppUtil.isPasswordWeakest(passwordWidget.getText().toString())) {
            AppUtil.showInputError(passwordWidget.getPasswordInput(),
                    AppUtil.getStringRes(getContext(), R.string.alert_new_account_password_is_too_simple));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Runs only after the registration success dialog is dismissed. The login reuses the mobile
     * number and the typed password, with no progress dialog.
     */
    private void loginWithPassword() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("password", passwordWidget.getText().toString());
            LoginTask task = new LoginTask(getContext());
            task.setCallback(this);
            task.setShowDialog(false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{params});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRegisterFailure(Map<String, Object> result) {
        AppUtil.showResponseError(getContext(), result, AppUtil.getStringRes(getContext(), R.string.alert_account_register_failure));
    }

    /**
     * The first Set-Cookie header is cached as CACHE_SERVER_COOKIE, and bindRouter later reads it
     * back. The account row keyed by mobile is inserted or updated with status 1 and the new
     * password, and then set as CURRENT_CLOUD_ACCOUNT. Exceptions are logged and swallowed, so
     * startAccountSync still runs afterwards.
     */
    @SuppressWarnings("unchecked")
    private void saveAccountFromResponse(Map<String, Object> result) {
        if (result != null) {
            try {
                Map<String, List<String>> responseHeaders = (Map<String, List<String>>) result.get("responseHeader");
                List<String> headers = responseHeaders == null ? null : responseHeaders.get("Set-Cookie");
                String serverCookie = headers == null || headers.isEmpty() ? null : headers.get(0);
                if (!TextUtils.isEmpty(serverCookie)) {
                    PrefsCache.setString(getContext(), "CACHE_SERVER_COOKIE", serverCookie);
                }

                CloudAccountInfo accountInfo = CloudAccountInfo.findAccountByUsername(mobile);
                if (accountInfo == null) {
                    Map<String, Object> values = new HashMap<String, Object>();
                    values.put("username", mobile);
                    values.put("password", passwordWidget.getText().toString());
                    values.put("status", 1);
                    values.put("updateTime", System.currentTimeMillis());
                    CloudAccountInfo.insertCloudAccount(values);
                } else {
                    Map<String, Object> values = new HashMap<String, Object>();
                    values.put("status", 1);
                    values.put("password", passwordWidget.getText().toString());
                    CloudAccountInfo.updateCloudAccount(values, accountInfo.getId());
                }
                PrefsCache.setString(getContext(), "CURRENT_CLOUD_ACCOUNT", mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No parameters are passed, so the task works from state saved earlier.
     */
    private void startAccountSync() {
        try {
            DispatchTokenToRouterTask task = new DispatchTokenToRouterTask(getContext());
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
            tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void continueAfterSync() {
        // With the flag unset the activity is finished with a delay; with it set the auto-bind
        // chain starts.
        boolean after = PrefsCache.getBoolean(getContext(), "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false);
        if (after) {
            goToBindStep();
        } else {
            activity.delayFinishPage();
        }
    }

    private void goToBindStep() {
        startAutoBind();
    }

    /**
     * First link of the bind chain: GetUcodeTask leads to saveUcode, then startRouterLogin, then
     * saveCookieForUcode and bindRouter, then BindRouterTask.
     */
    private void startAutoBind() {
        GetUcodeTask task = new GetUcodeTask(activity);
        task.setShowDialog(false);
        task.setCallback(RegistPart3Fragment.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
    }

    private void startRouterLogin() {
        Map<String, String> params = new HashMap<String, String>();
        // The router login uses the admin password held statically in CalroDorApplication, not the
        // account password.
        params.put("password", CalroDorApplication.CURRENT_ADMIN_PASSWORD);

        LoginTask2 task2 = new LoginTask2(activity);
        task2.setCallback(this);
        task2.setShowDialog(false);
        task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{params});
        tasks.add(task2);
    }

    private void bindRouter() {
        try {
            CloudAccountInfo accountInfo = CloudAccountInfo.findOnlineAccount();
            // Without an online account only a dialog is shown, and the chain stops here.
            if (accountInfo == null) {
                AppUtil.showCustomDialogWithDefaultDelay(activity,
                        AppUtil.getStringRes(getContext(), R.string.alert_cloud_account_offline));
            } else {
                String serverCookie = PrefsCache.getString(getContext(), "CACHE_SERVER_COOKIE", "");
                // Drops the leading "token=" from the cached cookie, so "token=abc" gives "abc". A
                // cached value shorter than that prefix, such as the "" default, throws; the catch
                // logs it and no bind request is sent.
                String token = serverCookie.substring("token=".length());

                Map<String, String> params = new HashMap<String, String>();
                params.put("username", accountInfo.getUsername());
                params.put("cloud_token", token);
                params.put("ime", AppUtil.getDeviceId((Context) activity));

                BindRouterTask task = new BindRouterTask(activity);
                task.setCallback(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{params});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The router cookie is stored under a key built from the current ucode, so ucode "u1" gives
     * "CACHE_COOKIE_u1", or "CACHE_COOKIE_NONE" if none is stored. Missing headers throw inside
     * the try, and nothing is saved.
     */
    @SuppressWarnings("unchecked")
    private void saveCookieForUcode(Map<String, Object> result) {
        if (result != null) {
            try {
                Map<String, List<String>> responseHeaders = (Map<String, List<String>>) result.get("responseHeader");
                List<String> headers = responseHeaders.get("Set-Cookie");
                String cookie = headers.get(0);

                if (!TextUtils.isEmpty(cookie)) {
                    String key = String.format("%s_%s", "CACHE_COOKIE",
                            PrefsCache.getString(getContext(), "CURRENT_UCODE", "NONE"));
                    PrefsCache.setString(activity, key, cookie);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CURRENT_UCODE must be stored before startRouterLogin, because saveCookieForUcode reads it
     * once that login succeeds. A null result or an empty ucode shows the auto-bind failure dialog
     * instead.
     */
    private void saveUcode(Map<String, Object> result) {
        try {
            RouterUcodeInfo info = AppUtil.fromMapResponseBody(result, RouterUcodeInfo.class);
            if (info == null || TextUtils.isEmpty(info.getUcode())) {
                throw new IllegalStateException("ucode missing");
            }
            PrefsCache.setString(getContext(), "CURRENT_UCODE", info.getUcode());
            startRouterLogin();
            AppUtil.uploadLastKnownLocation(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCustomDialogWithDefaultDelay(activity,
                    AppUtil.getStringRes(getContext(), R.string.alert_auto_bind_failure));
        }
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        // Only a registration failure re-enables the button; the later tasks in the chain only
        // show a message.
        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
            showRegisterFailure(result);
        } else if (task instanceof DispatchTokenToRouterTask) {
            AppUtil.showResponseError(getContext(), result, AppUtil.getStringRes(getContext(), R.string.alert_sync_failure_response));
        } else if (task instanceof BindRouterTask) {
            AppUtil.showResponseError(getContext(), result, AppUtil.getStringRes(getContext(), R.string.alert_auto_bind_failure_response));
        } else if (task instanceof LoginTask2) {
            AppUtil.showResponseError(getContext(), result,
                    AppUtil.getStringRes(getContext(), R.string.alert_auto_router_login_failure_response));
        } else if (task instanceof GetUcodeTask) {
            AppUtil.showResponseError(getContext(), result,
                    AppUtil.getStringRes(getContext(), R.string.alert_auto_bind_failure));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        // Any success clears a tip left by an earlier connectivity error.
        AppUtil.hideTipMessage(activity.getErrorLayer());

        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
            // The login waits until the user dismisses the success dialog.
            AppUtil.showCustomDialog(getActivity(),
                    AppUtil.getStringRes(getContext(), R.string.alert_account_register_success))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loginWithPassword();
                        }
                    });
        } else if (task instanceof LoginTask) {
            // Order matters: the account and cookie are saved before the sync task starts.
            PrefsCache.setBoolean(getContext(), "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false);
            saveAccountFromResponse(result);
            startAccountSync();
        } else if (task instanceof DispatchTokenToRouterTask) {
            continueAfterSync();
        }  else if (task instanceof LoginTask2) {
            saveCookieForUcode(result);
            bindRouter();
        } else if (task instanceof BindRouterTask) {
            // The flag is set before the dialog, so it is already stored when the home page opens
            // on dismiss.
            PrefsCache.setBoolean(getContext(), "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", true);
            AppUtil.showCustomDialog(activity,
                    AppUtil.getStringRes(getContext(), R.string.alert_auto_bind_success_response))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.jumpToHomePage();
                        }
                    });
        }  else if (task instanceof GetUcodeTask) {
            saveUcode(result);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // Only the login task re-enables the button on this error.
        if (task instanceof LoginTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // The connectivity handlers all show a tip on the error layer; only registration also
        // re-enables the button.
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.none_wifi_error));
        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.status_connect_error));
        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(activity.getErrorLayer(), AppUtil.getStringRes(getContext(), R.string.connect_timeout_error));
        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        // No message is shown for an interrupted request; only a registration request restores the
        // button.
        if (task instanceof RegisterAccountTask) {
            AppUtil.setButtonEnabled(getContext(), finishButton);
        }
    }

}
