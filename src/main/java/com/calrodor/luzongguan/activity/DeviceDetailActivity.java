/*
 * Shows one device's details and passes taps on the note cell and the speed-limit cell to a
 * DeviceDetailPresenter built after the views are bound. The presenter's MQTT listener is
 * registered in init and again on each resume, and AppUtil.removeMqttListener is called in
 * onPause. onActivityResult handles the two login returns and a nickname edit, whose result
 * replaces the title text.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.devicedetail.DeviceDetailPresenter;
import com.calrodor.luzongguan.devicedetail.DeviceDetailView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_device_detail)
public class DeviceDetailActivity extends BaseActivity {
	private static final String TAG = "DeviceDetailActivity";

	/**
	 * Typed as the DeviceDetailView interface but holding a DeviceDetailPresenter; null until init
	 * creates it with this screen's context and taskList.
	 */
	private DeviceDetailView presenter;

	@Click({ R.id.cell_device_note, R.id.speed_limit })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.cell_device_note:
			presenter.editDeviceNote();
			break;
		case R.id.speed_limit:
			presenter.refreshSpeedLimit();
			break;
		default:
			break;
		}
	}

	@AfterViews
	void init() {
		presenter = new DeviceDetailPresenter(context, taskList);
		
		//监听mqtt消息
		listenRemoteControl();
	}
	
	private void listenRemoteControl(){
		presenter.registerMqttListener();
	}
	
	private void unListenRemoteControl() {
		AppUtil.removeMqttListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this);
		
		// Registers again on each resume, because onPause removes the listener.
		listenRemoteControl();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppUtil.trackPageEnd(this);
		
		unListenRemoteControl();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:{
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
					break;
				}
				case RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_ROUTER_LOGIN:{
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
					break;
				}
				case RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_UPDATE_NICKENAME:{
					((TextView)findViewById(R.id.title)).setText(data.getStringExtra("nickname"));
					break;
				}
				default:{
					break;
				}
			}
		}
	}
}
