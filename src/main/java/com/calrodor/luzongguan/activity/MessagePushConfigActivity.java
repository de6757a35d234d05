/*
 * Message push settings page holding a single switch, which starts from the allowPush value of a
 * serialized MessagePushConfigInfo intent extra and is off when that extra is absent. Each switch
 * state change sends a PushSwitchConfigTask with an "allowPush" parameter on the thread-pool
 * executor. The task's ResultCallback methods report success, failure and network errors as
 * dialogs. A missing-login error opens cloud login, and a successful return asks the user to
 * retry.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.MessagePushConfigInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.PushSwitchConfigTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消息推送设置页面
 */
@EActivity(R.layout.act_message_push)
public class MessagePushConfigActivity extends BaseActivity implements BaseNetworkTask.ResultCallback
{
    private static final String TAG = "MessagePushConfigActivity";
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.push_switch)
    SwitchView pushSwitch;

    /**
     * Null when no "config" extra was passed; only used for the switch's initial value.
     */
    private MessagePushConfigInfo config;


    /**
     * initPushSwitch runs before initEvent, so the initial setChecked happens before any
     * state-change listener is attached.
     */
    @AfterViews
    void init()
    {
        initToolbar();
        initData();
        initPushSwitch();
        initEvent();
    }

    private void initEvent()
    {
        // Only onStateChangeListener sends a request, once for each reported state change;
        // onCheckedChanged does nothing.
        pushSwitch.setStateChangeListener(new SwitchView.StateChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

            }

            @Override
            public void onStateChangeListener(boolean isChecked)
            {
                updatePushMqttConfig(isChecked);
            }
        });
    }

    /**
     * Chooses the opening or closing loading text from the new state and sends just that state as
     * "allowPush"; the task gets the loading text, and its outcome arrives in the callbacks below.
     */
    private void updatePushMqttConfig(boolean isEnabled)
    {
        String loadingText;
        if (isEnabled)
        {
            loadingText = AppUtil.getStringRes(context, R.string.loading_message_push_opening);
        } else
        {
            loadingText = AppUtil.getStringRes(context, R.string.loading_message_push_closing);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("allowPush", isEnabled);
        PushSwitchConfigTask task = new PushSwitchConfigTask(context, loadingText);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                params);
        taskList.add(task);
    }

    private void initPushSwitch()
    {
        // A missing config shows the switch as off.
        boolean isAllowPush = config != null ? config.isAllowPush() : false;
        pushSwitch.setChecked(isAllowPush);
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("config"))
        {
            config = (MessagePushConfigInfo) intent.getSerializableExtra("config");
        }
    }

    private void initToolbar()
    {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context,
                R.string.page_title_message_push_config));
    }

    private void doCloudLogin()
    {
        AppUtil.gotoCloudLogin(context, this,
                RequestCodeConstant.MESSAGE_PUSH_CONFIG_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any task failure shows the server error through AppUtil.showResponseError, with the
     * push-config failure text as default.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> params)
    {
        analysicsFailure(params);
    }

    private void analysicsFailure(Map<String, Object> params)
    {
        AppUtil.showResponseError(context, params, AppUtil.getStringRes(context,
                R.string.alert_setting_message_push_config_failure));
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> params)
    {
        AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                R.string.alert_setting_message_push_config_success));
    }

    /**
     * Missing login always goes to cloud account login; this page has no local router login path.
     */
    @Override
    public void onNoneLoginError(AsyncTask task)
    {
        doCloudLogin();
    }

    /**
     * Network problems are shown as auto-dismissing dialogs, as this page has no tip layer.
     */
    @Override
    public void onNoneWifiError(AsyncTask task)
    {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task)
    {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task)
    {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception exception)
    {

    }

    /**
     * After a successful cloud login only a retry prompt appears; the switch change is not re-sent
     * automatically.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case RequestCodeConstant.MESSAGE_PUSH_CONFIG_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(
                            context,
                            AppUtil.getStringRes(context,
                                    R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }
}
