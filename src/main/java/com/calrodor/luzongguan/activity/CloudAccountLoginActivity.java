/*
 * Handles cloud account sign-in and the router work that follows it. A login comes either from the
 * mobile number and password form through LoginTask, or from a code read out of an incoming intent
 * through WifiMasterKeyLoginTask. Either path stores the account row and the session cookie, then
 * runs DispatchTokenToRouterTask behind a bottom loading dialog. onSuccess and onFailure route
 * each task result by its class, so each finished task starts the next step. When the
 * bind-after-first-init preference is set, the chain goes on through GetUcodeTask, LoginTask2,
 * UnbindRouterTask and BindRouterTask before the home page opens. PrefsCache keys, the
 * CloudAccountInfo table and the loading field carry state between the steps.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.auth.web.m;
import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.bean.WifiMasterkeyLoginResponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BindRouterTask;
import com.calrodor.luzongguan.task.DispatchTokenToRouterTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.LoginTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.task.UnbindRouterTask;
import com.calrodor.luzongguan.task.WifiMasterKeyLoginTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_cloud_account_login)
public class CloudAccountLoginActivity extends BaseActivity
		implements BaseNetworkTask.ResultCallback {

	private static final String TAG = "CloudAccountLoginActivity";
	@ViewById(R.id.nav) ViewGroup nav ;
	@ViewById(R.id.login_account) EditText account ;
	@ViewById(R.id.login_password) CustomPasswordWidget password ;
	@ViewById(R.id.btn_login) Button btnLogin ;
	@ViewById(R.id.tool_bar) Toolbar toolBar ;
	@ViewById(R.id.title) TextView title ;
	@ViewById(R.id.tip_layer) ViewGroup errorLayer ;
	@ViewById(R.id.msg_tip) TextView msgTip ;
	/**
	 * Assigned only in doWifiMasterLogin and null otherwise, so onDestroy checks it before calling
	 * b().
	 */
	private com.a.b.d.a_2 mApi;
	/**
	 * Bottom dialog shown while DispatchTokenToRouterTask runs. The success path hangs the next
	 * step on its dismissal and the failure path dismisses it, so it must be assigned before that
	 * task reports back.
	 */
	private BottomProgressDialog loading;
	
    /**
     * Runs after view injection, so the toolbar, hint and button binding can use the views.
     * handleIntent here covers an intent that launched the activity, and onNewIntent covers one
     * that arrives later.
     */
    @AfterViews
    void init() {
        initToolbar();
        initHint();
        handleIntent(getIntent());
    	listenEditableViews();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this) ;
		updateCloudAccountStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}
	

	/**
	 * Sets status 0 on the account that findOnlineAccount returns, on every resume, so a login on
	 * this page starts with that account marked offline. Any exception from the lookup or the
	 * update is swallowed, so the page still shows.
	 */
	private void updateCloudAccountStatus() {
		try {
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount() ;
			Map<String, Object> values = new HashMap<String, Object>() ;
			values.put("status", 0) ;
			CloudAccountInfo.updateCloudAccount(values, info.getId()) ;
		} catch (Exception e) {
		}
	}

	private void initHint() {
		password.getPasswordInput().setHint(AppUtil.getStringRes(context, 
				R.string.hint_cloud_account_password)) ;
	}
	
	/**
	 * Hands both inputs and the login button to AppUtil, which ties the button's enabled state to
	 * them.
	 */
	private void listenEditableViews(){
		List<View> list = new ArrayList<> () ;
		list.add(account) ;
		list.add(password) ;
		AppUtil.bindButtonEnableState(context, btnLogin, list) ;
	}
	/**
	 * The soft keyboard is hidden before any of the five buttons acts.
	 */
	@Click({R.id.btn_login, R.id.btn_login_wifi_master, R.id.btn_regist, R.id.btn_forget_passowrd, R.id.btn_local_login})
	void viewClick(View v) {
		AppUtil.hideSoftKeyboard(this) ;
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin() ;
			break;
		case R.id.btn_login_wifi_master:
			doWifiMasterLogin() ;
			break ;
		case R.id.btn_regist:
			openRegistPage();
			break ;
		case R.id.btn_forget_passowrd:
			openForgetPasswordPage() ;
			break ;
		case R.id.btn_local_login:
			openLocalLoginPage() ;
			break ;
		}
	}
	
	/**
	 * Only when mApi.a() returns true is the request filled with the app's fields. Otherwise
	 * WifiMasterKeyNoInstalled opens and no request is built.
	 */
	private void doWifiMasterLogin() {
		mApi = com.a.b.d.b.a(this);
		if (mApi.a()) {
			m req = new m("login");
	        req.l = "YOUR_APP_ID";
	        req.b = "Luzongguan";
	        req.a = "BASE,USERINFO";
	        req.m = "com.calrodor.luzongguan";
	        req.c = "http://app.example/indiana/static/v0/imgs/apk_icon.png";
	        // The connection check comes after the request is filled: with no network, a dialog
	        // reports the connect error and mApi.a(req) is not called.
	        if(!CommonUtil.isOnline(this)){
	        	AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
	        }else{
	        	mApi.a(req);
	        }
		} else {
			Intent intent = new Intent(context, WifiMasterKeyNoInstalled.class) ;
			startActivity(intent) ;
		}
	}
	
	private void doLogin(){
		if(submitCheck()){
			AppUtil.hideSoftKeyboard(this) ;
			startAccountLoginTask() ;
		}
	}
	
	/**
	 * Disables the login button so a second tap cannot start a duplicate task.
	 * afterAccountLoginSuccess, handleAccountLoginTaskFailure and the network error callbacks
	 * re-enable it when the task is a LoginTask.
	 */
	private void startAccountLoginTask() {
		AppUtil.setButtonDisabled(context, btnLogin) ;
		Map<String, Object> params = new HashMap<> () ;
		params.put("mobile", account.getText().toString()) ;
		params.put("password", password.getText().toString()) ;
		LoginTask task = new LoginTask(context) ;
		task.setCallback(this) ;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) ;
		taskList.add(task) ;
	}

	/**
	 * Checks the fields in order and reports only the first empty one. With both fields empty,
	 * only the account error shows and the password field is left untouched.
	 */
	private boolean submitCheck(){
		boolean isPass = false ;
		if(TextUtils.isEmpty(this.account.getText())){
			AppUtil.showInputError(account, 
					AppUtil.getStringRes(context, R.string.empty_error_tip_cloud_account)) ;
		}else if (TextUtils.isEmpty(this.password.getText())) {
			AppUtil.showInputError(password.getPasswordInput(), 
					AppUtil.getStringRes(context, R.string.empty_error_tip_cloud_account_password)) ;
		}
		else{
			isPass = true ;
		}
		return isPass ;
	}
	/**
	 * Each of the three pages below is started with its own request code. onActivityResult sends
	 * RESULT_OK from any of them to the home page.
	 */
	private void openForgetPasswordPage() {
		Intent intent = new Intent(context, FindCloudAccountPasswordActivity_.class) ;
		startActivityForResult(intent, RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_FIND_CLOUD_ACCOUNT_PASSWORD) ;
	}
	private void openRegistPage() {
		Intent intent = new Intent(context, RegistBeforeActivity_.class) ;
		// REORDER_TO_FRONT brings an existing register page forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) ;
		startActivityForResult(intent, RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_REGISTER) ;
	}
	private void openLocalLoginPage() {
		AppUtil.gotoRouterLoginFrom(context, this, RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_ROUTER_LOGIN, "cloudLogin") ;
	}

	private void initToolbar() {
		setSupportActionBar(toolBar) ;
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back) ;
		getSupportActionBar().setHomeButtonEnabled(true) ;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true) ;
		getSupportActionBar().setDisplayShowTitleEnabled(false) ;
		title.setText(AppUtil.getStringRes(context, R.string.title_cloud_account_login_page)) ;
	}
	
	/**
	 * Runs after the success dialog closes and reads the input fields as they are at that moment.
	 * It caches the server cookie, then inserts or updates the CloudAccountInfo row with status 1
	 * and the typed password. A null map skips all of it. Any exception is printed and leaves the
	 * remaining steps undone.
	 */
	@SuppressWarnings("unchecked")
	private void analysicsAccountLoginSuccess(Map<String, Object> map) {
		if (map != null) {
			try {
				PrefsCache.setString(context, 
						"CURRENT_CLOUD_ACCOUNT", 
						account.getText().toString()) ;
				Map<String, Object> responseHeader = 
						(Map<String, Object>) map.get("responseHeader") ;
				// Only the first Set-Cookie value is kept. For ["token=abc; Path=/", "x=1"] the
				// cache gets "token=abc; Path=/". A missing header or an empty list leaves the
				// earlier cached cookie in place.
				List<String> cookieList = null == responseHeader ? null : (List<String>) responseHeader.get("Set-Cookie") ;
				String cookie = (null == cookieList || cookieList.isEmpty()) ? null : cookieList.get(0) ;
				if(!TextUtils.isEmpty(cookie)){
					PrefsCache.setString(context, 
							"CACHE_SERVER_COOKIE", 
							cookie) ;
				}
				CloudAccountInfo info = CloudAccountInfo.findAccountByUsername(account.getText().toString()) ;
				if(info==null){
					Map<String, Object> values = new HashMap<String, Object>() ;
					values.put("username", account.getText().toString()) ;
					values.put("password", password.getText().toString()) ;
					values.put("status", 1) ;
					values.put("updateTime", System.currentTimeMillis()) ;
					CloudAccountInfo.insertCloudAccount(values) ;
				}else{
					Map<String, Object> values = new HashMap<String, Object>() ;
					values.put("status", 1) ;
					values.put("password", password.getText().toString()) ;
					CloudAccountInfo.updateCloudAccount(values, info.getId()) ;
				}
				PrefsCache.setString(context, 
						"CURRENT_CLOUD_ACCOUNT", 
						account.getText().toString()) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When the page was opened from "main" or "register", it goes to the home page. Otherwise it
	 * returns RESULT_OK and closes every open instance of this activity.
	 */
	private void delayFinish(){
		LogUtil.debug(TAG, "WHO_JUMP_TO_CLOUD_LOGIN:"+CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN);
		if("main".equals(CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN) 
				|| "register".equals(CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN)){
			jumpToHomePage() ;
		}else{
			setResult(RESULT_OK) ;
			AppUtil.finishActivitiesOf(CloudAccountLoginActivity_.class) ;
		}
	}

	/**
	 * Shows the loading dialog first, because onSuccess and handleDispatchTokenToRouterTaskFailure
	 * both use the loading field when this task reports.
	 */
	private void dispatchTokenToRouters() {
		try {
			loading = AppUtil. showBottomActionDialog(context, 
					AppUtil.getStringRes(context, R.string.loading_luzongguan_app)) ;
			DispatchTokenToRouterTask task = new DispatchTokenToRouterTask(context) ;
			task.setCallback(this) ;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
			taskList.add(task) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jumpToHomePage() {
		Intent i = new Intent(context, HomeActivity_.class) ;
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i) ;
		finish() ;
	}
	
	/**
	 * Third step of the auto-bind chain, run after analysicsUcodeInfo stores the ucode. It logs in
	 * to the router with the stored admin password. On success, formatLoginResponse caches the
	 * router cookie and unbindCurrentRouter follows.
	 */
	private void startRouterLoginTask() {
		Map<String, Object> params = new HashMap<> () ;
		params.put("password", CalroDorApplication.CURRENT_ADMIN_PASSWORD) ;
		LoginTask2 task = new LoginTask2(context) ;
		task.setCallback(this) ;
		task.setShowDialog(false) ;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) ;
		taskList.add(task) ;
	}
	/**
	 * First step of the auto-bind chain; its successful result goes to analysicsUcodeInfo.
	 */
	private void fetchRouterUcode() {
		GetUcodeTask task = new GetUcodeTask(context) ;
		task.setShowDialog(false) ;
		task.setCallback(this) ;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
	}
	
	private void startAutoBindWorkFlow() {
		fetchRouterUcode() ;
	}

	/**
	 * Last step of the chain, reached after UnbindRouterTask either succeeds or fails. With no
	 * online account, an offline alert shows and nothing is sent.
	 */
	private void startRouterBindTask() {

		try {
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount() ;
			if(info==null){
				AppUtil.showCustomDialogWithDefaultDelay(context, 
						AppUtil.getStringRes(context, R.string.alert_cloud_account_offline)) ;
			}else{
				String cloudToken = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "") ;
				// the cached cookie starts with "token="
				cloudToken = cloudToken.substring("token=".length()) ;
				Map<String, Object> params = new HashMap<>() ;
				params.put("username", info.getUsername()) ;
				params.put("cloud_token", cloudToken) ;
				params.put("ime", AppUtil.getDeviceId(context)) ;
				BindRouterTask bindTask = new BindRouterTask(context) ;
				bindTask.setCallback(this) ;
				bindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) ;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Runs once the loading dialog has closed after a successful token dispatch. The
	 * bind-after-first-init flag starts the auto-bind chain. Otherwise the router re-init flag
	 * goes straight home. Otherwise delayFinish picks the exit.
	 */
	private void afterDispatchTokenToRouter() {
		if (PrefsCache.getBoolean(context, 
				"CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false)) {
			startAutoBindWorkFlow();
		} else if (PrefsCache.getBoolean(context, 
				"CACHE_STATUS_IS_ROUTER_RE_INIT", false)) {
			jumpToHomePage();
		} else {
			delayFinish();
		}
	}

	/**
	 * Stores the router's first Set-Cookie value under a key built from the current ucode. With
	 * CURRENT_UCODE "R1" the key is "CACHE_COOKIE_R1", and it is "CACHE_COOKIE_NONE" when no ucode
	 * is stored. A missing header throws inside the try, so nothing is cached and
	 * unbindCurrentRouter still runs.
	 */
	@SuppressWarnings("unchecked")
	private void formatLoginResponse(Map<String, Object> map) {
		if (map != null) {
			try {
				Map<String, Object> responseHeader = 
						(Map<String, Object>) map.get("responseHeader") ;
				String cookie = ((List<String>) responseHeader.get("Set-Cookie")).get(0) ;
				if(!TextUtils.isEmpty(cookie)){
					String key = String.format("%s_%s", "CACHE_COOKIE", PrefsCache.getString(context, 
							"CURRENT_UCODE", "NONE")) ;
					PrefsCache.setString(context, 
							key, 
							cookie) ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null result or an empty ucode is turned into an exception, so those cases share the catch
	 * with parse errors and show the auto-bind failure dialog. The ucode must be stored before
	 * startRouterLoginTask, because formatLoginResponse and unbindCurrentRouter read it later.
	 */
	private void analysicsUcodeInfo(Map<String, Object> map) {
		try {
			RouterUcodeInfo info = AppUtil.fromMapResponseBody(map, RouterUcodeInfo.class) ;
			if (info == null || TextUtils.isEmpty(info.getUcode())) {
				throw new IllegalStateException("ucode missing") ;
			}
			PrefsCache.setString(context, 
					"CURRENT_UCODE", 
					info.getUcode()) ;
			startRouterLoginTask() ;
			AppUtil.uploadLastKnownLocation(context) ;
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCustomDialogWithDefaultDelay(context, 
					AppUtil.getStringRes(context, R.string.alert_auto_bind_failure)) ;
		}
	}
	
	/**
	 * Shared by the back key and the toolbar home arrow. A page opened from "main" or "register"
	 * only closes itself; any other source goes through logoutAndFinishActivities.
	 */
	private void pageExit() {
		if("main".equals(CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN) 
				|| "register".equals(CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN)){
			finish();
		}
		else{
			AppUtil.logoutAndFinishActivities() ;
		}
	}
	
	/**
	 * Starts WifiMasterKeyLoginTask only when the parsed result is non-null, its toString is not
	 * empty and its d field is not empty. That d value is sent as "code". Any other intent is
	 * ignored.
	 */
	private void handleIntent(Intent intent) {
		com.a.b.e.b ret = com.a.b.e.b.a(intent);
		if (ret != null && !TextUtils.isEmpty(ret.toString())
				&& !TextUtils.isEmpty(ret.d)) {
			Map<String, Object> params = new HashMap<>();
			params.put("code", ret.d);
			WifiMasterKeyLoginTask task = new WifiMasterKeyLoginTask(this);
			task.setCallback(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

	private void analysicsWifiMasterKeyLoginFailure(Map<String, Object> map) {
		String msg = AppUtil.getStringRes(context, R.string.alert_account_login_failure) ;
		AppUtil.showResponseError(context, map, msg) ;
	}
	/**
	 * Parses the body into WifiMasterkeyLoginResponse and uses its mobile number as the account
	 * username. The password column gets the fixed string below, since nothing was typed. The
	 * cookie is cached as in the password login. An exception anywhere prints and stops before
	 * dispatchTokenToRouters.
	 */
	@SuppressWarnings("unchecked")
	private void analysicWifiMasterKeyLoginSuccess(Map<String, Object> map) {
		try {
			WifiMasterkeyLoginResponse info = AppUtil.fromMapResponseBody(map, 
					WifiMasterkeyLoginResponse.class) ;
			PrefsCache.setString(context, 
					"CURRENT_CLOUD_ACCOUNT", 
					info.getMobile()) ;
			Map<String, Object> responseHeader = 
					(Map<String, Object>) map.get("responseHeader") ;
			List<String> cookieList = null == responseHeader ? null : (List<String>) responseHeader.get("Set-Cookie") ;
			String cookie = (null == cookieList || cookieList.isEmpty()) ? null : cookieList.get(0) ;
			if(!TextUtils.isEmpty(cookie)){
				PrefsCache.setString(this, 
						"CACHE_SERVER_COOKIE", 
						cookie) ;
			}
			CloudAccountInfo caInfo = CloudAccountInfo.findAccountByUsername(info.getMobile()) ;
			if(caInfo==null){
				Map<String, Object> values = new HashMap<String, Object>() ;
				values.put("username", info.getMobile()) ;
				values.put("password", "PLACEHOLDER_PASSWORD") ;
				values.put("status", 1) ;
				values.put("updateTime", System.currentTimeMillis()) ;
				CloudAccountInfo.insertCloudAccount(values) ;
			}else{
				Map<String, Object> values = new HashMap<String, Object>() ;
				values.put("status", 1) ;
				values.put("password", "PLACEHOLDER_PASSWORD") ;
				CloudAccountInfo.updateCloudAccount(values, caInfo.getId()) ;
			}
			PrefsCache.setString(context, 
					"CURRENT_CLOUD_ACCOUNT", 
					info.getMobile()) ;
			dispatchTokenToRouters() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Records that this session came from the code login. The success dialog is skipped during the
	 * bind-after-first-init flow. When the dialog shows, processing waits for its dismissal;
	 * otherwise it runs at once.
	 */
	private void afterWifiMasterKeyLoginSuccess(final Map<String, Object> map) {
		PrefsCache.setBoolean(context, 
				"CACHE_IS_WIFI_MASTER_KEY_LOGIN", 
				true) ;
		ToastDialog dialog = null ;
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false)){
			dialog = AppUtil.showCustomDialog(this, AppUtil.getStringRes(context, R.string.alert_wifi_master_key_login_success)) ;
		}
		
		if(dialog!=null){
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					analysicWifiMasterKeyLoginSuccess(map) ;
				}
			});
		}else{
			analysicWifiMasterKeyLoginSuccess(map) ;
		}
	}


	/**
	 * Mirrors afterWifiMasterKeyLoginSuccess for the password login, with the flag set to false.
	 * It also re-enables the button that startAccountLoginTask disabled. The row is saved before
	 * dispatch starts in both branches.
	 */
	private void afterAccountLoginSuccess(final Map<String, Object> map) {
		PrefsCache.setBoolean(context, 
				"CACHE_IS_WIFI_MASTER_KEY_LOGIN", 
				false) ;
		AppUtil.setButtonEnabled(context, btnLogin) ;
		ToastDialog dialog = null ;
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false)){
			dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success)) ;
		}
		if(dialog!=null){
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					analysicsAccountLoginSuccess(map) ;
					dispatchTokenToRouters() ;
				}
			});
		}else{
			analysicsAccountLoginSuccess(map) ;
			dispatchTokenToRouters() ;
		}
	}

	/**
	 * The flag is written before the dialog shows. The home page opens only when the user
	 * dismisses the dialog.
	 */
	private void afterRouterBindSuccess() {
		PrefsCache.setBoolean(context, 
				"CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", 
				true) ;
		AppUtil.showCustomDialog(context, 
				AppUtil.getStringRes(context, R.string.alert_auto_bind_success_response))
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				jumpToHomePage() ;
			}
		}) ;
	}
	
	private void handleRouterUcodeInfoGetTaskFailure(Map<String, Object> map) {
		AppUtil.showResponseError(context, 
				map, 
				AppUtil.getStringRes(context, R.string.alert_auto_bind_failure)) ;
	}

	private void handleRouterLoginTaskFailure(Map<String, Object> map) {
		AppUtil.showResponseError(context, 
				map, 
				AppUtil.getStringRes(context, 
						R.string.alert_auto_router_login_failure_response)) ;
	}
	private void handleRouterBindTaskFailure(Map<String, Object> map) {
		AppUtil.showResponseError(context, 
				map, 
				AppUtil.getStringRes(context, R.string.alert_auto_bind_failure_response)) ;
	}
	
	/**
	 * Dismisses the loading dialog without a dismiss listener, so afterDispatchTokenToRouter does
	 * not run after a failed dispatch.
	 */
	private void handleDispatchTokenToRouterTaskFailure(Map<String, Object> map) {
		AppUtil.dismissDialog(loading) ;
		AppUtil.showResponseError(context, 
				map, 
				AppUtil.getStringRes(context, R.string.alert_sync_failure_response)) ;
	}
	/**
	 * Passes null as the fallback message, so the text shown depends on what showResponseError
	 * does with the map.
	 */
	private void handleAccountLoginTaskFailure(Map<String, Object> map) {
		AppUtil.setButtonEnabled(context, btnLogin) ;
		AppUtil.showResponseError(context, map, null) ;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent) ;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs before pageExit.
		super.onBackPressed();
		pageExit() ;
	}
	

	@Override
	protected void onDestroy() {
		// mApi is set only after the code-login button is used, so the null check guards b().
		if(mApi!=null){
			mApi.b() ;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through pageExit and reports the event as consumed; any other item
		// goes to the superclass.
		boolean ret = false ;
		switch (item.getItemId()) {
		case android.R.id.home:
			pageExit() ;
			ret = true ;
			break;
		default:
			ret = super.onOptionsItemSelected(item) ;
			break;
		}
		return ret ;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug(TAG, "requestCode:"+requestCode);
		// Results other than RESULT_OK, and unknown request codes, leave this page open.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_FIND_CLOUD_ACCOUNT_PASSWORD:
			case RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_REGISTER:
			case RequestCodeConstant.CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_ROUTER_LOGIN:
				jumpToHomePage() ;
				break;
			default:
				break;
			}
		}
	}



	/**
	 * Every network error callback shows its message in errorLayer. Only a LoginTask re-enables
	 * the login button, since only startAccountLoginTask disables it.
	 */
	@Override
	public void onNoneWifiError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, 
				AppUtil.getStringRes(context, R.string.none_wifi_error)) ;
		if(asyncTask instanceof LoginTask){
			AppUtil.setButtonEnabled(context, btnLogin) ;
		}
	}

	/**
	 * Intentionally empty: a not-logged-in error from any task produces no message or state change
	 * here.
	 */
	@Override
	public void onNoneLoginError(AsyncTask asyncTask) {
	}

	@Override
	public void onNetworkOfflineError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error)) ;
		if(asyncTask instanceof LoginTask){
			AppUtil.setButtonEnabled(context, btnLogin) ;
		}
	}

	@Override
	public void onConnectTimeoutError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error)) ;
		if(asyncTask instanceof LoginTask){
			AppUtil.setButtonEnabled(context, btnLogin) ;
		}
	}

	/**
	 * No message is shown for an interrupted request. Only the login button state is restored.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask asyncTask, Exception e) {
		if(asyncTask instanceof LoginTask){
			AppUtil.setButtonEnabled(context, btnLogin) ;
		}
	}



	/**
	 * Clears any earlier error tip, then advances the chain by the class of the finished task. The
	 * task that finished decides what starts next.
	 */
	@Override
	public void onSuccess(AsyncTask asyncTask, Map<String, Object> map) {
		AppUtil.hideTipMessage(errorLayer);
		if(asyncTask instanceof LoginTask){
			afterAccountLoginSuccess(map) ;
		}else if (asyncTask instanceof DispatchTokenToRouterTask) {
			// The listener is attached before the delayed dismissal, so afterDispatchTokenToRouter
			// runs only after the loading dialog has actually closed.
			loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					afterDispatchTokenToRouter() ; 
				}
			});
			AppUtil.dismissDialogDelayed(context, loading) ;
		} else if (asyncTask instanceof BindRouterTask) {
			afterRouterBindSuccess() ; 
		} else if (asyncTask instanceof LoginTask2) {
			formatLoginResponse(map) ;
			unbindCurrentRouter();
		} else if (asyncTask instanceof GetUcodeTask) {
			analysicsUcodeInfo(map) ;
		} else if (asyncTask instanceof WifiMasterKeyLoginTask) {
			afterWifiMasterKeyLoginSuccess(map) ;
		}else if (asyncTask instanceof UnbindRouterTask) {
			startRouterBindTask() ;
		}
	}

	/**
	 * Requires a cached server cookie. Without one, no task starts and the auto-bind chain ends
	 * here. The router id is the stored ucode, and the cloud token is the cookie without its
	 * "token=" prefix. Any exception is printed and also ends the chain.
	 */
	private void unbindCurrentRouter() {
		try {
			try {
				String routerToken = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null) ;
				if(routerToken!=null){
					CloudAccountInfo info = CloudAccountInfo.findOnlineAccount() ;
					Map<String, Object> params = new HashMap<>() ;
					params.put("rid", PrefsCache.getString(context, "CURRENT_UCODE", "")) ;
					params.put("username", info.getUsername()) ;
					params.put("imei", AppUtil.getDeviceId(context)) ;
					params.put("cloudToken", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "").substring("token=".length())) ;
					UnbindRouterTask task = new UnbindRouterTask(context) ;
					task.setCallback(this) ;
					task.setShowDialog(false) ;
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Most failures show an error and end the chain. A failed unbind, though, still goes on to
	 * startRouterBindTask, just as a successful one does.
	 */
	@Override
	public void onFailure(AsyncTask asyncTask, Map<String, Object> map) {
		if(asyncTask instanceof LoginTask){
			handleAccountLoginTaskFailure(map) ;
		}else if (asyncTask instanceof DispatchTokenToRouterTask) {
			handleDispatchTokenToRouterTaskFailure(map) ; 
		} else if (asyncTask instanceof BindRouterTask) {
			handleRouterBindTaskFailure(map) ; 
		} else if (asyncTask instanceof LoginTask2) {
			handleRouterLoginTaskFailure(map) ; 
		} else if (asyncTask instanceof GetUcodeTask) {
			handleRouterUcodeInfoGetTaskFailure(map) ; 
		} else if (asyncTask instanceof WifiMasterKeyLoginTask) {
			analysicsWifiMasterKeyLoginFailure(map) ; 
		}else if (asyncTask instanceof UnbindRouterTask) {
			startRouterBindTask() ;
		}
		
	}
	
	
}
