/*
 * Binds the router on the current Wi-Fi to the online cloud account in two chained network steps.
 * Tapping confirm disables the button and starts a router login task with the typed password. That
 * task's success callback stores the returned cookie and then starts the bind task with the cloud
 * username, cloud token and device id. Both tasks report through the same callback methods, which
 * re-enable the button and tell the two tasks apart by type. A bind success sets a preference flag
 * and leaves for the home page once its dialog is dismissed, while a not-logged-in error from the
 * bind task opens router login for this activity's result.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BindRouterTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 路由绑定页面
 */
@EActivity(R.layout.act_router_bind)
public class RouterBindActivity extends BaseActivity implements BaseNetworkTask.ResultCallback {
    private static final String TAG = "RouterBindActivity";
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.bind_tip)
    TextView bindTip;
    @ViewById(R.id.password)
    CustomPasswordWidget password;
    @ViewById(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Runs once the annotated views are injected, so the view fields can be used here; the hint,
     * toolbar, SSID tip and button state are all set up before the user can type.
     */
    @AfterViews
    void init(){
        initHint();
        initToolbar();
        initBindTip();
        listenEditableViews();
    }

    /**
     * Fills the bind_tip string's format placeholder with the ssid entry of the current Wi-Fi info
     * map, then renders the result as HTML so markup in the string resource shows styled.
     */
    private void initBindTip() {
        bindTip.setText(Html.fromHtml(String.format(AppUtil.getStringRes(context,R.string.bind_tip),
                AppUtil.getCurrentWifiInfo(context).get("ssid"))));
    }

    /**
     * Hands the password widget to AppUtil as the only field governing whether the confirm button
     * is enabled.
     */
    private void listenEditableViews() {
        List<View> editableViews = new ArrayList<View>();
        editableViews.add(password);
        AppUtil.bindButtonEnableState(context, btnConfirm, editableViews);
    }

    private void initHint() {
        password.getPasswordInput().setHint(AppUtil.getStringRes(context,R.string.hint_router_login_password));
    }

    // 初始化Toolbar
    private void initToolbar(){
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_router_bind_page));
    }

    @Click({R.id.btn_confirm})
    void viewClick(View view){
        AppUtil.hideSoftKeyboard(this);
        switch(view.getId()){
            case R.id.btn_confirm:
                confirmBind();
                break;
        }
    }

    /**
     * Binding always begins with a fresh router login; the bind task itself is launched only from
     * onSuccess once that login succeeds.
     */
    private void confirmBind() {
        startRouterLoginTask();
    }

    /**
     * Needs an online cloud account: without one it shows the offline alert and stops, otherwise
     * it sends username, cloud token and device id to the bind task on the thread-pool executor.
     */
    private void startRouterBindTask() {
        try{
            CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
            if(null == info){
                // 云端账号离线提示
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_offline));
            }else{
                // The cached server cookie is expected to look like "token=<value>". Its first six
                // characters are dropped, so "token=ab12cd" gives "ab12cd". A value shorter than
                // six characters makes substring throw, the catch below shows a bind failure, and no
                // bind task starts.
                String token = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "");
                String cloudToken = token.substring("token=".length());
                Map<String, Object> params = new HashMap<>();
                params.put("username",info.getUsername());
                params.put("cloud_token",cloudToken);
                params.put("ime",AppUtil.getDeviceId(context));
                BindRouterTask task = new BindRouterTask(context);
                task.setCallback(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        }catch(Exception e){
            e.printStackTrace();
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_router_bind_failure));
        }
    }

    /**
     * Disables confirm first so repeated taps cannot start another login; each callback method in
     * this class re-enables it. The task's own progress dialog is switched off, and the task is
     * added to taskList.
     */
    @SuppressWarnings("unchecked")
    private void startRouterLoginTask() {
        // 按钮禁用
        AppUtil.setButtonDisabled(context, btnConfirm);
        @SuppressWarnings("rawtypes")
        Map params = new HashMap();
        params.put("password",password.getText().toString());
        LoginTask2 task = new LoginTask2(context);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(task);
    }

    /**
     * The toolbar's up arrow simply closes this page with no result set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving waits until the given dialog is dismissed; a null dialog attaches no listener, so
     * the page stays open.
     */
    private void delayFinishPage(ToastDialog dialog){
        if(null != dialog){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 跳转到首页
                    jumpToHomePage();
                    finish(); // 当前页面也销毁
                }
            });
        }
    }

    /**
     * REORDER_TO_FRONT brings an already running home activity forward instead of stacking a new
     * one on top.
     */
    private void jumpToHomePage() {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Only a not-logged-in error from the bind task leads to router login; the same error from the
     * login task just re-enables the button.
     */
    private void dispatchLogin(AsyncTask task) {
        if(task instanceof BindRouterTask){
            // 重新本地登陆
            doLocalLogin();
        }
    }

    /**
     * The request code lets onActivityResult recognise the return from the router login page.
     */
    private void doLocalLogin(){
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.ROUTER_BIND_CALLBACK_FROM_ROUTER_LOGIN);
    }

    /**
     * Takes the first Set-Cookie value from the response headers and stores it under
     * CACHE_COOKIE_<ucode>, using NONE when no current ucode is cached; ucode A1 gives the key
     * CACHE_COOKIE_A1. A missing header map, a missing or empty cookie list, or an unexpected type
     * throws inside the try, so nothing is stored and the caller still goes on to the bind step.
     */
    private void formatLoginResponse(Map<String, Object> response){
        if(null != response){
            try{
                List<String> cookies = (List<String>)((Map<String, Object>)response.get("responseHeader")).get("Set-Cookie");
                String cookie = cookies.get(0);
                if(!TextUtils.isEmpty(cookie)){
                    String ucode = PrefsCache.getString(context, "CURRENT_UCODE", "NONE");
                    String key = String.format("%s_%s", "CACHE_COOKIE", ucode);
                    PrefsCache.setString(context, key, cookie);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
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

    /**
     * A login failure shows a fixed alert, while a bind failure passes the result map and the
     * bind-failure text to AppUtil.showResponseError.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> result) {
        AppUtil.setButtonEnabled(context, btnConfirm);

        if(task instanceof LoginTask2){
            // 登陆路由器失败
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.failure_alert_router_login));
        }else if(task instanceof BindRouterTask){
            // 路由器绑定失败
            analysicsRouterBindFailure(result);
        }
    }

    private void analysicsRouterBindFailure(Map<String, Object> result) {
        AppUtil.showResponseError(context, result, AppUtil.getStringRes(context, R.string.alert_router_bind_failure));
    }

    /**
     * On login success the cookie is stored before the bind step starts, in the same callback. On
     * bind success a preference flag records that a new router was just bound, and the success
     * dialog's dismissal opens the home page and finishes this one.
     */
    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> result) {
        AppUtil.setButtonEnabled(context, btnConfirm);

        if(task instanceof LoginTask2){
            // 本地登陆成功
            formatLoginResponse(result);
            startRouterBindTask();
        }else if(task instanceof BindRouterTask){
            // 路由器绑定成功
            PrefsCache.setBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", true);
            delayFinishPage(AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_bind_success)));
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        AppUtil.setButtonEnabled(context, btnConfirm);
        dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.setButtonEnabled(context, btnConfirm);
        // 无wifi网络提示
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.setButtonEnabled(context, btnConfirm);
        // 连接失败提示
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.setButtonEnabled(context, btnConfirm);
        // 连接超时提示
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * Any result other than RESULT_OK is ignored. After router login returns, the bind is not
     * retried here; the user is only told to submit again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch(requestCode){
            case RequestCodeConstant.ROUTER_BIND_CALLBACK_FROM_ROUTER_LOGIN:{
                // 提示本地登陆成功，并告知用户重新提交
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
            }
            break;

        }
    }

    /**
     * Only re-enables the button; no message is shown for an interrupted request.
     */
    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        AppUtil.setButtonEnabled(context, btnConfirm);
    }
}
