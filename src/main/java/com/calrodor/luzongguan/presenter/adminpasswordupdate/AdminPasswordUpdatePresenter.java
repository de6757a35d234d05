/*
 * Drives the admin password change screen. doSave checks the form and either publishes the change
 * over MQTT, when remote control is possible, or runs a local AdminPasswordInfoSetTask through the
 * model. A local success stores the new password in the router record and shows a dialog. Closing
 * that dialog starts a quiet RouterLoginTask with the new password, and its success caches the
 * password and cookie, sets RESULT_OK and finishes the activity. MQTT replies reach messageArrived
 * and are kept only if they match rcUriList and are not already in arrivedList. The context must
 * be the AdminPasswordUpdateActivity, because it is cast to it for navigation and finishing.
 */
package com.calrodor.luzongguan.presenter.adminpasswordupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.AdminPasswordUpdateActivity;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.model.adminpasswordupdate.AdminPasswordUpdateModelImpl;
import com.calrodor.luzongguan.model.adminpasswordupdate.IAdminPasswordUpdateModel;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.AdminPasswordInfoSetTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.RouterLoginTask;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.ICalrodorMqttActionListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.view.adminpasswordupdate.AdminPasswordUpdateViewImpl;
import com.calrodor.luzongguan.view.adminpasswordupdate.IAdminPasswordUpdateView;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class AdminPasswordUpdatePresenter implements
		IAdminPasswordUpdatePresenter, BasicTask.OnTaskListener, SangoMsgService.MqttHandlerServiceCallback, ICalrodorMqttActionListener {

	private static final String TAG = AdminPasswordUpdatePresenter.class.getSimpleName();
	//上下文对象
	private Context context;
	//Task任务池
	private List<AsyncTask> taskList;
	//已抵达消息列表
	private List<String> arrivedList = new ArrayList<String>();
	//来源订阅uri
	private List<String> rcUriList = new ArrayList<String>();
	//保存数据实体层
	private IAdminPasswordUpdateModel adminPasswordUpdateModel;
	//view界面层
	private IAdminPasswordUpdateView adminPasswordUpdateView;
	//等待对话框
	private BottomProgressDialog dialog;

	/**
	 * taskList belongs to the caller and receives each task started here. context is later cast to
	 * Activity and AdminPasswordUpdateActivity, so it must be that activity.
	 */
	public AdminPasswordUpdatePresenter(Context context, List<AsyncTask> taskList){
		this.context = context;
		this.taskList = taskList;
		this.adminPasswordUpdateModel = new AdminPasswordUpdateModelImpl();
		this.adminPasswordUpdateView = new AdminPasswordUpdateViewImpl(context);
	}

	/**
	 * Reads new_password from the form, stores it with status 1 on the router found by
	 * CURRENT_UCODE, and prints and ignores any exception.
	 */
	private void updatePasswordForDb() {
		try {
			Map<String, Object> postData = this.adminPasswordUpdateView.formatPostData();
			// Looks the router up by CURRENT_UCODE, while cacheLocalPassword uses CURRENT_ROUTER's
			// ucode.
			SSRPRouter router = SSRPRouter.findRouterByUcode(GlobalAttributes.Attribute.CURRENT_UCODE);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("password", postData.get("new_password").toString());
			map.put("status", 1);
			SSRPRouter.updateRouter(map, router.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示等待框
	 */
	private void showLoadingDialog(String text){
		dialog = AppUtil.showBottomActionDialog(context, text);
	}

	/**
	 * 取消等待框
	 */
	private void dismissLoadingDialog(){
		AppUtil.dismissDialog(dialog);
	}

	/**
	 *
	 * 消息解析
	 */
	private void analysicsMessage(MqttMessage message){
		// A null message is ignored, and a parse error is printed and swallowed.
		if(message != null){
			try {
				String json = message.toString();
				Gson gson = new Gson();
				MessageResponseModel responseMessage = gson.fromJson(json, MessageResponseModel.class);
				BaseResponseModel responseBody = responseMessage.getRes().getBody();

				// Code 0 goes on to per-API dispatch, code 2 sends the user to cloud account
				// login, and any other code shows the server msg when it is not empty.
				switch (responseBody.getCode()) {
				case 0:
					this.dispatchMessage(message, json);
					break;
				case 2:
					this.doCloudAccountLogin();
					break;
				default:
					if(!TextUtils.isEmpty(responseBody.getMsg())){
						AppUtil.showCustomDialog(context, responseBody.getMsg());
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * 跳转云账号登录界面
	 */
	private void doCloudAccountLogin(){
		// The cast fails unless context is an AdminPasswordUpdateActivity, and the result comes
		// back under this request code.
		AppUtil.gotoCloudLogin(this.context, (AdminPasswordUpdateActivity)this.context,
				RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	/**
	 *
	 * 消息分拣
	 */
	private void dispatchMessage(MqttMessage message, String json){
		//路由密码修改
		int index = json.indexOf("/api/auth/modify_password");
		// Only replies whose raw JSON contains the modify_password path are handled, and all
		// others are dropped silently.
		if(index >= 0){
			Gson gson = new Gson();
			MessageResponseModel responseModel = gson.fromJson(message.toString(), MessageResponseModel.class);
			BaseResponseModel responseBody = responseModel.getRes().getBody();

			// A body code of 0 caches the new password. Otherwise the server msg is put into the
			// format string, so the user sees why it failed.
			if(responseBody.getCode() == 0){
				this.cacheLocalPassword();
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_update_admin_password));
			}else{
				String failureMessage = AppUtil.getStringRes(context, R.string.failure_alert_update_admin_password_format);
				String newFailureMessage = String.format(failureMessage, responseModel.getRes().getBody().getMsg());
				AppUtil.showCustomDialog(context, newFailureMessage);
			}
		}
	}

	/**
	 *
	 * 以提交路由器密码登录
	 */
	private void doSlenceLogin(){
		// Logs in again with the password just set, with no loading indicator, and is started only
		// after the success dialog closes.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("password", this.adminPasswordUpdateView.formatPostData().get("new_password"));

			RouterLoginTask routerLoginTask = new RouterLoginTask(this.context);
			routerLoginTask.setOnTaskListener(this);
			routerLoginTask.setShowLoading(false);
			// Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
			// serial executor.
			routerLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

			//加入异步任务池
			this.taskList.add(routerLoginTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 异常分发
	 */
	private void dispatchLogin(AsyncTask task) {
		// Only a not-logged-in error from the save task opens router login, and the same error
		// from the quiet RouterLoginTask is ignored.
		if(task instanceof AdminPasswordInfoSetTask){
			this.adminPasswordUpdateView.enableSaveButton();
			this.doLocalLogin();
		}
	}

	/**
	 *
	 * 跳转至本地登录界面
	 */
	private void doLocalLogin(){
		AppUtil.gotoRouterLogin(this.context, (AdminPasswordUpdateActivity)this.context,
				RequestCodeConstant.ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_ROUTER_LOGIN);
	}

	/**
	 *
	 * 登录成功
	 */
	private void analysicsRouterLoginSuccess(Map<String, Object> successData){
		//缓存本地密码
		this.cacheLocalPassword();
		// The password and cookie are cached before the activity finishes, so the caller sees
		// RESULT_OK with fresh credentials stored.
		this.formatLoginResponse(successData);
		this.delayPageFinish();
	}

	/**
	 *
	 * 密码设置成功后
	 */
	private void analysicsAdminPasswordInfoSetSuccess(){
		this.adminPasswordUpdateView.enableSaveButton();
		// The router record is updated before the dialog, so it holds the new password even if the
		// quiet login later fails.
		this.updatePasswordForDb();

		//提示关闭后重新登录
		ToastDialog toastDialog = AppUtil.showCustomDialog(
				this.context, AppUtil.getStringRes(this.context, R.string.success_alert_update_admin_password));
	    // The quiet login is tied to the dialog closing, so it runs only after the user has seen
	    // the success message.
	    toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				doSlenceLogin();
			}
		});
	}

	/**
	 *
	 * 返回结果并结束界面
	 */
	private void delayPageFinish(){
		((Activity)this.context).setResult(Activity.RESULT_OK);
		((Activity)this.context).finish();
	}

	/**
	 *
	 * 缓存本地密码
	 */
	private void cacheLocalPassword(){
		// Writes the new password to prefs under CACHE_ROUTER_ADMIN_PASSWORD and to the router
		// record found by CURRENT_ROUTER's ucode, without changing status. Any exception is
		// printed and ignored.
		try {
			Map<String, Object> postData = this.adminPasswordUpdateView.formatPostData();
			String password = postData.get("new_password").toString();
			PrefsCache.setString(this.context, "CACHE_ROUTER_ADMIN_PASSWORD", password);
			SSRPRouter router = SSRPRouter.findRouterByUcode(GlobalAttributes.Attribute.CURRENT_ROUTER.getUcode());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("password", password);
			SSRPRouter.updateRouter(map, router.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 缓存登录返回的cookie
	 */
	private void formatLoginResponse(Map<String, Object> successData){
		// Expects successData.responseHeader["Set-Cookie"] to be a list and stores only its first
		// entry. For ucode "abc" the key becomes "CACHE_COOKIE_abc". A missing header or an empty
		// list throws and is swallowed.
		if(successData != null){
			try {
				Map<String, Object> responseHeader = (Map<String, Object>)successData.get("responseHeader");
				List<String> cookieList = (List<String>)responseHeader.get("Set-Cookie");
				String cookie = cookieList.get(0);

				if(!TextUtils.isEmpty(cookie)){
					String key = String.format("%s_%s", "CACHE_COOKIE", GlobalAttributes.Attribute.CURRENT_UCODE);
					PrefsCache.setString(this.context, key, cookie);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * 保存失败
	 */
	private void analysicsAdminPasswordSetFailure(Map<String, Object> exception){
		try {
			this.adminPasswordUpdateView.enableSaveButton();
			Gson gson = new Gson();
			// The failure map's responseBody is parsed as JSON for msg, and if that throws, the
			// catch shows the generic failure text alone.
			BaseResponseModel responseInfo = gson.fromJson(exception.get("responseBody").toString(), BaseResponseModel.class);
			String failureMessage = AppUtil.getStringRes(this.context, R.string.failure_alert_update_admin_password);
			AppUtil.showCustomDialog(this.context, failureMessage + "\n" + responseInfo.getMsg());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.failure_alert_update_admin_password));
		}
	}

	@Override
	public void doSave() {
		boolean is_passed = this.adminPasswordUpdateView.submitCheck();

		// If the form fails its check, nothing is sent and the button stays as it was.
		if(is_passed){
			// The button stays disabled until a success or error callback turns it back on, which
			// blocks double submits.
			this.adminPasswordUpdateView.disableSaveButton();
			boolean canRemoteControl = MatrixCommonUtil.isCanRemoteControl(this.context);

			if(canRemoteControl){
				// rcUriList is passed so this request's uri can be matched against replies in
				// messageArrived. The loading text is shown only through the onSuccess publish
				// callback.
				MatrixCommonUtil.publishMessage(this.context, "/api/auth/modify_password",
						false, true, AppUtil.getStringRes(this.context, R.string.loading_update_admin_password),
						this.adminPasswordUpdateView.formatPostData(), this.getErrorLayer(), this.rcUriList, this);
			}else{
				this.adminPasswordUpdateModel.startAdminPasswordInfoSetTask(this.context, this, this.taskList,
						this.adminPasswordUpdateView.formatPostData());
			}
		}
	}

	@Override
	public void unListenRemoteControl() {
		MatrixCommonUtil.unListenRemoteControl();
	}

	@Override
	public void listenRemoteControl() {
		MatrixCommonUtil.listenRemoteControl(this.context, this);
	}

	@Override
	public ViewGroup getErrorLayer() {
		return this.adminPasswordUpdateView.getErrorLayer();
	}

	@Override
	public void onFailure(
			AsyncTask task,
			Map<String, Object> exception) {
		// Only failures of the save task are handled, so a failed quiet login gives no feedback.
		if(task instanceof AdminPasswordInfoSetTask){
			this.analysicsAdminPasswordSetFailure(exception);
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successData) {
		if(task instanceof AdminPasswordInfoSetTask){
			this.analysicsAdminPasswordInfoSetSuccess();
		}else if(task instanceof RouterLoginTask){
			// Success is routed by task type: the save task leads to the quiet login, and
			// RouterLoginTask leads to caching and finishing.
			this.analysicsRouterLoginSuccess(successData);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		this.dispatchLogin(task);
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// The error dialog is shown for every task type, but the button is re-enabled only for the
		// save task.
		AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.none_wifi_error));
		if(task instanceof AdminPasswordInfoSetTask){
			this.adminPasswordUpdateView.enableSaveButton();
		}
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context , R.string.network_offline_error_alert));
		if(task instanceof AdminPasswordInfoSetTask){
			this.adminPasswordUpdateView.enableSaveButton();
		}
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.connect_timeout_error));
		if(task instanceof AdminPasswordInfoSetTask){
			this.adminPasswordUpdateView.enableSaveButton();
		}
	}

	@Override
	public void connectionLost() {
		// Clears the loading state so the user can try saving again after the broker link drops.
		this.dismissLoadingDialog();
		this.adminPasswordUpdateView.enableSaveButton();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			// The dialog is dismissed and the button re-enabled for every arrival, even messages
			// that the checks below then discard.
			this.dismissLoadingDialog();
			this.adminPasswordUpdateView.enableSaveButton();

			String json = message.toString();
			// Drops messages whose uri is not one this presenter published.
			boolean isOwnedUri = MatrixCommonUtil.checkIsOwnedUri(this.rcUriList, json);
			
			if(isOwnedUri){
				//校验消息是否已抵达
				boolean isAlreadyArrived = MatrixCommonUtil.checkIsMessageAlreadyArrived(this.arrivedList, message);

				if(!isAlreadyArrived){
					this.analysicsMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deliveryComplete() {}

	@Override
	public void serverAlreadyConnected() {}

	@Override
	public void connectServerSuccess() {}

	@Override
	public void connectServerFailure(Throwable throwable) {}

	@Override
	public void subsribeTopicSuccess() {}

	@Override
	public void subscribeTopicFailure() {}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception exception) {
		// An interrupted save task only re-enables the button and shows no message.
		if(task instanceof AdminPasswordInfoSetTask){
			this.adminPasswordUpdateView.enableSaveButton();
		}
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String topic, boolean isShowLoading, String loadingMessage) {
		// The loading dialog is shown only when the publish asked for it, and it is closed on
		// arrival, connection loss or publish failure.
		if(isShowLoading){
			this.showLoadingDialog(loadingMessage);
		}
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		// A failed publish undoes the loading state and shows the generic update failure text.
		this.dismissLoadingDialog();
		this.adminPasswordUpdateView.enableSaveButton();
		AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.failure_alert_update_admin_password));
	}
}
