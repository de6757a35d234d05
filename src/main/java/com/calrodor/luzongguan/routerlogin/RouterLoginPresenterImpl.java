/*
 * Runs the router login screen and reports each network result back through the ResultCallback
 * methods, choosing what to do by task type. Construction starts a silent GetUcodeTask. Its
 * success stores the ucode under CURRENT_UCODE and sets the connected flag, and its failure clears
 * that flag. login() checks the router status and the password, then hands the form's parameters
 * and the shared task list to the reboot runner, with this presenter as the callback. A LoginTask2
 * success saves the password, marks the stored router row connected, caches the cookie under a key
 * built from CURRENT_UCODE and shows a dialog whose dismissal finishes the activity. That key
 * depends on the ucode query having finished first.
 */
package com.calrodor.luzongguan.routerlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterLoginActivity;
import com.calrodor.luzongguan.bean.CommonResponseBean;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.model.reboot.RebootTaskHandler;
import com.calrodor.luzongguan.model.reboot.RebootTaskRunner;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.LoginTask2;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.routerlogin2.RouterLoginView;
import com.calrodor.luzongguan.routerlogin2.RouterLoginViewImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterLoginPresenterImpl implements RouterLoginPresenter,
		BaseNetworkTask.ResultCallback {
	/**
	 * Used for preferences, strings and dialogs, and cast to RouterLoginActivity when the success
	 * dialog is dismissed, so it must be that activity.
	 */
	private Context context;
	/**
	 * Task list supplied by the caller; it is passed on to the runner and is not read here.
	 */
	private List<AsyncTask> tasks;
	private RouterLoginView view;
	private RebootTaskHandler model;

	public RouterLoginPresenterImpl(Context context, List<AsyncTask> tasks) {
		this.context = context;
		this.tasks = tasks;
		model = new RebootTaskRunner();
		view = new RouterLoginViewImpl(context);
		// Runs on the thread-pool executor, so it does not wait behind other AsyncTasks; a login
		// can still start before the ucode has been stored.
		queryUcode();
	}

	private void queryUcode() {
		GetUcodeTask task = new GetUcodeTask(context);
		task.setShowDialog(false);
		task.setCallback(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Does nothing when no ucode is stored or no router row matches it; otherwise it writes the
	 * form's current password and status 1 to that row.
	 */
	private void markRouterConnected() {
		String ucode = PrefsCache.getString(context, "CURRENT_UCODE", null);
		if(ucode != null) {
			SSRPRouter router = SSRPRouter.findRouterByUcode(ucode);
			if(router != null) {
				// Rebuilds the parameters from the view, so the password stored is the one in the
				// form now, not necessarily the one sent.
				Map<String, Object> routerLoginMap = view.buildLoginParams();
				Map<String, Object> updateMap = new HashMap<String, Object>();
				updateMap.put("password", routerLoginMap.get("password"));
				updateMap.put("status", 1);
				SSRPRouter.updateRouter(updateMap, router.getId());
			}
		}
	}
	
	/**
	 * Only the first Set-Cookie value is kept; a missing header map or empty list throws and is
	 * only logged. With ucode "ABC" the key is "CACHE_COOKIE_ABC", and with no stored ucode it is
	 * "CACHE_COOKIE_NONE".
	 */
	private void saveCookie(Map<String, Object> response) {
		if(response != null) {
			try {
				Map<String, Object> responseHeader = (Map<String, Object>) response.get("responseHeader");
				String cookie = ((List<String>)responseHeader.get("Set-Cookie")).get(0);
				if(!TextUtils.isEmpty(cookie)) {
					String key = String.format("%s_%s", "CACHE_COOKIE", PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
					PrefsCache.setString(context, key, cookie);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * All steps share one try, so an exception in an earlier step skips the later ones, including
	 * the success dialog.
	 */
	private void onLoginSuccess(Map<String, Object> response) {
		try {
			//保存路由器密码信息
			view.saveRouterPassword();
			//更新路由器状态到数据库
			markRouterConnected();
			saveCookie(response);
			//显示登录成功提示
			Dialog dialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_login_success));
			// The page is finished only after the user dismisses the dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					((RouterLoginActivity) context).delayPageFinish();
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void onUcodeReceived(Map<String, Object> response) {
		try {
			// The flag is set before parsing, so a body that fails to parse leaves it true while
			// CURRENT_UCODE keeps its old value.
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
			RouterUcodeInfo ucodeInfo = AppUtil.fromMapResponseBody(response, RouterUcodeInfo.class);
			PrefsCache.setString(context, "CURRENT_UCODE", ucodeInfo.getUcode());
			
			// The location is uploaded only after the ucode has been stored without error.
			AppUtil.uploadLastKnownLocation(context);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void clearConnectedFlag() {
		//清空联上路由器标志
		PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
	}
	
	private void showLoginFailure(Map<String, Object> response) {
		try {
			CommonResponseBean responseBean = AppUtil.fromMapResponseBody(response, CommonResponseBean.class);
			// TextUtils.isEmpty also treats a null message as empty, so a response with no message
			// falls back to the generic failure string; a body that fails to parse shows no
			// dialog.
			AppUtil.showCustomDialogWithDefaultDelay(context, TextUtils.isEmpty(responseBean.getMsg()) ? AppUtil.getStringRes(context, R.string.failure_alert_router_login) : responseBean.getMsg());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void login() {
		// Both the router status check and password validation must pass; otherwise nothing is
		// sent.
		if(AppUtil.checkRouterStatus(context, getContainer())) {
			if(view.validatePassword()) {
				// Every LoginTask2 outcome below, except onNoneLoginError, calls
				// disableLoginButton, which pairs with this call.
				view.enableLoginButton();
				
				Map<String, Object> params = view.buildLoginParams();
				model.runReboot(context, this, tasks, params);
			}
		}
	}

	public ViewGroup getContainer() {
		return view.getTipLayer();
	}
	
	@Override
	public void register() {
		view.openRegistPage();
	}
	
	@Override
	public void accountLogin() {
		view.gotoCloudLogin();
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> response) {
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
			showLoginFailure(response);
		} else if(task instanceof GetUcodeTask) {
			clearConnectedFlag();
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> response) {
		// The tip is hidden for any task type, before the result is dispatched.
		AppUtil.hideTipMessage(getContainer());
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
			onLoginSuccess(response);
		} else if(task instanceof GetUcodeTask) {
			onUcodeReceived(response);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// A LoginTask2 reaching this callback gets no handling here.
		if(task instanceof GetUcodeTask) {
			clearConnectedFlag();
		}
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// The tip is shown whatever the task type; only the button state depends on LoginTask2.
		AppUtil.showTipMessage(getContainer(), AppUtil.getStringRes(context, R.string.none_wifi_error));
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
		}
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showTipMessage(getContainer(), AppUtil.getStringRes(context, R.string.status_connect_error));
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
		}
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showTipMessage(getContainer(), AppUtil.getStringRes(context, R.string.connect_timeout_error));
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
		}
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		// No message is shown for an interrupted request, only the button is reset.
		if(task instanceof LoginTask2) {
			view.disableLoginButton();
		}
	}

}
