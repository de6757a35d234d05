/*
 * Three-step registration wizard in one activity, with each step shown as a fragment swapped in by
 * AppUtil.replaceFragment. The step field records which step is on screen. The step 1 and step 2
 * fragments call doStep2 and doStep3, which store the mobile and captcha values and pass them to
 * the next fragment as Bundle arguments. Back press walks back one step at a time using the stored
 * values, and finishes from step 1. The local and cloud login buttons open login tagged
 * "register", and a RESULT_OK from either one goes to the home page.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RegistPart1Fragment;
import com.calrodor.luzongguan.fragment.RegistPart1Fragment_;
import com.calrodor.luzongguan.fragment.RegistPart2Fragment;
import com.calrodor.luzongguan.fragment.RegistPart2Fragment_;
import com.calrodor.luzongguan.fragment.RegistPart3Fragment;
import com.calrodor.luzongguan.fragment.RegistPart3Fragment_;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_regist)
public class RegistActivity extends BaseActivity implements RegistPart1Fragment.Step2Callback,
        RegistPart2Fragment.Step3Callback{
    private static final String TAG = "RegistActivity";

    /**
     * Holds "part1", "part2" or "part3"; doBack treats any other value like part1 and finishes.
     */
    private String step="part1";
    /**
     * Fragments are created lazily and reused, so going back to a step shows the same instance
     * again.
     */
    private RegistPart1Fragment part1;
    private RegistPart2Fragment part2;
    private RegistPart3Fragment part3;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.nav)
    ViewGroup nav;

    /**
     * Set by doStep2 and doStep3; doBack needs them to rebuild step 2 when leaving step 3.
     */
    private String mobile;
    private String capthaCode;
    private String captchaIndex;
    private String validationCode;

    /**
     * Returns the injected tip layer, which is null before view binding.
     */
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    @AfterViews
    void init() {
        initToolbar();
        makePart1Top();
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_regist_page));
    }


    @Click({R.id.btn_local_login, R.id.btn_cloud_login})
    void buttonClick(View view) {
        AppUtil.hideSoftKeyboard(this);
        switch (view.getId()) {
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

    private void doLocalLogin() {
        AppUtil.gotoRouterLoginFrom(context, this, RequestCodeConstant.REGIST_CALLBACK_FROM_ROUTER_LOGIN, "register");
    }

    private void doCloudLogin() {
        AppUtil.gotoCloudLoginFrom(context, this, RequestCodeConstant.REGIST_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN, "register");
    }

    /**
     * Goes to the home page after a fixed delay of 1100; jumpToHomePage also finishes this
     * activity.
     */
    public void delayFinishPage() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToHomePage();
            }
        }, 1100);
    }

    private void showPart1() {
        title.setText(AppUtil.getStringRes(context, R.string.step1_title_of_register));
        AppUtil.hideSoftKeyboard(this);
    }

    private void showPart2() {
        title.setText(AppUtil.getStringRes(context, R.string.step2_title_of_register));
        AppUtil.hideSoftKeyboard(this);
    }

    private void showPart3() {
        title.setText(AppUtil.getStringRes(context, R.string.step3_title_of_register));
        AppUtil.hideSoftKeyboard(this);
    }

    /**
     * The listener is attached again on each show, so a reused fragment still reports to this
     * activity.
     */
    private void makePart1Top() {
        showPart1();
        step="part1";
        if(part1==null) {
            part1=new RegistPart1Fragment_();
        }
        part1.setStep2Listener(this);
        AppUtil.replaceFragment(this, part1, false);
    }

    /**
     * Clears the fragment's tip message and gives it a new Bundle each time, so the arguments
     * always hold the latest values.
     */
    public void makePart2Top(String mobile, String capthaCode, String captchaIndex) {
        showPart2();
        step="part2";
        if(part2==null) {
            part2=new RegistPart2Fragment_();
        }
        part2.setTipMessage((TextView)null);
        part2.setStep3Listener(this);
        Bundle args=new Bundle();
        args.putString("mobile", mobile);
        args.putString("capthaCode", capthaCode);
        args.putString("captchaIndex", captchaIndex);
        part2.setArguments(args);
        AppUtil.replaceFragment(this, part2, false);
    }

    /**
     * Unlike the other steps, no callback listener is attached to step 3.
     */
    public void makePart3Top(String mobile, String capthaCode, String captchaIndex, String validationCode) {
        showPart3();
        step="part3";
        if(part3==null) {
            part3=new RegistPart3Fragment_();
        }
        Bundle args=new Bundle();
        args.putString("mobile", mobile);
        args.putString("capthaCode", capthaCode);
        args.putString("captchaIndex", captchaIndex);
        args.putString("validationCode", validationCode);
        part3.setArguments(args);
        AppUtil.replaceFragment(this, part3, false);
    }

    /**
     * REORDER_TO_FRONT brings an existing HomeActivity_ instance forward instead of stacking a new
     * one; finish then removes the wizard.
     */
    public void jumpToHomePage() {
        Intent intent=new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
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
     * Either login path counts as done and leaves the wizard for home.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.REGIST_CALLBACK_FROM_ROUTER_LOGIN:
                case RequestCodeConstant.REGIST_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    jumpToHomePage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击物理返回键的处理方法
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Example: on part3, back shows part2 again with the stored mobile and captcha values; on
     * part2 it shows part1; on part1 the activity finishes.
     */
    private void doBack() {
        if("part3".equals(step)) {
            makePart2Top(mobile, capthaCode, captchaIndex);
        } else if("part2".equals(step)) {
            makePart1Top();
        } else {
            finish();
        }
    }

    @Override
    public void doStep2(String mobile, String capthaCode, String captchaIndex) {
        this.mobile=mobile;
        this.capthaCode=capthaCode;
        this.captchaIndex=captchaIndex;
        makePart2Top(mobile, capthaCode, captchaIndex);
    }

    @Override
    public void doStep3(String mobile, String capthaCode, String captchaIndex, String validationCode) {
        this.mobile=mobile;
        this.capthaCode=capthaCode;
        this.captchaIndex=captchaIndex;
        this.validationCode=validationCode;
        makePart3Top(mobile, capthaCode, captchaIndex, validationCode);
    }

    /**
     * The toolbar home button finishes the whole wizard, unlike the hardware back key, which steps
     * back one part at a time.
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
