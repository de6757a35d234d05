/*
 * Screen for changing the cloud account password. The save button hides the keyboard and passes
 * the work to a presenter. That presenter is built once the views exist and shares the activity's
 * context and task list. Page tracking is paired across resume and pause. A successful cloud login
 * that returns here only prompts the user to retry the save; it does not repeat it.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.passwordupdate.PasswordUpdatePresenter;
import com.calrodor.luzongguan.passwordupdate.PasswordUpdateTrigger;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

//修改密码
@EActivity(R.layout.act_update_cloud_account_password)
public class CloudAccountPasswordUpdateActivity extends BaseActivity {

	private static final String TAG = "CloudAccountPasswordUpdateActivity";
	
	/**
	 * Assigned once in init after the views are bound, and the save handler relies on it being set
	 * by then.
	 */
	private PasswordUpdateTrigger presenter;
	
	@Click(R.id.btn_save)
	void viewClick(View view){
		AppUtil.hideSoftKeyboard(this);
		switch(view.getId()){
		case R.id.btn_save:
			presenter.runPasswordUpdate();
			break;
		}
	}
	
	@AfterViews
	void init(){
		presenter = new PasswordUpdatePresenter(context, taskList);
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
	 * The toolbar home/up item closes the screen and reports the item as consumed, and every other
	 * item falls through to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superResult = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			superResult = true;
		} else {
			superResult = super.onOptionsItemSelected(item);
		}
		return superResult;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a login the user backed out of, are ignored without any message.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case RequestCodeConstant.CLOUD_ACCOUNT_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry)) ;
				break;
			}
		}
	}
}
