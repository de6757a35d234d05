/*
 * Shows and edits the router's 2.4 GHz Wi-Fi settings by passing every user action and lifecycle
 * event to a WifiConfigPresenter. After the views are bound, it waits a delay set in resources and
 * then loads the settings either remotely or locally, based on whether remote control is ready at
 * that moment. When a login screen returns successfully, it shows an alert; the user then repeats
 * the action.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.wifisetting.WifiConfigPresenter;
import com.calrodor.luzongguan.wifisetting.WifiSettingPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_wifi_setting)
public class WifiSettingActivity extends BaseActivity {
    private static final String TAG = "WifiSettingActivity";

    private WifiSettingPresenter presenter;

    /**
     * Runs once the layout is bound, so the presenter can use the views. It shares the activity's
     * task list and must be set before the onResume, onPause and onDestroy forwarding uses it.
     */
    @AfterViews
    public void init() {
        presenter = new WifiConfigPresenter(this.context, taskList);
        fetchLanData();
    }

    @Click({R.id.btn_save, R.id.security_type_2g, R.id.wifi_mode_2g, R.id.wifi_channel_2g, R.id.wifi_bandwidth_2g})
    void viewClick(final View v) {
        AppUtil.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_save:
                presenter.saveSettings();
                break;
            case R.id.security_type_2g:
                presenter.selectSecurityType();
                break;
            case R.id.wifi_mode_2g:
                presenter.selectWifiMode();
                break;
            case R.id.wifi_channel_2g:
                presenter.selectWifiChannel();
                break;
            case R.id.wifi_bandwidth_2g:
                presenter.selectWifiBandwidth();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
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
     * The remote-or-local choice is made when the delayed runnable runs, not when the activity is
     * created.
     */
    private void fetchLanData() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                if (AppUtil.isRemoteControlReady(context)) {
                    presenter.loadRemoteData();
                } else {
                    presenter.loadLocalData();
                }
            }
        }, getResources().getInteger(R.integer.action_delay));
    }


    /**
     * Acts only on RESULT_OK from the two login screens; any other request code or a cancelled
     * result shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }

}
