/*
 * Runs a third-party authorization web view for the sign-in, then chains network tasks whose
 * results all come back through the one onSuccess/onFailure pair and are told apart by task type.
 * A returned code starts the account login; its response caches the account and server cookie and
 * upserts the local cloud account. It then sends the token to the routers. When the
 * bind-after-first-init flag is set, the chain goes on: fetch the router ucode, log in to the
 * router, then bind it; otherwise the page returns home after a short delay. Steps pass data
 * through shared PrefsCache keys rather than arguments, so each one depends on what the step
 * before it stored.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auth.resource.AuthCallback;
import com.auth.web.AuthFactory;
import com.auth.web.AuthParams;
import com.auth.web.AuthWebView;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.bean.WifiMasterkeyLoginResponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BindRouterTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.task.WifiMasterKeyLoginTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the authorization callback (onSuccess(String)/onFailed) and the network task
 * callback, so every later step re-enters through the overloaded onSuccess/onFailure methods.
 */
public class WifiMasterKeyNoInstalled extends BaseActivity implements AuthCallback, BaseNetworkTask.ResultCallback {

    private static final String TAG = "WifiMasterKeyNoInstalled";

    private Toolbar toolbar;
    private TextView title;
    private ViewGroup body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_master_key_not_installed);
        init();
    }

    private void init() {
        initField();
        initToolbar();
        initBody();
    }

    /**
     * Removes any earlier children so the body hosts exactly one authorization view.
     */
    private void initBody() {
        if (body.getChildCount() != 0)
            body.removeAllViews();
        body.addView(loadRegtView());
    }

    private void initField() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        title = (TextView) findViewById(R.id.title);
        body = (ViewGroup) findViewById(R.id.body);
    }

    /**
     * setSupportActionBar must run before getSupportActionBar is used. The built-in title is
     * hidden, so the page title is shown in the layout's own TextView instead.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_wifi_master_key_no_installed));
    }

    /**
     * Builds the authorization web view and registers this activity as its result callback; the
     * returned code arrives in onSuccess(String).
     */
    private View loadRegtView() {
        LogUtil.debug(TAG, "loadRegtView");
        // 创建授权登录控件
        AuthWebView webView = AuthFactory.createWebView(this);
        // 授权登录对象
        AuthParams ap = new AuthParams("login");
        // 设置 App id
        ap.appId = "YOUR_APP_ID";
        // 设置 App name
        ap.appName = "Luzongguan";
        ap.scope = "BASE,USERINFO";
        // 设置 App 包名
        ap.packageName = "com.calrodor.luzongguan";
        // 设置 App 的 Icon 链接
        ap.appIcon = "http://static.example/indiana/static/v0/imgs/apk_icon.png";

        // 设置授权参数
        webView.setup(ap);
        // 获取授权结果回调设置
        webView.setAuthorizationCallback(this);

        LogUtil.debug(TAG, "view:" + webView);
        return webView;
    }

    /**
     * Ends the page: the activity finishes once the failure dialog is dismissed, not when it is
     * shown.
     */
    private void analysicsWifiMasterKeyLoginFailure() {
        AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(context, R.string.alert_wifi_master_key_login_failure)).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Runs on the login task's success map, which holds the parsed body and a "responseHeader"
     * entry. The first Set-Cookie value is stored as the server cookie that startRouterBindTask
     * later reads. The account is inserted if it is new; otherwise its status is set to 1. The
     * token dispatch starts only after all of this succeeds.
     */
    private void analysicWifiMasterKeyLoginSuccess(Map<String, Object> successMap) {
        try {
            WifiMasterkeyLoginResponse response = AppUtil.fromMapResponseBody(successMap, WifiMasterkeyLoginResponse.class);
            // cache current cloud account to shared
            PrefsCache.setString(context, "CURRENT_CLOUD_ACCOUNT", response.getMobile());

            Map<String, Object> responseHeaderMap = (Map) successMap.get("responseHeader");
            String cacheCookie = ((List<String>) responseHeaderMap.get("Set-Cookie")).get(0);
            if (!TextUtils.isEmpty(cacheCookie)) {
                // cache cookie to shared
                PrefsCache.setString(this, "CACHE_SERVER_COOKIE", cacheCookie);
            }
            // cache cloud account
            CloudAccountInfo info = CloudAccountInfo.findAccountByUsername(response.getMobile());
            if (info == null) {
                Map<String, Object> values = new HashMap<>();
                values.put("username", response.getMobile());
                values.put("password", "YOUR_PASSWORD");
                values.put("status", 1);
                values.put("updateTime", System.currentTimeMillis());
                CloudAccountInfo.insertCloudAccount(values);
            } else {
                Map<String, Object> values = new HashMap<>();
                values.put("status", 1);
                values.put("password", "YOUR_PASSWORD");
                CloudAccountInfo.updateCloudAccount(values, info.getId());
            }

            // always set current cloud account
            PrefsCache.setString(context, "CURRENT_CLOUD_ACCOUNT", response.getMobile());

            // dispatch token to routers
            dispatchTokenToRouters();
        } catch (Exception e) {
            // Any failure above ends the flow here with the failure dialog, which closes the page.
            e.printStackTrace();
            analysicsWifiMasterKeyLoginFailure();
        }
    }

    // dispatch token to routers
    private void dispatchTokenToRouters() {
        try {
            DispatchTokenToRouterTask task = new DispatchTokenToRouterTask(this);
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored flag decides whether the bind chain continues or the page simply returns home.
     */
    private void afterDispatchTokenToRouter() {
        if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false)) {
            startAutoBindWorkFlow();
        } else {
            delayFinish();
        }
    }

    private void startAutoBindWorkFlow() {
        fetchRouterUcode();
    }

    /**
     * Runs with no progress dialog; its result goes to analysicsUcodeInfo through onSuccess.
     */
    private void fetchRouterUcode() {
        GetUcodeTask task = new GetUcodeTask(this);
        task.setShowDialog(false);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Waits 1000 ms on the main handler before going home, leaving time for the success dialog
     * shown in onSuccess.
     */
    private void delayFinish() {
        MainHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                jumpToHomePage();
            }
        }, 1000);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing home activity forward instead of stacking
     * a new one, and finish removes this page from the back stack.
     */
    private void jumpToHomePage() {
        Intent intent = new Intent(this, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Stores a flag that a new router was just bound before showing the dialog; the jump home
     * waits until the dialog is dismissed.
     */
    private void afterRouterBindSuccess() {
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", true);
        AppUtil.showCustomDialog(this, AppUtil.getStringRes(this, R.string.alert_auto_bind_success_response)).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpToHomePage();
            }
        });
    }

    /**
     * Stores the router login cookie under a key built from the cached ucode. For example, ucode
     * "U1" gives "CACHE_COOKIE_U1"; with no cached ucode the key is "CACHE_COOKIE_NONE". A null
     * map or any parse error leaves nothing stored, and the bind still runs after this.
     */
    private void formatLoginResponse(Map<String, Object> successMap) {
        if (successMap != null) {
            try {
                Map<String, Object> responseHeaderMap = (Map) successMap.get("responseHeader");
                String cacheCookie = ((List<String>) responseHeaderMap.get("Set-Cookie")).get(0);
                if (!TextUtils.isEmpty(cacheCookie)) {
                    PrefsCache.setString(this, String.format("%s_%s", "CACHE_COOKIE", PrefsCache.getString(context, "CURRENT_UCODE", "NONE")), cacheCookie);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an online cloud account; without one it shows the offline alert and sends no bind. The
     * token is everything after the first six characters of the stored cookie (the length of
     * "token="). For example, "token=abc" gives "abc".
     */
    private void startRouterBindTask() {
        try {
            CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
            if (info == null) {
                AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(this, R.string.alert_cloud_account_offline));
                return;
            }

            String currentCloudAccountCookie = PrefsCache.getString(this, "CACHE_SERVER_COOKIE", "");
            String currentCloudAccountToken = currentCloudAccountCookie.substring("token=".length());

            Map<String, Object> bindParams = new HashMap<String, Object>();
            bindParams.put("username", info.getUsername());
            bindParams.put("cloud_token", currentCloudAccountToken);
            bindParams.put("ime", AppUtil.getDeviceId(this));

            BindRouterTask task = new BindRouterTask(this);
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bindParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ucode must be stored before the router login starts, because formatLoginResponse keys
     * the router cookie by it. A parse failure shows the bind-failure alert and ends the chain.
     */
    private void analysicsUcodeInfo(Map<String, Object> successMap) {
        try {
            RouterUcodeInfo response = AppUtil.fromMapResponseBody(successMap, RouterUcodeInfo.class);
            PrefsCache.setString(context, "CURRENT_UCODE", response.getUcode());
            startRouterLoginTask();
            AppUtil.uploadLastKnownLocation(context);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(this, R.string.alert_auto_bind_failure));
        }
    }

    /**
     * Logs in to the router with the admin password held by the application class; on success,
     * onSuccess moves on to formatLoginResponse and the bind.
     */
    private void startRouterLoginTask() {
        Map<String, Object> loginParams = new HashMap<String, Object>();
        loginParams.put("password", CalroDorApplication.CURRENT_ADMIN_PASSWORD);

        LoginTask2 task = new LoginTask2(this);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * An empty code shows a popup for 2000 ms and closes the page. A non-empty code is sent to the
     * account login task.
     */
    @Override
    public void onSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            AppUtil.showCustomPopDialog(context, AppUtil.getStringRes(context, R.string.alert_wifi_master_key_login_failure), 2000);
            finish();
            return;
        }
        Map<String, Object> loginParams = new HashMap<String, Object>();
        loginParams.put("code", code);

        WifiMasterKeyLoginTask task = new WifiMasterKeyLoginTask(this);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginParams);
    }

    /**
     * Unlike the empty-code case, this only shows the alert; the page itself is not closed here.
     */
    @Override
    public void onFailed(String errMsg) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_wifi_master_key_login_failure));
    }

    /**
     * Each task type gets its own alert. Only a failed account login closes the page; every other
     * failure leaves the user here with the chain stopped.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> failureMap) {
        LogUtil.debug(TAG, "onFailure task:" + task + ",failureMap:" + failureMap);
        if (task instanceof WifiMasterKeyLoginTask) {
            analysicsWifiMasterKeyLoginFailure();
        } else if (task instanceof DispatchTokenToRouterTask) {
            AppUtil.showResponseError(context, failureMap, AppUtil.getStringRes(this, R.string.alert_sync_failure_response));
        } else if (task instanceof BindRouterTask) {
            AppUtil.showResponseError(context, failureMap, AppUtil.getStringRes(this, R.string.alert_auto_bind_failure_response));
        } else if (task instanceof LoginTask2) {
            AppUtil.showResponseError(context, failureMap, AppUtil.getStringRes(this, R.string.alert_auto_router_login_failure_response));
        } else if (task instanceof GetUcodeTask) {
            AppUtil.showResponseError(context, failureMap, AppUtil.getStringRes(this, R.string.alert_auto_bind_failure));
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
        // the success map carries response cookies, so only the task is logged
        LogUtil.debug(TAG, "onSuccess task:" + task);
        // The login flag is stored first. The success dialog is skipped when the bind chain will
        // follow, and that chain later shows its own dialog.
        if (task instanceof WifiMasterKeyLoginTask) {
            PrefsCache.setBoolean(context, "CACHE_IS_WIFI_MASTER_KEY_LOGIN", true);
            if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false))
                AppUtil.showCustomDialog(this, AppUtil.getStringRes(context, R.string.alert_wifi_master_key_login_success));
            analysicWifiMasterKeyLoginSuccess(successMap);
        } else if (task instanceof DispatchTokenToRouterTask) {
            afterDispatchTokenToRouter();
        } else if (task instanceof BindRouterTask) {
            afterRouterBindSuccess();
        } else if (task instanceof LoginTask2) {
            formatLoginResponse(successMap);
            startRouterBindTask();
        } else if (task instanceof GetUcodeTask) {
            analysicsUcodeInfo(successMap);
        }
    }

    /**
     * These two callbacks show nothing, so such errors end the chain without any message.
     */
    @Override
    public void onNoneLoginError(AsyncTask task) {
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(this, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(this, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(this, AppUtil.getStringRes(this, R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }
}
