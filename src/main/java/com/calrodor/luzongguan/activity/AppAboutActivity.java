/*
 * About screen whose only action passes the version check to a presenter; the rest records page
 * start and end for tracking.
 */
package com.calrodor.luzongguan.activity;

import android.view.MenuItem;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.appupdate.AppUpdatePresenter;
import com.calrodor.luzongguan.appupdate.AppUpdateView;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * About screen: shows the app version, and the version cell checks for a newer app.
 */
@EActivity(R.layout.act_app_about)
public class AppAboutActivity extends BaseActivity {
    private AppUpdateView presenter;

    @AfterViews
    void init() {
        // Created once the views are bound and given the shared taskList, which BaseActivity
        // cancels in onDestroy.
        presenter = new AppUpdatePresenter(context, taskList);
    }

    @Click(R.id.cell_app_version)
    void checkAppVersion() {
        // Each tap on the version cell starts a new check.
        presenter.checkVersion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
}
