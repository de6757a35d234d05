/*
 * Runs a three-step recovery of a cloud account password: enter the mobile number, enter a
 * validation code, then set a new password. Each step is a fragment shown through
 * AppUtil.replaceFragment, and the step field records which one is showing so that doBack can move
 * from step 3 to 2 to 1 before finishing. Step 1 reports the number through jumpToStep2, which
 * stores it for step 2's arguments, and step 2 reports the number and code through jumpToStep3.
 * Two buttons open registration or router login, and an OK result from either one leads to the
 * home screen.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep1Fragment;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep1Fragment_;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep2Fragment;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep2Fragment_;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep3Fragment;
import com.calrodor.luzongguan.fragment.FindCloudAccountPasswordStep3Fragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_find_cloud_account_password)
public class FindCloudAccountPasswordActivity extends BaseActivity implements FindCloudAccountPasswordStep1Fragment.Step1Listener, FindCloudAccountPasswordStep2Fragment.Step2Listener {
	@ViewById(R.id.nav)
	ViewGroup nav;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	
    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;
    
    /**
     * Exposes the tip layer to callers outside this activity.
     */
    public ViewGroup getErrorLayer(){
    	return errorLayer;
    }
    
	/**
	 * Holds step1, step2 or step3; each makeStepNTop sets it and doBack reads it.
	 */
	private String step = "step1";
	/**
	 * Saved in jumpToStep2 so step 2 can be rebuilt with the same number when going back from step
	 * 3.
	 */
	private String mobile; 	//手机号码

	/**
	 * Each fragment is created once and reused when the user moves back and forth.
	 */
	private FindCloudAccountPasswordStep1Fragment step1; //第一步填写手机号码
	private FindCloudAccountPasswordStep2Fragment step2; //第二步验证码
	private FindCloudAccountPasswordStep3Fragment step3; //第三步重置密码
	
	@Click({ R.id.btn_regist, R.id.btn_local_login })
	void buttonClick(View v){
		AppUtil.hideSoftKeyboard(this);
		
		switch(v.getId()){
			case R.id.btn_regist:
				doRegist();
				break;
			case R.id.btn_local_login:
				doLocalLogin();
				break;
			default:
				break;
		}
	}
	
	private void doRegist(){
		startActivityForResult(new Intent(context, RegistBeforeActivity_.class), RequestCodeConstant.FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_REGISTER);
	}
	
	private void doLocalLogin(){
		AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_ROUTER_LOGIN);
	}
	
	@AfterViews
	void init() {
		initToolbar();
		makeStep1Top();
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false); // 去掉标题
		title.setText(AppUtil.getStringRes(context, R.string.title_find_cloud_account_password_page));
	}

	private void makeStep1Top(){
		showStep1();
		
		step = "step1";
		if (step1 == null) {
			step1 = new FindCloudAccountPasswordStep1Fragment_();
		}
		// The listener is set on every visit because the same instance is reused.
		step1.setListener(this);
		AppUtil.replaceFragment(this, step1, false);
	}
	
	private void makeStep2Top(){
		showStep2();
		
		step = "step2";
		if (step2 == null) {
			step2 = new FindCloudAccountPasswordStep2Fragment_();
		}
		step2.setListener(this);
		
		// Arguments are rebuilt on every visit from the stored mobile field.
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		step2.setArguments(bundle);
		
		AppUtil.replaceFragment(this, step2, false);
	}
	
	/**
	 * Step 3 gets the number and the code straight from step 2's callback rather than from the
	 * field.
	 */
	private void makeStep3Top(String mobile, String currentValidationCode){
		showStep3();
		
		step = "step3";
		if (step3 == null) {
			step3 = new FindCloudAccountPasswordStep3Fragment_();
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("validationCode", currentValidationCode);
		step3.setArguments(bundle);
		
		AppUtil.replaceFragment(this, step3, false);
	}
	
	private void showStep1(){
		title.setText(AppUtil.getStringRes(context, R.string.title_step1_for_find_cloud_account_password));
	}
	
	private void showStep2(){
		title.setText(AppUtil.getStringRes(context, R.string.title_step2_for_find_cloud_account_password));
	}
	
	private void showStep3(){
		title.setText(AppUtil.getStringRes(context, R.string.title_step3_for_find_cloud_account_password));
	}
	
	@Override
	public void onBackPressed() {
		doBack();
	}
	
	private void doBack(){
		if ("step3".equals(step)) {
			makeStep2Top();
		} else if ("step2".equals(step)) {
			makeStep1Top();
		} else {
			this.finish();
		}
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		if (item.getItemId() == android.R.id.home) {
			this.finish();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
	
	@Override
	public void jumpToStep2(String mobile) {
		AppUtil.hideSoftKeyboard(this);
		
		this.mobile = mobile;
		makeStep2Top();
	}

	@Override
	public void jumpToStep3(String mobile, String currentValidationCode) {
		AppUtil.hideSoftKeyboard(this);
		
		makeStep3Top(mobile, currentValidationCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case RequestCodeConstant.FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_REGISTER:
				// A successful registration or router login both leave this flow for the home
				// screen.
				case RequestCodeConstant.FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_ROUTER_LOGIN:{
					jumpToHomePage();
					break;
				}
				default:{
					break;
				}
			}
		}
	}
	
	private void jumpToHomePage(){
		Intent intent = new Intent(context, HomeActivity_.class);
		// REORDER_TO_FRONT brings an existing home activity forward instead of starting another
		// copy; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		
		this.finish();
	}
}
