/*
 * Shows and saves LAN settings by delegating all work to a LanSettingPresenter, built once the
 * views are bound and handed the inherited context and taskList. Loading waits for a configured
 * delay and then picks a remote or local source, and the save button forwards to the presenter.
 * The presenter is added as the MQTT listener in onResume and removed in onPause. A successful
 * router or cloud-account login only brings up a prompt to retry.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.presenter.lan.LanSettingPresenter;
import com.calrodor.luzongguan.presenter.lan.ILanSettingPresenter;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_lan_setting)
public class LanSettingActivity extends BaseActivity {
	private static final String TAG = LanSettingActivity.class.getSimpleName();
	private ILanSettingPresenter presenter;

	@AfterViews
	void init() {
		// Built once the views are bound and before fetchLanData schedules the delayed runnable
		// that uses it.
		presenter = new LanSettingPresenter(context,taskList);
		fetchLanData();
	}

	@Click(R.id.btn_save)
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:// 保存修改
			presenter.saveLanConfig();
			break;
		}
	}

	private void fetchLanData() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check runs when the delay ends, not when the page opens: fetchLanConfig is
				// used if remote control is ready by then, loadLanConfig otherwise.
				if (AppUtil.isRemoteControlReady(context)) {
					presenter.fetchLanConfig();
				} else {
					presenter.loadLanConfig();
				}
			}
		}, getResources().getInteger(R.integer.action_delay));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this);
		// onPause removes the MQTT listener; put the presenter back so a save sent over MQTT
		// after a pause still gets its reply.
		AppUtil.addMqttListener(context, (LanSettingPresenter) presenter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
		unListenRemoteControl();
	}

	private void unListenRemoteControl() {
		AppUtil.removeMqttListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login returns without any prompt, and a successful one only asks the user to
		// retry; nothing is resent here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			//本地登陆
			case RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN :
				AppUtil.showCustomDialog(context,
						AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
				break;
			case RequestCodeConstant.LAN_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN ://云账号登陆
				AppUtil.showCustomDialog(context,
						AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
				break;
			default :
				break;
			}
		}
	}
}
