/*
 * Runs the "me" tab menu: account login, registration, password change, router unbinding, push
 * settings, scan login and logout. onMenuClick sends each tap to an opener, and most openers first
 * check the cached internet-access flag. refresh shows the username, sets which cells are visible
 * from the login state, and, if the router check passes, posts a delayed PushMqttSwitchTask. That
 * task reports back through the ResultCallback methods here, which fill messagePushConfig and the
 * push status label. Logout goes through a bottom dialog whose confirm button sends the logout
 * request, clears the local cookie, account and router state, and shows a toast; dismissing the
 * toast returns to MainActivity.
 */
package com.calrodor.luzongguan.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.AppAboutActivity_;
import com.calrodor.luzongguan.activity.CloudAccountPasswordUpdateActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.activity.MessagePushConfigActivity_;
import com.calrodor.luzongguan.activity.RegistBeforeActivity_;
import com.calrodor.luzongguan.activity.RouterUnbindActivity_;
import com.calrodor.luzongguan.activity.ScanLoginActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.MessagePushConfigInfo;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.task.BaseNetworkTask.ResultCallback;
import com.calrodor.luzongguan.task.LogoutTask;
import com.calrodor.luzongguan.task.PushMqttSwitchTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomAlertDialog.BottomAlertListener;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_me)
public class MainMeTabFragment extends BaseFragment 
	implements ResultCallback, BottomAlertListener{
	
	@ViewById(R.id.has_new_version)
	View newVersionBadge;
	@ViewById(R.id.push_status)
	TextView pushStatus;
	@ViewById(R.id.tip_layer)
	ViewGroup tipLayer;
	@ViewById(R.id.user_group_tip)
	TextView userGroupTip;
	@ViewById(R.id.cell_message_push)
	ViewGroup messagePushCell;
	@ViewById(R.id.cell_unbind)
	ViewGroup unbindCell;
	@ViewById(R.id.cell_update_password)
	ViewGroup updatePasswordCell;
	@ViewById(R.id.cell_regist_account)
	ViewGroup registAccountCell;
	@ViewById(R.id.cell_login_account)
	ViewGroup loginAccountCell;
	
	/**
	 * Set only by applyPushConfig after a PushMqttSwitchTask succeeds. It stays null until then
	 * and is handed unchanged to the push config screen.
	 */
	private MessagePushConfigInfo messagePushConfig;
	
	@Click({R.id.cell_scan_login, R.id.cell_regist_account, R.id.cell_login_account, R.id.cell_update_password,
		R.id.cell_unbind, R.id.cell_message_push, R.id.cell_feedback, R.id.cell_about_us, R.id.btn_logout})
	void onMenuClick(View btn){
		// A view reaches this switch only if its id is also listed in the @Click array above.
		switch (btn.getId()) {
		case R.id.cell_scan_login:
			openScanLogin();
			break;
		case R.id.cell_regist_account:
			openRegistAccount();
			break;
		case R.id.cell_login_account:
			openLoginAccount();
			break;
		case R.id.cell_update_password:
			openUpdatePassword();
			break;
		case R.id.cell_unbind:
			openRouterUnbind();
			break;
		case R.id.cell_message_push:
			openMessagePushConfig();
			break;
		case R.id.cell_feedback:
			showFeatureUnavailable();
			break;
		case R.id.cell_about_us:
			openAboutUs();
			break;
		case R.id.btn_logout:
			onLogout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("MainMeTabFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("MainMeTabFragment");
	}
	
	private void openScanLogin(){
		// Here a non-empty stored server cookie counts as logged in, while updateAccountViews also
		// requires an online account with status 1.
		final String cookie = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
		
		if(TextUtils.isEmpty(cookie)){
			AppUtil.showCustomDialogWithDefaultDelay(context, 
					AppUtil.getStringRes(context, R.string.alert_cloud_account_none_login));
			return;
		}
		
		startActivity(new Intent(context, ScanLoginActivity_.class));
	}
	
	private void onLogout() {
		showLogoutDialog();
	}

	private void openMessagePushConfig() {
		// The flag defaults to false, so if it was never stored the screen is blocked and an error
		// alert is shown.
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)){
			AppUtil.showCustomDialogWithDefaultDelay(context,
					AppUtil.getStringRes(context, R.string.status_connect_error));
			return;
		}
		
		Intent intent = new Intent(context, MessagePushConfigActivity_.class);
		// This may be null if the delayed push fetch has not succeeded yet.
		intent.putExtra("config", messagePushConfig);
		startActivity(intent);
	}

	
	private void openAboutUs() {
		startActivity(new Intent(context, AppAboutActivity_.class));
	}

	private void showFeatureUnavailable(){
		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.function_in_developing));
	}

	private void openRegistAccount(){
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)){
			AppUtil.showCustomDialogWithDefaultDelay(context,
					AppUtil.getStringRes(context, R.string.status_connect_error));
			return;
		}
		// The request code lets the result from this screen be told apart from the other screens
		// this fragment starts for a result.
		startActivityForResult(new Intent(context, RegistBeforeActivity_.class), RequestCodeConstant.HOME_CALLBACK_FROM_REGISTER);
	}

	private void openLoginAccount(){
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)){
			AppUtil.showCustomDialogWithDefaultDelay(context,
					AppUtil.getStringRes(context, R.string.status_connect_error));
			return;
		}
		
		AppUtil.gotoCloudLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	private void openUpdatePassword(){
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)){
			AppUtil.showCustomDialogWithDefaultDelay(context, 
					AppUtil.getStringRes(context, R.string.status_connect_error));
			return;
		}
		startActivityForResult(new Intent(context, CloudAccountPasswordUpdateActivity_.class), RequestCodeConstant.HOME_CALLBACK_FROM_CLOUD_ACCOUNT_PASSWORD_UPDATE);
	}
	
	private void openRouterUnbind(){
		if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)){
			AppUtil.showCustomDialogWithDefaultDelay(context, 
					AppUtil.getStringRes(context, R.string.status_connect_error));
			return;
		}
		startActivityForResult(new Intent(context, RouterUnbindActivity_.class), RequestCodeConstant.HOME_CALLBACK_FROM_ROUTER_UNBIND);
	}
	
	private void showLogoutDialog() {
		try{
			BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
			
			dialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_cloud_account_logout));
			dialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_cloud_account_logout));
			
			dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
			// Both buttons are highlighted. Button 1 (cancel) runs the empty doBtn1Click, and
			// button 2 (confirm) runs doBtn2Click, which performs the logout.
			dialog.setBtn1Highlight(true);
			dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
			dialog.setBtn2Highlight(true);
			
			dialog.setListener(this);
			
			dialog.show();
			
			dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
			AppUtil.setDialogBottomFullWidth(context, dialog);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void refresh(){
		// Order matters: fetchPushConfig later reads messagePushCell's visibility, which
		// updateAccountViews sets, so the visibility update must come before the push check is
		// scheduled.
		showUsername();
		
		updateAccountViews();
		
		// The push check is scheduled only when checkRouterStatus returns true for the tip layer.
		if(AppUtil.checkRouterStatus(context, tipLayer)){
			scheduleDelayedPushCheck();
		}
	}
	
	private void showUsername(){
		try{
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
			String text = AppUtil.getStringRes(context, R.string.user_group_tip);
			// If there is no online account, info is null, the exception is caught, and the label
			// keeps its previous text.
			userGroupTip.setText(String.format(text, info.getUsername()));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void scheduleDelayedPushCheck(){
		// The delay comes from the action_delay integer resource. fetchPushConfig checks its
		// conditions again when it runs, because login or network state may change during the
		// delay.
		final int delayTime = getResources().getInteger(R.integer.action_delay);
		MainHandler.getInstance().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				fetchPushConfig();
			}
		}, delayTime);
	}
	
	private void fetchPushConfig(){
        try{
			// The cell is visible only when logged in, so logged-out users never start a push
			// config request.
			if(messagePushCell.getVisibility() != View.VISIBLE)
				return;
			
			if(!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false))
				return;
			
			PushMqttSwitchTask task = new PushMqttSwitchTask(context);
			// The task's result comes back to this fragment's onSuccess, onNoneLoginError and
			// error callbacks.
			task.setListener(this);
	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void updateAccountViews(){
		try{
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
			
			newVersionBadge.setVisibility(
					PrefsCache.getBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", false)?View.VISIBLE:View.GONE);
			
			boolean hasLogined = !TextUtils.isEmpty(
					PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null));
			// Logged in requires all three: a cookie, an online account record, and status 1. For
			// example, a cookie with status 0 gives false, so unbind and push are hidden and login
			// and register are shown.
			hasLogined = hasLogined && (info != null) && (info.getStatus() == 1);
			
			unbindCell.setVisibility(hasLogined?View.VISIBLE:View.GONE);
			
			messagePushCell.setVisibility(hasLogined?View.VISIBLE:View.GONE);
			// The password cell is hidden when the user is logged out, and also when logged in
			// with CACHE_IS_WIFI_MASTER_KEY_LOGIN true.
			updatePasswordCell.setVisibility(
					(!hasLogined || PrefsCache.getBoolean(context, "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false))?View.GONE:View.VISIBLE);
			loginAccountCell.setVisibility(hasLogined?View.GONE:View.VISIBLE);
			registAccountCell.setVisibility(hasLogined?View.GONE:View.VISIBLE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void clearCloudAccountStatus(){
		try{
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
			
			Map<String, Object> params = new HashMap<String, Object>();
			// Setting status to 0 makes the status == 1 test in updateAccountViews fail
			// afterwards.
			params.put("status", 0);
			
			CloudAccountInfo.updateCloudAccount(params, info.getId());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void clearRouterStatus(){
		try{
			// The router is looked up by the ucode of GlobalAttributes' current router. If any
			// lookup yields null, the exception is caught and no router is updated.
			SSRPRouter router = SSRPRouter.findRouterByUcode(GlobalAttributes.Attribute.currentRouter.getUcode());
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("status", 0);
			
			SSRPRouter.updateRouter(params, router.getId());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setOnDismissLogout(ToastDialog dialog){
		// A null dialog means no dismiss hook is set, so no navigation follows the logout.
		if(dialog == null)
			return;
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// MainActivity is started first, and then the shared home activity's logout() is
				// called.
				goToMainActivity();
				CalroDorApplication.homeActivity.logout();
			}
		});
	}
	
	private void goToMainActivity(){
		startActivity(new Intent(context, MainActivity_.class));
	}
	
	private void openHomeDialog(){
		// While hasDialogTopInHome is set, a login-required error does not open cloud login.
		if(!CalroDorApplication.hasDialogTopInHome){
			AppUtil.gotoCloudLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
		}
	}
	
	private void applyPushConfig(Map<String, Object> ret){
		try{
			// The response map is converted to MessagePushConfigInfo, and isAllowPush picks the
			// opened or not-opened label.
			messagePushConfig = AppUtil.fromMapResponseBody(ret, MessagePushConfigInfo.class);
			if(messagePushConfig.isAllowPush()){
				pushStatus.setText(AppUtil.getStringRes(context, R.string.status_message_push_opened));
			}else{
				pushStatus.setText(AppUtil.getStringRes(context, R.string.status_message_push_none_open));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void doBtn1Click(Object param) {
	}
	
	@Override
	public void doBtn2Click(Object param) {
		try{
			// The cookie is read before it is cleared below, because the logout request is built
			// with it.
			final String cookie = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "");
			
			//服务器请求退出，清除本地数据
			requestLogout(cookie);

			// Local state is cleared right after the request starts, without waiting for the
			// server to reply.
			PrefsCache.setString(context, "CACHE_SERVER_COOKIE", null);
			PrefsCache.removeByKeyPart(context, "CACHE_COOKIE");
			
			// Account status is reset first, then router status, then the app's cached status
			// flags.
			clearCloudAccountStatus();
			clearRouterStatus();
			AppUtil.resetCacheStatus(context);
			
			int text = R.string.alert_cloud_account_logout_success;
			// showCustomDialog returns the toast dialog, and setOnDismissLogout hooks the
			// post-logout navigation onto it.
			ToastDialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, text));
			
			setOnDismissLogout(dialog);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void requestLogout(String cookie) {
		// No listener is set on this task, so its outcome is not seen by this fragment.
		new LogoutTask(context, cookie).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onFailure(AsyncTask request, Map<String, Object> ret) {
	}

	@Override
	public void onSuccess(AsyncTask request, Map<String, Object> ret) {
		// Any successful task hides the tip layer, but only PushMqttSwitchTask results update the
		// push config.
		AppUtil.hideTipMessage(tipLayer);
		if(request instanceof PushMqttSwitchTask){
			applyPushConfig(ret);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask request) {
		// Only the push task's login-required error leads to the login screen.
		if(request instanceof PushMqttSwitchTask){
			openHomeDialog();
		}
	}

	@Override
	public void onInterruptedIOException(AsyncTask request, Exception exception) {
		//ignor
	}

	@Override
	public void onNoneWifiError(AsyncTask request) {
		// Network errors show a message in tipLayer, while onFailure and interrupted I/O leave the
		// screen unchanged.
		AppUtil.showTipMessage(tipLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask request) {
		AppUtil.showTipMessage(tipLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask request) {
		AppUtil.showTipMessage(tipLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}
}
