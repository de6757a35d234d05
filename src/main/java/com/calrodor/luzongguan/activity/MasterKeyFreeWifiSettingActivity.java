/*
 * Edits the 2G section of a free-WiFi config passed in the "config" extra and sends it to the
 * router. Confirm checks the SSID, then a bottom dialog asks for confirmation. Its second button
 * builds the config and either publishes it over MQTT when remote control is ready or runs a local
 * SetSsrpWifiConfigTask. MQTT replies come back through messageArrived and are routed by response
 * code, while the local task reports through the ResultCallback methods. Both paths can send the
 * user to a router or cloud-account login, and a successful return from either only asks them to
 * try again.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.SsrpWifiConfig;
import com.calrodor.luzongguan.bean.SsrpWifiConfig2G;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.SetSsrpWifiConfigTask;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@EActivity(R.layout.act_master_key_free_wifi_setting)
public class MasterKeyFreeWifiSettingActivity extends BaseActivity implements BaseNetworkTask.ResultCallback,
		PublishCallback, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener {
	private static final String TAG = MasterKeyFreeWifiSettingActivity.class.getSimpleName();
	@ViewById(R.id.nav)
	ViewGroup nav;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.ssid)
	EditText ssid;
	@ViewById(R.id.open_switch)
	SwitchView openSwitch;
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;

	/**
	 * Null when the page opens without a "config" extra, in which case doBtn2Click builds a fresh
	 * one.
	 */
	private SsrpWifiConfig config;
	/**
	 * Loading dialog for a pending MQTT publish, closed when a reply, a publish failure or a
	 * publish exception arrives.
	 */
	private BottomProgressDialog dialog;

	@Click({ R.id.btn_confirm, R.id.btn_cancel })
	void viewClick(View v) {
		// Runs before either action, so the keyboard is closed whether the page finishes or the
		// confirmation dialog opens.
		AppUtil.hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_confirm:
			saveSetting();
			break;
		}
	}

	// 保存设置
	private void saveSetting() {
		if (submitCheck()) {
			showSettingAlertDialog();
		}
	}

	private void showSettingAlertDialog() {
		BottomAlertDialog btnDailog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
		// The tag reaches the listener's button callbacks; doBtn2Click ignores it, since this is
		// the only dialog this page creates with itself as listener.
		btnDailog.setData("showSettingAlertDialog");
		btnDailog
				.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_setting_master_key_free_wifi));
		btnDailog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_setting_master_key_free_wifi));
		btnDailog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
		btnDailog.setBtn1Highlight(true);
		btnDailog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
		btnDailog.setBtn2Highlight(true);
		btnDailog.setListener(this);
		btnDailog.show();
		// 设置窗口弹出动画
		btnDailog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		// 设置全屏显示
		AppUtil.setDialogBottomFullWidth(context, btnDailog);
	}

	private boolean submitCheck() {
		boolean isValidate = true;
		// The only check is a non-empty SSID; the prefix is added later, so a bare name passes.
		if (TextUtils.isEmpty(ssid.getText())) {
			AppUtil.showInputError(ssid,
					AppUtil.getStringRes(context, R.string.alert_master_key_free_wifi_ssid_is_empty));
			isValidate = false;
		}
		return isValidate;
	}

	@AfterViews
	void init() {
		initToolbar();
		// Registers this page for MQTT replies; onResume registers it again after each pause
		// removes it.
		listenRemoteControl();
		initConfig();
	}

	private void listenRemoteControl() {
		AppUtil.addMqttListener(context, this);
	}

	private void initConfig() {
		Intent intent = getIntent();
		// Without the extra the fields keep their layout defaults and config stays null.
		if (intent.hasExtra("config")) {
			config = (SsrpWifiConfig) intent.getSerializableExtra("config");
			displayPageData();
		}
	}

	private void displayPageData() {
		// Any exception, such as a config with no 2G section, is printed and leaves the fields
		// unfilled.
		try {
			openSwitch.setChecked(config.getInfo2G().isEnabled());
			ssid.setText(config.getInfo2G().getSsid());
			if (!TextUtils.isEmpty(ssid.getText())) {
				ssid.setSelection(ssid.getText().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_master_key_free_wifi_setting));
	}

	private void unListenRemoteControl() {
		AppUtil.removeMqttListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this);
		listenRemoteControl();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
		unListenRemoteControl();
	}

	private void showLoadingDialog(String message) {
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated publishes never stack dialogs.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			dialog = AppUtil.showBottomActionDialog(context, message);
		}
	}

	private void dismissLoadingDialog() {
		AppUtil.dismissDialog(dialog);
	}

	// 执行请求
	private void startLocalSsrpWifiConfigSetTask(Map<String, Object> param) {
		SetSsrpWifiConfigTask task = new SetSsrpWifiConfigTask(context);
		task.setCallback(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
		// Kept in the inherited taskList; its result arrives through this page's ResultCallback
		// methods.
		taskList.add(task);
	}

	// 消息解析
	private void analysicsMessage(MqttMessage message) {
		if (null != message) {
			try {
				String str = message.toString();
				// The body code picks the route: 0 is a normal reply handled by topic, 2 asks for
				// a cloud-account login, and any other code shows the body's message if it has
				// one. Parse errors or missing parts are printed and dropped.
				MessageResponseModel baseResponseModel = AppUtil.fromJson(str, MessageResponseModel.class);
				BaseResponseModel response = baseResponseModel.getRes().getBody();
				switch (response.getCode()) {
				case 0:
					dispatchMessage(message, str);
					break;
				case 2:// 云端帐号登陆
					doCloudAccountLogin();
					break;
				default:
					if (!TextUtils.isEmpty(response.getMsg())) {
						AppUtil.showCustomDialogWithDefaultDelay(this, response.getMsg());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 云账号登陆
	private void doCloudAccountLogin() {
		AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	private void dispatchMessage(MqttMessage message, String str) {
		// Matches the topic path anywhere in the raw JSON text, so replies for other topics are
		// ignored.
		if (str.indexOf("/api/wifi/set_ssrpwifi_config") >= 0) {
			MessageResponseModel obj = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
			if (obj.getRes().getBody().getCode() == 0) {
				AppUtil.showCustomDialogWithDefaultDelay(context,
						AppUtil.getStringRes(context, R.string.alert_setting_master_key_free_wifi_success));
			} else {
				AppUtil.showCustomDialogWithDefaultDelay(context,
						String.format(
								AppUtil.getStringRes(context, R.string.alert_setting_master_key_free_wifi_failure),
								obj.getRes().getBody().getMsg()));
			}
		}
	}

	private void dispatchLogin(AsyncTask task) {
		// Only the config-set task leads to a router login; other task types do nothing here.
		if (task instanceof SetSsrpWifiConfigTask) {
			doLocalLogin();// 本地账号登陆
		}
	}

	// 本地账号登陆
	private void doLocalLogin() {
		AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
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
	public void doBtn1Click(Object data) {

	}
	
	/**
	 * Prefix every saved SSID carries; doBtn2Click strips it and adds it back once.
	 */
	private static final String SSID_PRE = "钥匙认证-";
	@Override
	public void doBtn2Click(Object data) {
		String ssidStr = this.ssid.getText().toString();
		// Each occurrence of SSID_PRE is removed before it is added once at the front. Cafe and
		// SSID_PRE+Cafe both give SSID_PRE+Cafe, and A+SSID_PRE+B gives SSID_PRE+AB. replaceAll
		// reads the prefix as a regex, which here has no special characters.
		if(ssidStr.indexOf(SSID_PRE) >= 0){
			ssidStr = ssidStr.replaceAll(SSID_PRE, "");
		}
		ssidStr = String.format("%s%s", SSID_PRE, ssidStr);
		// A new config is always enabled, ignoring the switch, broadcasts its SSID and uses the
		// fixed WPAPSKWPA2PSK security and TKIPAES encryption values.
		if (null == config) {
			config = new SsrpWifiConfig();
			SsrpWifiConfig2G info2G = new SsrpWifiConfig2G();
			info2G.setEnabled(true);
			info2G.setSsid(ssidStr);
			info2G.setBroadcastssid(true);
			info2G.setSecurity_mode("WPAPSKWPA2PSK");
			info2G.setEncrypt("TKIPAES");
			config.setInfo2G(info2G);
		} else {
			// An existing config keeps its other 2G fields; only enabled, taken from the switch,
			// and the SSID change.
			config.getInfo2G().setEnabled(openSwitch.isChecked());
			config.getInfo2G().setSsid(ssidStr);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// Only the 2G section is sent, under the key 2g, on both paths.
		param.put("2g", config.getInfo2G());
		// Checked at send time: MQTT when remote control is ready, otherwise the local task. The
		// two paths answer through different callbacks, messageArrived or the ResultCallback
		// methods.
		if (AppUtil.isRemoteControlReady(context)) {
			AppUtil.publishCommand(context, "/api/wifi/set_ssrpwifi_config", false, true,
					AppUtil.getStringRes(context, R.string.loading_setting_master_key_free_wifi), param, null,
					null, this);
		} else {
			startLocalSsrpWifiConfigSetTask(param);
		}
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> params) {
		// Shows the error AppUtil draws from params, with the generic failure text passed as the
		// default.
		AppUtil.showResponseError(context, params,
				AppUtil.getStringRes(context, R.string.alert_setting_master_key_free_wifi_failure_normal));
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> params) {
		AppUtil.showCustomDialog(context,
				AppUtil.getStringRes(context, R.string.alert_setting_master_key_free_wifi_success));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception error) {

	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// A local request made without login sends the user to the router login page.
		dispatchLogin(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context,
				AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context,
				AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onPublishStart(String topic, boolean showProgress, String message) {
		if (showProgress) {
			showLoadingDialog(message);
		}
	}

	@Override
	public void serverAlreadyConnected() {

	}

	@Override
	public void connectServerSuccess() {

	}

	@Override
	public void connectServerFailure(Throwable error) {

	}

	@Override
	public void subsribeTopicSuccess() {

	}

	@Override
	public void subscribeTopicFailure() {

	}

	@Override
	public void connectionLost() {

	}

	@Override
	public void messageArrived(String topic, MqttMessage response) {
		// The loading dialog is closed before parsing, so it goes away even when the reply fails
		// to parse.
		dismissLoadingDialog();
		analysicsMessage(response);
	}

	@Override
	public void deliveryComplete() {

	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String topic) {

	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		// A failed publish only closes the loading dialog; no message is shown here.
		dismissLoadingDialog();
	}

	@Override
	public void onPublishException(String topic, Exception exception) {
		dismissLoadingDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login success only asks the user to retry; the config is not resent, and any other
		// result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			//本地登陆
			case RequestCodeConstant.MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN : 
				AppUtil.showCustomDialog(context,
						AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
				break;
			case RequestCodeConstant.MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN ://云账号登陆
				AppUtil.showCustomDialog(context,
						AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
				break;
			default :
				break;
			}
		}
	}
}
