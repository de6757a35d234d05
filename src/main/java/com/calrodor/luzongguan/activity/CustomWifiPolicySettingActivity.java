/*
 * Lets the user pick a Wi-Fi authentication idle time and an offline policy from bottom lists,
 * then submit both for the current cloud account. Starting values come from intent extras and are
 * shown as labels. The labels themselves then hold the state: on confirm each label is mapped back
 * to a value through WifiOptions and sent by a LogoutPolicyTask. The task reports through the
 * ResultCallback methods here. These show tip messages for network errors and dialogs for success
 * or failure. On a not-logged-in error they open cloud login, and request code 10095 ties the
 * login's return to a retry prompt.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetRouterConfigTask;
import com.calrodor.luzongguan.task.LogoutPolicyTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.WifiOptions;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_custom_wifi_policy_setting)
public class CustomWifiPolicySettingActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, ItemsSelectDialog.ItemExchangeListener {
	@ViewById(R.id.nav)
	ViewGroup nav;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.tip_layer)
	ViewGroup errorLayer;

	@ViewById(R.id.auth_time)
	TextView authTime;
	@ViewById(R.id.offline_policy)
	TextView offlinePolicy;

	/**
	 * Fallback values used when the intent lacks the extras; getIntExtra is given the same
	 * defaults.
	 */
	private int authTimeValue = 60;
	private int logoutType = 0;

	@AfterViews
	void init() {
		initToolbar();
		initPageData();
	}

	private void initPageData() {
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("authTime")) {
				authTimeValue = intent.getIntExtra("authTime", 60);
			}
			if (intent.hasExtra("logout_type")) {
				logoutType = intent.getIntExtra("logout_type", 0);
			}

			// Labels are looked up from the numeric values. If a lookup throws, the exception is
			// caught and printed, and any label not yet set keeps the layout's own text.
			authTime.setText(WifiOptions.idleTimeoutNames.get(authTimeValue).toString());
			offlinePolicy.setText(WifiOptions.offlineReasonNames.get(logoutType).toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click({ R.id.auth_time_selector, R.id.offline_policy_selector, R.id.btn_confirm, R.id.ad_setting, R.id.btn_cancel })
	void viewClick(View view) {
		AppUtil.hideSoftKeyboard(this);
		switch (view.getId()) {
		case R.id.auth_time_selector:
			authTimeSelectorClicked();
			break;
		case R.id.offline_policy_selector:
			offlinePolicySelectorClicked();
			break;
		case R.id.btn_confirm:
			btnSettingClicked();
			break;
			
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private void initToolbar() {
		this.setSupportActionBar(toolBar);
		this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_customer_wifi_policy_setting));
	}

	private void authTimeSelectorClicked() {
		showAuthTimeSelectDialog();
	}

	private void offlinePolicySelectorClicked() {
		shoOfflinePolicySelectDialog();
	}

	private void btnSettingClicked() {
		setKTime();
	}

	private void setKTime() {
		try {

			// Parameters are rebuilt from the visible label text, so whatever onItemExchange last
			// set decides what is sent. For example, the label shown for idle time 60 is looked up
			// in idleTimeoutValues to get the ktime value. The username comes from the cached
			// current cloud account and is null if none was stored.
			Map postParams = new HashMap<>();
			postParams.put("username", PrefsCache.getString(context, "CURRENT_CLOUD_ACCOUNT", null));
			postParams.put("ktime", WifiOptions.idleTimeoutValues.get(authTime.getText().toString())); // ktime

			postParams.put("logout_type", WifiOptions.offlineReasonValues.get(offlinePolicy.getText().toString())); // logout_type

			LogoutPolicyTask task = new LogoutPolicyTask(context);
			task.setListener(this);
			// No progress dialog is shown, and the task is kept in the taskList inherited from
			// BaseActivity.
			task.setShowDialog(false);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams);
			taskList.add(task);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the two dialogs marks the current label as selected and reports the choice to
	 * onItemExchange, with this activity as the listener. The auth time dialog below works the
	 * same way with the time list.
	 */
	private void shoOfflinePolicySelectDialog() {
		final ItemsSelectDialog dialog = new ItemsSelectDialog(context, R.style.BottomActionPopDialog);
		dialog.setItemListener(this);
		dialog.setItems(getResources().getStringArray(R.array.message_auth_wifi_auth_offline_policy_arr));
		dialog.setAnchorView(offlinePolicy);
		dialog.setExtras(null);
		dialog.setSelectedItem(offlinePolicy.getText().toString());
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, dialog);
	}

	private void showAuthTimeSelectDialog() {
		final ItemsSelectDialog dialog = new ItemsSelectDialog(context, R.style.BottomActionPopDialog);
		dialog.setItemListener(this);
		dialog.setItems(getResources().getStringArray(R.array.message_auth_wifi_auth_time_arr));
		dialog.setAnchorView(authTime);
		dialog.setExtras(null);
		dialog.setSelectedItem(authTime.getText().toString());
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, dialog);
	}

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

	@SuppressWarnings("unchecked")
	private void handleMessageAuthTimeSetTaskFailure(Map<String, Object> resultMap) {
		AppUtil.showResponseError(context, resultMap, AppUtil.getStringRes(context, R.string.alert_custom_wifi_policy_setting_failure));
	}

	/**
	 * Request code 10095 must match the case in onActivityResult so that returning from login
	 * triggers the retry prompt.
	 */
	private void doCloudAccountLogin() {
		AppUtil.gotoCloudLogin(context, this, 10095);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen as the application's top activity each time it comes to the front.
		CalroDorApplication.topActivity = this;
		AppUtil.trackPageStart(this);
		// The router status check is given the same tip layer that the error callbacks below write
		// into.
		if (!AppUtil.checkRouterStatus(context, errorLayer)) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
		// Clears any earlier network tip before reporting the outcome.
		AppUtil.hideTipMessage(errorLayer);
		if (task instanceof LogoutPolicyTask) { // 失败
			handleMessageAuthTimeSetTaskFailure(resultMap);
		}

	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
		AppUtil.hideTipMessage(errorLayer);
		if (task instanceof LogoutPolicyTask) {
			AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_custom_wifi_policy_setting_success));
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// Only the policy task and a router config task lead to cloud login; a not-logged-in error
		// from any other task is ignored.
		if (task instanceof GetRouterConfigTask || task instanceof LogoutPolicyTask) {
			doCloudAccountLogin();
		}
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	/**
	 * An interrupted request leaves the screen unchanged.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {

	}

	@Override
	public void pageInit() {
		// Reinitialising the page means running onResume again, which repeats the top-activity
		// registration, the page-start tracking and the router check.
		onResume();
	}

	@Override
	public void onItemExchange(View view, Object value) {
		// Tells the two selectors apart by view id, matching the anchor views given to the
		// dialogs. It stores the chosen label, which setKTime later maps back to a value.
		if (view.getId() == R.id.auth_time) {
			authTime.setText(value.toString());
		} else if (view.getId() == R.id.offline_policy) {
			offlinePolicy.setText(value.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK return from the login started with 10095 prompts the user to confirm again;
		// the setting is not resent automatically.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10095:
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
				break;
			}
		}
	}
}
