/*
 * Lets the user rename the current router, held in Attribute.currentRouter, through a cloud
 * request. Once the router status check passes, the field is prefilled with the router's nickname.
 * Confirm rejects an empty name, takes the cloud token from the cached server cookie, and runs
 * ModifyRouterNameTask with the router's ucode, the token and the new name. On success the new
 * nickname is written to currentRouter and to its SSRPRouter database row, and a dialog is shown
 * whose dismissal finishes the page with RESULT_OK. A missing login or a missing token sends the
 * user to cloud login.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ModifyRouterNameTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes.Attribute;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Project：luzongguan<br>
 * FileName: UpdateRouterNoteActivity<br>
 * Description：设置路由昵称页<br>
 */
@EActivity(R.layout.act_update_router_note)
public class UpdateRouterNoteActivity extends BaseActivity implements BaseNetworkTask.ResultCallback {

    private static final String TAG = "UpdateRouterNoteActivity";

    @ViewById(R.id.note)
    EditText note;

    @ViewById(R.id.nav)
    ViewGroup nav;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    @Click(value = { R.id.btn_cancel, R.id.btn_confirm })
    void viewClick(View v) {
        AppUtil.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_cancel:
                doCancelAciton();
                break;
            case R.id.btn_confirm:
                doConfirmAction();
                break;
            default:
                break;
        }
    }

    private void doCancelAciton() {
        finish();
    }

    private void doConfirmAction() {
        boolean checkResult = submitCheck();
        if (checkResult) {
            doRouterNameUpdateTask();
        }
    }

    /**
     * Only emptiness is checked here. Unlike the device note, a router name has no length limit.
     */
    private boolean submitCheck() {
        boolean result = true;
        if (TextUtils.isEmpty(note.getText())) {
            AppUtil.showInputError(note, AppUtil.getStringRes(context, R.string.alert_router_note_is_empty));
            result = false;
        }
        return result;
    }

    private void doRouterNameUpdateTask() {
        try {
            // The cached cookie is expected as "token=..." and the first six characters are cut,
            // so "token=abc" gives "abc". A value shorter than the prefix sends the user to
            // cloud login, and no request is made.
            String cookie = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "");
            if (cookie == null || cookie.length() < "token=".length()) {
                doCloudLogin();
                return;
            }
            String cloudToken = cookie.substring("token=".length());
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // rid is the current router's ucode, the same key that updateDatabase later uses to
            // find the database row.
            paramsMap.put("rid", Attribute.currentRouter.getUcode());
            paramsMap.put("cloudToken", cloudToken);
            paramsMap.put("routerName", note.getText().toString());
            ModifyRouterNameTask task = new ModifyRouterNameTask(context);
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);
            taskList.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    void init() {
        initToolbar();
        // Without a passing router status check the field is left empty, but confirm still acts on
        // whatever the user types.
        boolean checkResult = AppUtil.checkRouterStatus(context, errorLayer);
        if (checkResult) {
            initCurrentNote();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        // 替换默认的返回按钮
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_update_router_note));
    }

    private void initCurrentNote() {
        try {
            note.setText(Attribute.currentRouter.getNickName());
            if (!TextUtils.isEmpty(note.getText())) {
                note.setSelection(note.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Unlike the device page, this page registers no MQTT listener, so all results come through
     * the task callbacks.
     */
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

    private void doCloudLogin() {
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.UPDATE_ROUTER_NOTE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    private void analysicsFailure(Map<String, Object> resultMap) {
        // The failure dialog uses the router-note failure text, passed to
        // AppUtil.showResponseError together with the task's result map.
        AppUtil.showResponseError(context, resultMap, AppUtil.getStringRes(context, R.string.alert_router_note_update_failure));
    }

    private void updateDatabase() {
        try {
            // The in-memory router changes first. If the lookup or update below throws, the
            // exception is caught and only this in-memory copy holds the new name.
            Attribute.currentRouter.setNickName(note.getText().toString());
            SSRPRouter router = SSRPRouter.findRouterByUcode(Attribute.currentRouter.getUcode());
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("nickName", note.getText().toString());
            // Only the nickName column is passed to updateRouter, keyed by the row id found
            // through the ucode.
            SSRPRouter.updateRouter(paramsMap, router.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayFinish(ToastDialog toastDialog) {
        // When no dialog is returned, no dismiss listener is set, so the page stays open after a
        // successful rename.
        if (toastDialog != null) {
            toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Unlike the device page, no extra is returned, so the caller only learns that
                    // the rename succeeded.
                    setResult(RESULT_OK);
                    finish();
                }

            });
        }
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
        analysicsFailure(resultMap);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
        // The error tip is hidden first, and the new name is stored before the success dialog is
        // shown. The data is therefore saved even if the dialog is never dismissed.
        AppUtil.hideTipMessage(errorLayer);
        updateDatabase();
        delayFinish(AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_note_update_success)));
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        doCloudLogin();
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After cloud login only a retry prompt is shown, and the rename is not resent
                // automatically.
                case RequestCodeConstant.UPDATE_ROUTER_NOTE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }

}
