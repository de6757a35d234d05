/*
 * Router login page whose login, register and cloud-account buttons are delegated to a presenter
 * built once the views are ready. The from extra, re-read on each resume, decides how the page
 * ends. cloudLogin and register entries go on to the home page or just close. Other entries return
 * RESULT_OK to their caller on success or call AppUtil.logoutAndFinishActivities on exit. pageInit
 * lets outside code rebuild the presenter, and onResume registers this instance as the
 * application's top activity.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routerlogin.RouterLoginPresenter;
import com.calrodor.luzongguan.routerlogin.RouterLoginPresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 路由登陆
 */
@EActivity(R.layout.act_router_login)
public class RouterLoginActivity extends BaseActivity implements ISangoBasic {
    private static final String TAG = "RouterLoginActivity";

    /**
     * Built with the shared taskList in init and rebuilt each time pageInit is called.
     */
    private RouterLoginPresenter presenter;

    @Click({R.id.btn_login, R.id.btn_regist, R.id.btn_account_login})
    void viewClick(View view){
        AppUtil.hideSoftKeyboard(this);

        switch(view.getId()){
            case R.id.btn_login:{
                presenter.login();
            }
            break;

            case R.id.btn_regist:{
                presenter.register();
            }
            break;

            case R.id.btn_account_login:{ // 云端账号登陆
                presenter.accountLogin();
            }
            break;
        }
    }

    @AfterViews
    void init(){
        presenter = new RouterLoginPresenterImpl(context, taskList);
    }

    /**
     * Null unless the launching intent has a from extra; null behaves like any value other than
     * cloudLogin or register.
     */
    private String from;

    /**
     * Entries from cloudLogin or register go to the home page; others set RESULT_OK and hand
     * RouterLoginActivity_ to AppUtil.finishActivitiesOf.
     */
    public void delayPageFinish(){
        if("cloudLogin".equals(from) || "register".equals(from)){
            ((RouterLoginActivity)context).jumpToHomePage();
        }else{
            setResult(Activity.RESULT_OK);
            AppUtil.finishActivitiesOf(RouterLoginActivity_.class);
        }
    }

    /**
     * REORDER_TO_FRONT brings a running home activity forward, and this page is finished right
     * after.
     */
    private void jumpToHomePage() {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        finish();
    }

    private void initFrom(){
        Intent intent = getIntent();
        if(intent.hasExtra("from")){
            from = intent.getStringExtra("from");
        }
    }

    private void pageExit(){
        LogUtil.debug(TAG, "from:"+from);
        if("cloudLogin".equals(from) || "register".equals(from)){
            finish();
        }else{
            AppUtil.logoutAndFinishActivities();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CalroDorApplication.topActivity = this;
        AppUtil.trackPageStart(this);

        // from is read on each resume, so it is current before any later back press, up tap or
        // finish call.
        initFrom();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            pageExit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The default back handling runs first, then the same exit rule as the up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        pageExit();
    }

    @Override
    public void pageInit() {
        init();
    }
}
