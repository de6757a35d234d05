/*
 * Shows whether free Wi-Fi without authentication is on and whether ad pictures are uploaded, and
 * opens the screens that edit these settings. On resume, if AppUtil.checkRouterStatus passes, it
 * registers as MQTT listener and schedules a delayed pair of fetches. The free-Wi-Fi config comes
 * either as an MQTT reply, when remote control is ready, or from FreeWifiGetTask; the router
 * config comes from GetRouterConfigTask. Task results enter through onSuccess, MQTT replies
 * through messageArrived, analysicsMessage and dispatchMessage, and the parsed values sit in
 * fields until the click handlers pass them on as intent extras. onPause cancels the pending fetch
 * and calls AppUtil.removeMqttListener.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.FreeWifiConfig;
import com.calrodor.luzongguan.bean.FreewifiConfigMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.ShopRouterConfig;
import com.calrodor.luzongguan.bean.ShopRouterConfigData;
import com.calrodor.luzongguan.bean.ShopRouterConfigImgItem;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FreeWifiGetTask;
import com.calrodor.luzongguan.task.GetRouterConfigTask;
import com.calrodor.luzongguan.task.GetSsrpWifiConfigTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@EActivity(R.layout.act_customer_wifi_setting)
public class CustomerWifiSettingActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {
	private static final String TAG = "CustomerWifiSettingActivity";

	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.tip_layer)
	ViewGroup errorLayer;
	@ViewById(R.id.nav)
	ViewGroup nav;
	
	@ViewById(R.id.ad_setting_status)
	TextView adSettingStatus;
	@ViewById(R.id.free_wifi_status)
	TextView freeWifiStatus;
	
	/**
	 * Last free-Wi-Fi config parsed from either the task result or the MQTT reply; null until one
	 * arrives, and sent as is to the message-auth screen.
	 */
	private FreeWifiConfig freeWifiConfig;
	/**
	 * ktime from the router config; stays 0 until GetRouterConfigTask succeeds, then goes to the
	 * policy screen.
	 */
	private int authTime;
	/**
	 * logout_type from the router config; also 0 until that config is loaded.
	 */
	private int logoutType;
	/**
	 * Ad pictures from the router config; may stay null, and is then sent as a null extra.
	 */
	private List<ShopRouterConfigImgItem> imgs;
	/**
	 * Handed to AppUtil.publishCommand and later used by analysicsMessage as the keyword list: an
	 * incoming message that contains none of these strings is ignored.
	 */
	private List<String> rcUriList = new ArrayList<String>();
	/**
	 * The pending delayed fetch, kept so it can be removed before reposting and in onPause.
	 */
	private Runnable checkConfigRunnable;

	@Override
	public void onResume() {
		super.onResume();
		
		// Records this screen as the application's top activity.
		CalroDorApplication.topActivity = this;
		AppUtil.trackPageStart(this);
		
		// Listening and fetching happen only when AppUtil.checkRouterStatus returns true; it gets
		// errorLayer, the same layer the error callbacks use for tips.
		if(AppUtil.checkRouterStatus(context, errorLayer)){
			listenRemoteControl(); //进行远程监听
			
			//检查配置
			delayCheckConfig();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		
		AppUtil.trackPageEnd(this);
		
		if(checkConfigRunnable != null){
			MainHandler.getInstance().removeCallbacks(checkConfigRunnable);
		}
		
		//解除远程监听
		unListenRemoteControl();
	}
	
	/**
	 * Each resume posts a pair of fetches after the action_delay interval. A pair still waiting is
	 * removed first, and onPause removes it as well, so a paused or finished screen starts no fetch.
	 */
	private void delayCheckConfig(){
		if(checkConfigRunnable != null){
			MainHandler.getInstance().removeCallbacks(checkConfigRunnable);
		}
		checkConfigRunnable = new Runnable() {
			public void run() {
				fetchFreeWifiConfig();
				fetchRouterConfig();
			}
		};
		// When the delay ends, both fetches run on the main thread; each one only starts a task or
		// a publish, so its result comes back later through the callbacks.
		MainHandler.getInstance().postDelayed(checkConfigRunnable, getResources().getInteger(R.integer.action_delay));
	}
	
	/**
	 * 获取路由器配置信息
	 */
	private void fetchRouterConfig() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The saved CURRENT_CLOUD_ACCOUNT name is the only parameter; if none is saved, null
			// is sent.
			params.put("username", PrefsCache.getString(context, "CURRENT_CLOUD_ACCOUNT", null));

			GetRouterConfigTask task = new GetRouterConfigTask(context);
			task.setCallback(this);
			// The shared thread pool lets this request and the free-Wi-Fi task run at the same
			// time instead of queuing on AsyncTask's serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			taskList.add(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 监听mqtt消息
	 */
	private void listenRemoteControl(){
		AppUtil.addMqttListener(context, this);
	}
	
	/**
	 * 获取免认证wifi配置
	 */
	private void fetchFreeWifiConfig(){
		// With remote control ready, the config is requested over MQTT and answered in
		// messageArrived; otherwise it is fetched locally and answered in onSuccess.
		if(AppUtil.isRemoteControlReady(context)){
			// The timer gets this screen as its MqttTimeoutListener, whose
			// onMqttMessageArrivedTimeout shows the timeout tip; dispatchMessage stops the timer
			// once the matching reply is handled.
			AppUtil.startMqttTimeoutTimer(context, this);
			// This command path must match the one dispatchMessage searches for, or the reply is
			// never parsed.
			AppUtil.publishCommand(context, "/api/wifi/get_freewifi_config", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			startLocalFreewifiConfigFetchTask();
		}
	}
	
	private void startLocalFreewifiConfigFetchTask(){
		FreeWifiGetTask task = new FreeWifiGetTask(context);
		task.setCallback(this);
		// An empty Map array is passed, so the task gets no parameters.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
		taskList.add(task);
	}
	
	@AfterViews
	void init() {
		initToolbar();
	}
	
	@Click({ R.id.message_auth_wifi_cell, R.id.ad_setting, R.id.policy_setting_cell })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.message_auth_wifi_cell:
			messageAuthWifiCellClicked();
			break;
		case R.id.ad_setting:
			adSettingClicked();
			break;
		case R.id.policy_setting_cell:
			policySettingCellClicked();
			break;
		default:
			break;
		}
	}

	private void policySettingCellClicked(){
		// Sends the values loaded from the router config; before that load both are 0.
		Intent intent = new Intent(context, CustomWifiPolicySettingActivity_.class);
		intent.putExtra("authTime", authTime);
		intent.putExtra("logout_type", logoutType);
		startActivity(intent);
	}
	
	private void adSettingClicked(){
		try{
			Intent intent = new Intent(context, AdPictureSettingActivity_.class);
			// If the list's type is not Serializable, the cast throws and the catch only logs it,
			// so no screen opens.
			intent.putExtra("imgs", (Serializable) imgs);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void messageAuthWifiCellClicked(){
		try{
			Intent intent = new Intent(context, MessageAuthWifiSettingActivity_.class);
			// freeWifiConfig is null until a config has been parsed.
			intent.putExtra("config", freeWifiConfig);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 分析router返回的配置参数
	 */
	private void analysicsFreeWifiConfig(Map<String, Object> resultData){
		try{
			// Maps the result map onto FreeWifiConfig; any failure is caught and logged, and the
			// status text stays as it was.
			freeWifiConfig = AppUtil.fromMapResponseBody(resultData, FreeWifiConfig.class);
			freewifiStatusDisplayControl(freeWifiConfig);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void freewifiStatusDisplayControl(FreeWifiConfig config){
		// Only the 2.4G info decides the label: enabled shows opened, while a null config or a
		// disabled one shows closed.
		freeWifiStatus.setText((config!=null && config.getInfo2G().isEnabled()) ? AppUtil.getStringRes(context, R.string.status_opened) : AppUtil.getStringRes(context, R.string.status_closed));
	}
	
	/**
	 * 解除mqtt的监听
	 */
	private void unListenRemoteControl() {
		AppUtil.removeMqttListener();
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		// Home-as-up with the back icon; onOptionsItemSelected turns that button into finish().
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false); // 去掉标题
		title.setText(AppUtil.getStringRes(context, R.string.page_title_customer_wifi_setting));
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
	public void onFailure(AsyncTask task, Map<String, Object> data) {
		handleOnFailure(data);
	}

	/**
	 * 处理失败消息
	 */
	private void handleOnFailure(Map<String, Object> data){
		// Both task types share this handler; the whole error map goes to
		// AppUtil.showResponseError.
		AppUtil.showResponseError(context, data, null);
	}
	
	/**
	 * 分析返回的配置参数
	 */
	private void analysicsShopRouterConfig(Map<String, Object> resultData){
		try{
			// The nested data object carries ktime, logout_type and imgs; a failure part-way is
			// logged and keeps whichever fields were already assigned.
			ShopRouterConfigData config = AppUtil.fromMapResponseBody(resultData, ShopRouterConfig.class).getData();
			authTime = config.getKtime();
			logoutType = config.getLogout_type();
			imgs = config.getImgs();
			
			// A null list and an empty list both count as no pictures uploaded.
			if(imgs == null || imgs.isEmpty()){
				adSettingStatus.setText(AppUtil.getStringRes(context, R.string.tip_none_upload_pictures));
			}else{
				adSettingStatus.setText(AppUtil.getStringRes(context, R.string.tip_already_upload_pictures));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> data) {
		// Any task success clears the error tip, even before its result is parsed.
		AppUtil.hideTipMessage(errorLayer);
		
		// The task's class picks the parser; a success from any other task type only hides the
		// tip.
		if(task instanceof FreeWifiGetTask){
			analysicsFreeWifiConfig(data);
		}else if(task instanceof GetRouterConfigTask){
			analysicsShopRouterConfig(data);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		dispatchLogin(task);
	}

	private void dispatchLogin(AsyncTask task){
		// FreeWifiGetTask and GetSsrpWifiConfigTask lead to router login; any other task, such as
		// GetRouterConfigTask, leads to cloud account login.
		if(task instanceof FreeWifiGetTask || task instanceof GetSsrpWifiConfigTask ){
			doLocalLogin();
		}else{
			doCloudAccountLogin();
		}
	}
	
	/**
	 * 用户登录路由器
	 */
	private void doLocalLogin(){
		// The request code returns in onActivityResult, which shows the matching dialog.
		AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.CUSTOMER_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN);
	}
	
	/**
	 * 云账号登录
	 */
	private void doCloudAccountLogin(){
		AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.CUSTOMER_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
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

	@Override
	public void onMqttMessageArrivedTimeout() {
		// Shows the same text as a connect timeout of an HTTP task.
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}
	/**
	 * The publish and connection callbacks below are left empty; replies are handled only in
	 * messageArrived.
	 */
	@Override
	public void onPublishStart(String topic, boolean isOrderMessage, String payload) {
		
	}

	@Override
	public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token, String topic) {
		
	}

	@Override
	public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable t) {
		
	}

	@Override
	public void onPublishException(String topic, Exception e) {
		
	}

	@Override
	public void serverAlreadyConnected() {
		
	}

	@Override
	public void connectServerSuccess() {
		
	}

	@Override
	public void connectServerFailure(Throwable t) {
		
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
	public void messageArrived(String topic, MqttMessage message) {
		// The tip is hidden for every arriving message, before checking whether it concerns this
		// screen.
		AppUtil.hideTipMessage(errorLayer);
		
		//分析远程消息
		analysicsMessage(message);
	}
	
	/**
	 * 分析远程消息
	 */
	private void analysicsMessage(final MqttMessage message){
		try{
			String jsonBody = message.toString();
			
			// A body that contains none of the strings in rcUriList is dropped before any parsing.
			if(!AppUtil.containsAnyKeyword(rcUriList, jsonBody)){
				return;
			}
			
			MessageResponseModel res = AppUtil.fromJson(jsonBody, MessageResponseModel.class);
			BaseResponseModel resModel = res.getRes().getBody();
			
			// Code 0 goes to dispatchMessage, code 2 starts the cloud account login, and any other
			// code shows msg when it is not empty; for example code 5 with an empty msg does
			// nothing.
			switch(resModel.getCode()){
				case 0:{
					dispatchMessage(message, jsonBody);
					break;
				}
				case 2:{
					doCloudAccountLogin();
					break;
				}
				default:{
					if(!TextUtils.isEmpty(resModel.getMsg())){
						AppUtil.showCustomDialogWithDefaultDelay(this, resModel.getMsg());
					}
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据返回的命令链接，决定调用哪一个方法
	 */
	private void dispatchMessage(final MqttMessage message, String jsonBody){
		// Matched by substring on the raw JSON, so a code-0 reply for any other path is ignored.
		if(jsonBody.indexOf("/api/wifi/get_freewifi_config") >= 0){//获取免认证wifi配置参数
			// Stopping the timer here keeps the timeout tip from appearing after a reply has been
			// handled.
			AppUtil.stopMqttTimeoutTimer();
			
			analysicsFreewifiConfigMessage(message);
		}
	}
	
	/**
	 * 分析获取freewifi配置返回的消息
	 */
	private void analysicsFreewifiConfigMessage(final MqttMessage message){
		try{
			// The same message is parsed a second time, now as FreewifiConfigMessageReponse, whose
			// res.body holds the FreeWifiConfig.
			FreewifiConfigMessageReponse config = AppUtil.fromJson(message.toString(), FreewifiConfigMessageReponse.class);
			freeWifiConfig = config.getRes().getBody();
			freewifiStatusDisplayControl(freeWifiConfig);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void deliveryComplete() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		
		// Only RESULT_OK is handled; each case shows a dialog and no fetch is restarted here.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case RequestCodeConstant.CUSTOMER_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:{
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
					break;
				}
				case RequestCodeConstant.CUSTOMER_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN:{
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
					break;
				}
				default:{
					break;
				}
			}
		}
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		
	}

	@Override
	public void pageInit() {
		// Reruns onResume, which repeats the router check, the listener registration and the
		// delayed fetch.
		onResume();
	}
}
