package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.whitelist.WhiteListPresenter;
import com.calrodor.luzongguan.whitelist.WhiteListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Screen for adding devices to the Wi-Fi whitelist. Devices outside the whitelist can only join
 * while the access policy is 0 (none), so the policy is set to 0 on entry, and back to 1 (white)
 * before the page closes; the page closes once that reply arrives (pageExit).
 */
@EActivity(R.layout.act_add_new_white)
public class AddNewWhiteActivity extends BaseActivity {
    private WhiteListView presenter;

    @AfterViews
    void init() {
        presenter = new WhiteListPresenter(context, taskList);
        presenter.bindSelectionListener();
    }

    @Click(R.id.btn_add_to_white)
    void addToWhite() {
        presenter.addWhiteDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        presenter.reset();
        presenter.showAddDialog();
        // The device list loads when the policy reply arrives.
        presenter.setPolicy(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        presenter.hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With devices still selected, the user is asked first; confirming clears them and finishes.
     */
    @Override
    public void onBackPressed() {
        if (presenter.getSelectedMacs().isEmpty()) {
            finish();
        } else {
            presenter.bindWhiteListener();
        }
    }

    /**
     * Once the policy was opened, it is set back to white first; pageExit closes the page after
     * the reply.
     */
    @Override
    public void finish() {
        if (presenter != null && presenter.isRefreshing() && !presenter.isConfirmRequired()) {
            presenter.setSubmitting(true);
            presenter.setConfirmRequired(true);
            presenter.setPolicy(1);
        } else {
            super.finish();
        }
    }

    public void pageExit() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from router login (10001) or cloud login (10002): the user tries again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.ADD_NEW_WHITE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }
}
