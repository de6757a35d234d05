/*
 * Start page that offers a first-time guide, registration and cloud-account login. Registration
 * and login are started for a result, and a RESULT_OK from either opens the home page and closes
 * this page. The guide is opened without waiting for a result. Each onResume registers the page in
 * the app task list, sets button visibility from a cached bind flag and makes the status bar
 * translucent.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *         App启动页
 */
@EActivity(R.layout.act_main)
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    @ViewById(R.id.btn_regist)
    Button btnRegist;// 注册面板
    @ViewById(R.id.btn_cloud_login)
    Button btnCloudLogin;// 登陆面板

    @Click({R.id.btn_regist, R.id.btn_first_guide, R.id.btn_cloud_login})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:// 启用注册流程
                jumpToRegist();
                break;
            case R.id.btn_first_guide:// 启用第一次引导
                jumpToFirtGuide();
                break;
            case R.id.btn_cloud_login:// 启用登陆流程
                jumpToCloudLogin();
                break;
        }
    }

    /**
     * 第一次引导
     */
    private void jumpToFirtGuide() {
        startActivity(new Intent(this, NoticeActivity_.class));
    }


    /**
     * 登陆
     */
    private void jumpToCloudLogin() {
        // The request code comes back through onActivityResult, where a successful result leads to
        // the home page; the string tag is passed to AppUtil as is.
        AppUtil.gotoCloudLoginFrom(this, this, RequestCodeConstant.MAIN_CALLBACK_FROM_CLOUD_LOGIN, "main");
    }

    /**
     * 注册
     */
    private void jumpToRegist() {
        startActivityForResult(new Intent(this, RegistBeforeActivity_.class),
                RequestCodeConstant.MAIN_CALLBACK_FROM_REGISTER);
    }


    /**
     * 初始化透明状态栏
     */
    private void initWindow() {
        // The translucent status flag needs API 19, so on older versions the status bar is left
        // untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            (getWindow()).addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.transparent));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * 回调回来后的操作
     */
    private void callbackOperation() {
        Intent intent = new Intent(this, HomeActivity_.class);
        // REORDER_TO_FRONT brings an already running home page forward rather than starting a
        // second one, and finish takes this start page off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * 根据是否绑定设备控制按钮显示
     */
    private void displayControl() {
        // Both buttons follow the same flag. When it is true both become INVISIBLE, which still
        // takes layout space, and when it is false or unset both are VISIBLE.
        btnCloudLogin.setVisibility(PrefsCache.getBoolean(this, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false) ? View.INVISIBLE : View.VISIBLE);
        btnRegist.setVisibility(!PrefsCache.getBoolean(this, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        AppUtil.addActivityToTaskList(this);
        displayControl();
        initWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Register and cloud login share one outcome; other request codes and non-OK
                // results are ignored.
                case RequestCodeConstant.MAIN_CALLBACK_FROM_REGISTER:
                case RequestCodeConstant.MAIN_CALLBACK_FROM_CLOUD_LOGIN:
                    callbackOperation();
                    break;
            }
        }
    }
}
