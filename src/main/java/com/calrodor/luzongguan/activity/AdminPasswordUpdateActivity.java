/*
 * Thin screen whose presenter, built in init, owns the form work. The activity only forwards the
 * save click, resume and pause, and asks the user to save again after a login screen returns
 * RESULT_OK.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adminpassword.AdminPasswordUpdatePresenter;
import com.calrodor.luzongguan.adminpassword.AdminPasswordView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Screen for changing the router's admin password; the presenter validates and submits, locally
 * or over MQTT.
 */
@EActivity(R.layout.act_update_admin_password)
public class AdminPasswordUpdateActivity extends BaseActivity {
    private AdminPasswordView presenter;

    @AfterViews
    void init() {
        // The presenter is created only after the views are bound, so every later handler relies
        // on it. It gets the shared taskList, which BaseActivity cancels in onDestroy.
        presenter = new AdminPasswordUpdatePresenter(context, taskList);
    }

    @Click(R.id.btn_save)
    void viewClick(View v) {
        // The keyboard is hidden before each submit.
        AppUtil.hideSoftKeyboard(this);
        presenter.submit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen directly.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        // Each resume asks the presenter for its exit confirmation, and onPause dismisses the
        // presenter's dialog again.
        presenter.showExitConfirm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        presenter.dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from router login (10003) or cloud login (10004): the user saves again.
        if (resultCode == RESULT_OK) {
            // A result other than RESULT_OK, or any other request code, shows nothing.
            switch (requestCode) {
                case RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }
}
