/*
 * Entry page shown before registration, with four choices: the WiFi master login page, the
 * registration wizard, local router login and cloud login. The toolbar is set up after view
 * binding, and its home button closes the page.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_regist_before)
public class RegistBeforeActivity extends BaseActivity {

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;


    @Click({R.id.btn_login_wifi_master, R.id.btn_regist, R.id.btn_local_login, R.id.btn_cloud_login})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_wifi_master:
                doWifiMasterLogin();
                break;
            case R.id.btn_regist:
                doRegist();
                break;
            case R.id.btn_local_login:
                doLocalLogin();
                break;
            case R.id.btn_cloud_login:
                doCloudLogin();
                break;
            default:
                break;
        }
    }

    private void doWifiMasterLogin() {
        Intent intent=new Intent(context, WifiMasterKeyNoInstalled.class);
        startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings forward an existing RegistActivity_ instance, if there is one,
     * instead of starting a second wizard.
     */
    private void doRegist() {
        Intent intent=new Intent(context, RegistActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Passes -1 as the request code; this activity does not override onActivityResult, so the
     * login result is not handled here.
     */
    private void doLocalLogin() {
        AppUtil.gotoRouterLoginFrom(context, this, -1, "register");
    }

    private void doCloudLogin() {
        AppUtil.gotoCloudLoginFrom(context, this, -1, "register");
    }

    @AfterViews
    void init() {
        initToolbar();
    }

    /**
     * The built-in title is hidden so the toolbar's own TextView shows the page title.
     */
    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_regist_before_page));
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
     * The toolbar home button closes this page; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

}
