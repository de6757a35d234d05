/*
 * Drives the router login screen: it builds its own model and view, starts a silent router ucode
 * check on construction, and on login validates the form before handing the posted data to the
 * model's login task. Both tasks report back through the OnTaskListener callbacks, which tell them
 * apart by task class and route results to private handlers. The ucode check writes
 * CACHE_STATUS_IS_LIANSHANG_ROUTER and CURRENT_UCODE into PrefsCache. A successful login later
 * reads that ucode to update the matching database record and to key the stored cookie, so it uses
 * whatever ucode is cached when the login response arrives. The login button is disabled while a
 * login runs, and every callback re-enables it when the task is a login task.
 */
package com.calrodor.luzongguan.presenter.routerlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterLoginActivity;
import com.calrodor.luzongguan.bean.CommonResponseBean;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.model.routerlogin.IRouterLoginModel;
import com.calrodor.luzongguan.model.routerlogin.RouterLoginModelImpl;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.RouterLoginTask;
import com.calrodor.luzongguan.task.RouterUcodeInfoGetTask;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.routerlogin.IRouterLoginView;
import com.calrodor.luzongguan.view.routerlogin.RouterLoginViewImpl;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter For RouterLogin
 */
public class RouterLoginPresenter implements IRouterLoginPresenter, BasicTask.OnTaskListener {
    private static final String TAG = "RouterLoginPresenter";

    // Model
    private IRouterLoginModel routerLoginModel;

    // ReferencesIn
    private Context context;
    /**
     * Caller-owned list of running tasks; it is handed to the model whenever a login task starts.
     */
    private List<AsyncTask> taskList;

    private IRouterLoginView routerLoginView;

    /**
     * The ucode check starts immediately, so its callback can land before or after any login the
     * user starts. The context must be a RouterLoginActivity, because the success dialog casts it
     * when dismissed.
     */
    public RouterLoginPresenter(Context context, List<AsyncTask> taskList) {
        this.context = context;
        this.taskList = taskList;

        // init Model And View
        this.routerLoginModel = new RouterLoginModelImpl();
        this.routerLoginView = new RouterLoginViewImpl(this.context);

        // check is yilianshang router
        this.checkIsSSRPRouter();
    }

    /**
     * Check is YiLianShang Router
     */
    private void checkIsSSRPRouter() {
        RouterUcodeInfoGetTask routerUcodeInfoGetTask = new RouterUcodeInfoGetTask(this.context);
        // Loading is hidden so the check runs without interrupting the screen; running on
        // THREAD_POOL_EXECUTOR lets it proceed in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        routerUcodeInfoGetTask.setShowLoading(false);
        routerUcodeInfoGetTask.setOnTaskListener(this);
        routerUcodeInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 数据库操作：将最近一次使用的路由器密码存储到数据库中
     */
    private void databaseOperation() {
        // 取当前Ucode
        String cacheLatestUcode = PrefsCache.getString(context, "CURRENT_UCODE", null);

        // Without a cached ucode there is no record to look up, so nothing is written.
        if (cacheLatestUcode != null) {
            // 根据Ucode取得SSRPRouter记录
            SSRPRouter ssrpRouter = SSRPRouter.findRouterByUcode(cacheLatestUcode);

            // Only a router already stored in the database is updated; no record is created for an
            // unknown ucode.
            if (ssrpRouter != null) {
                // 得到密码
                Map<String, Object> loginRequestPostData = this.routerLoginView.formatLoginPostData();

                // The password comes from the login form, not from the response, and status is set
                // to 1 alongside it.
                Map<String, Object> updateData = new HashMap<String, Object>();
                updateData.put("password", loginRequestPostData.get("password"));
                updateData.put("status", 1);

                SSRPRouter.updateRouter(updateData, ssrpRouter.getId());
            }
        }
    }

    /**
     * 处理登录之后的返回数据
     * @param successMap
     */
    private void formatLoginResponse(Map<String, Object> successMap) {
        if (successMap != null) {
            try {
                // The task's map carries HTTP headers under responseHeader, each header as a list
                // of values; only the first Set-Cookie value is kept.
                Map<String, Object> responseHeader = (Map<String, Object>)successMap.get("responseHeader");

                String cacheCookie = ((List<String>)responseHeader.get("Set-Cookie")).get(0);

                if (!TextUtils.isEmpty(cacheCookie)) {
                    // 缓存Cookie
                    String routerLoginCookieCacheKey = String.format(
                            "%s_%s", "CACHE_COOKIE",
                            PrefsCache.getString(context, "CURRENT_UCODE", null));
                    PrefsCache.setString(context, routerLoginCookieCacheKey, cacheCookie);
                }
            } catch (Exception e) {
                // A missing header map, or a missing or empty Set-Cookie list, throws here and is
                // printed, leaving any earlier cookie as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * AnalysicsRouterLoginSuccess
     * @param successMap
     */
    private void analysicsRouterLoginSuccess(Map<String, Object> successMap) {
        // Steps run as password cache, database record, cookie, then dialog. formatLoginResponse
        // catches its own errors, but an exception from the view's password cache or the database
        // update skips the remaining steps, including the dialog.
        try {
            // Cache Router Password
            this.routerLoginView.cachePassword();

            // 数据库操作：将最近一次使用的路由密码存储到数据库中
            this.databaseOperation();

            // 处理登录之后的返回数据
            this.formatLoginResponse(successMap);

            ToastDialog customToastDialog = AppUtil.showCustomDialog(this.context,
                    AppUtil.getStringRes(this.context, R.string.alert_router_login_success));

            // The page closes only once the user dismisses the success dialog, via the activity's
            // delayed finish.
            customToastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 登录成功后，使该页面finish()
                    ((RouterLoginActivity)context).delayPageFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是路联的终端
     * @param successMap
     */
    private void isSSRPRouter(Map<String, Object> successMap) {
        try {
            // 路联路由
            PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);

            // 解析当前被连接WiFi的Ucode
            Gson gson = new Gson();
            // The body is parsed from its toString form; the resulting ucode is the key the login
            // success steps later use for the database record and cookie.
            RouterUcodeInfo routerUcodeInfo = gson.fromJson(
                    successMap.get("responseBody").toString(),
                    RouterUcodeInfo.class);

            // 更新当前Ucode
            PrefsCache.setString(context, "CURRENT_UCODE", routerUcodeInfo.getUcode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不是路联的终端采取的措施
     */
    private void noneSSRPRouter() {
        // 非路联路由
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
    }

    /**
     * AnalysicsRouterLoginFailure
     * @param failureMap
     */
    private void analysicsRouterLoginFailure(Map<String, Object> failureMap) {
        try {
            Gson gson = new Gson();
            // A null map or body, or a body Gson cannot parse, throws before the dialog, so no
            // message is shown in that case.
            CommonResponseBean commonResponseBean = gson.fromJson(
                    failureMap.get("responseBody").toString(), CommonResponseBean.class);

            // The server's msg is shown when present; an empty or missing msg falls back to the
            // generic login failure string.
            AppUtil.showCustomDialog(this.context,
                    TextUtils.isEmpty(commonResponseBean.getMsg()) ?
                            AppUtil.getStringRes(this.context, R.string.failure_alert_router_login) :
                            commonResponseBean.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two gates run before the task starts: AppUtil.checkRouterStatus, which is given the error
     * layer, and the view's form check. The button is disabled only once both pass.
     */
    @Override
    public void doLogin() {
        // check is legal to click
        if (AppUtil.checkRouterStatus(this.context, this.getErrorLayer())) {
            // check RouterLogin Form Data Is Right Format
            if (this.routerLoginView.submitCheck()) {
                // Disable Router Login Button
                this.routerLoginView.disableLoginButton();

                // 开启Router Login Async Task
                this.routerLoginModel.startRouterLoginTask(this.context, this, this.taskList,
                        this.routerLoginView.formatLoginPostData());
            }
        }
    }

    /**
     * The callbacks below show and hide their tip messages in this layer.
     */
    @Override
    public ViewGroup getErrorLayer() {
        return this.routerLoginView.getErrorLayer();
    }

    /**
     * Registration and account login are left entirely to the view.
     */
    @Override
    public void doRegist() {
        this.routerLoginView.doRegist();
    }

    @Override
    public void doAccountLogin() {
        this.routerLoginView.doAccountLogin();
    }

    /**
     * A failed ucode check sets the router flag to false but leaves CURRENT_UCODE as it was; a
     * failed login restores the button before showing the failure dialog.
     */
    @Override
    public void onFailure(AsyncTask asyncTask, Map<String, Object> failureMap) {
        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();

            // AnalysicsRouterLoginFailure
            this.analysicsRouterLoginFailure(failureMap);
        } else if (asyncTask instanceof RouterUcodeInfoGetTask) {
            this.noneSSRPRouter();
        }
    }

    /**
     * Any success, including the silent ucode check, clears the current tip before the
     * task-specific handling.
     */
    @Override
    public void onSuccess(AsyncTask asyncTask, Map<String, Object> successMap) {
        // Hide Business Error Alert
        AppUtil.hideTipMessage(this.getErrorLayer());

        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();

            // AnalysicsRouterLoginSuccess
            this.analysicsRouterLoginSuccess(successMap);
        } else if (asyncTask instanceof RouterUcodeInfoGetTask) {
            this.isSSRPRouter(successMap);
        }
    }

    /**
     * A no-login error from the ucode check is treated like a failed check; for a login task only
     * the button is restored, with no message.
     */
    @Override
    public void onNoneLoginError(AsyncTask asyncTask) {
        if (asyncTask instanceof RouterUcodeInfoGetTask) {
            this.noneSSRPRouter();
        } else if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();
        }
    }

    /**
     * The tip is shown for either task, including the background ucode check, but only a login
     * task gets its button back.
     */
    @Override
    public void onNoneWifiError(AsyncTask asyncTask) {
        AppUtil.showTipMessage(this.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.none_wifi_error));

        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();
        }
    }

    /**
     * Same pattern as the no-WiFi case, with the offline message.
     */
    @Override
    public void onNetworkOfflineError(AsyncTask asyncTask) {
        AppUtil.showTipMessage(this.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.status_connect_error));

        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();
        }
    }

    /**
     * Same pattern again, with the timeout message.
     */
    @Override
    public void onConnectTimeoutError(AsyncTask asyncTask) {
        AppUtil.showTipMessage(this.getErrorLayer(), AppUtil.getStringRes(this.context, R.string.connect_timeout_error));

        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();
        }
    }

    /**
     * An interrupted read shows no message, and for the ucode check the cached flag is left
     * untouched.
     */
    @Override
    public void onInterruptedIOException(AsyncTask asyncTask, Exception interrputedIOException) {
        if (asyncTask instanceof RouterLoginTask) {
            // Enable Router Login Button
            this.routerLoginView.enableLoginButton();
        }
    }
}
