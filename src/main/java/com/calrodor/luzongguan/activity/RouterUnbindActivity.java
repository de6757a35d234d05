/*
 * Shows the online routers bound to the signed-in cloud account and lets the user unbind one of
 * them. After the views are bound, the toolbar is set up and, after a resource-defined delay, a
 * RouterOnlineListTask fetches the list, but only when a cached internet-access flag is true. A
 * successful response is parsed, routers with a false status are dropped, two bound-status flags
 * are cached, and the rest go into a RouterBindAdapter. Tapping unbind in a row stores that router
 * and opens a confirm dialog. Confirming sends an UnbindRouterTask, and on success the list is
 * reloaded once the toast dialog is dismissed.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.RouterBindAdapter;
import com.calrodor.luzongguan.bean.RouterOnlineInfo;
import com.calrodor.luzongguan.bean.RouterOnlineListInfo;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RouterOnlineListTask;
import com.calrodor.luzongguan.task.UnbindRouterTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Router Unbind page
 */
@EActivity(R.layout.act_unbind_router)
public class RouterUnbindActivity extends BaseActivity implements RouterBindAdapter.OnRouterUnbindListener, BaseNetworkTask.ResultCallback, BottomAlertDialog.BottomAlertListener{
	private static final String TAG = "RouterUnbindActivity";
		
	@ViewById(R.id.tool_bar)
    Toolbar toolBar;
	@ViewById(R.id.title)
    TextView title;
	@ViewById(R.id.nav)
    ViewGroup nav;
	@ViewById(R.id.router_list)
    ListView routerList;
	/**
	 * Latest parsed router list, shared by the parse, filter and display steps; filterRouters
	 * removes entries from it in place before the adapter is built on it.
	 */
	private List<RouterOnlineInfo> onlineList;
	/**
	 * Router picked in the list; onRouterItemUnbind must set it before the dialog message and
	 * startUbindTask read it.
	 */
	private RouterOnlineInfo infoToUnBind;
	
	
	@AfterViews
	void init() {
		initToolbar();
		delayDataTask();
	}
	
	/**
	 * start the data loading task after the configured action delay.
	 */
	private void delayDataTask() {
		// Runs on the main handler after R.integer.action_delay milliseconds, so the first load
		// starts shortly after the page is shown rather than inside init.
		MainHandler.getInstance().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dataTask(true);
			}
		}, getResources().getInteger(R.integer.action_delay));
	}
	
	/**
	 * data loading task
	 * 
	 * @param showDialog show Dialog flag
	 */
	private void dataTask(boolean showDialog) {
		try {
			// When the cached flag is false no request is made, no adapter is set and the list
			// stays empty.
			boolean isAccessInternet = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
			if (isAccessInternet) {
				// Any exception thrown while building or starting the request is caught below and
				// only printed, so the list is simply not loaded.
				CloudAccountInfo cloudAccount = CloudAccountInfo.findOnlineAccount();
				Map<String, Object> reqData = new HashMap<String, Object>();
				reqData.put("username", cloudAccount.getUsername());

				RouterOnlineListTask at = new RouterOnlineListTask(context);
				at.setCallback(this);
				at.setShowDialog(showDialog);
				at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqData);
				// Kept in taskList, inherited from BaseActivity, with the other tasks this page
				// starts.
				taskList.add(at) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * toolbar init
	 */
	private void initToolbar() {
		setSupportActionBar(toolBar);
		// add back button
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_router_unbind));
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onFailure(AsyncTask taskSource, Map<String, Object> data) {
		// A failed unbind shows the server error with no fallback text. A failed list load passes
		// a fallback message about fetching bound routers after an unbind.
		if(taskSource instanceof UnbindRouterTask) {
			AppUtil.showResponseError(context, data, null);
		}else if(taskSource instanceof RouterOnlineListTask) {
			AppUtil.showResponseError(context, data, AppUtil.getStringRes(context, R.string.alert_fetching_bind_routers_failure_after_router_unbind));
		}
	}

	@Override
	public void onSuccess(AsyncTask taskSource, Map<String, Object> data) {
		if(taskSource instanceof RouterOnlineListTask) {
			analysicsRouterList(data);
		}else if(taskSource instanceof UnbindRouterTask) {
			// The reload is tied to the dismissal of this success dialog, so the refreshed list
			// appears only after the user has seen the message.
			ToastDialog d = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_unbind_success));
			delayFetchBoundRouters(d);
		}
	}
	
	private void delayFetchBoundRouters(ToastDialog d) {
		// When showCustomDialog returns null no dismiss listener is set, and the list is not
		// reloaded.
		if(d != null) {
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// false skips the progress dialog for this refresh, unlike the first load,
					// which passes true.
					dataTask(false);
				}
			});
		}
	}
	
	@Override
	public void onNoneLoginError(AsyncTask taskSource) {
		dispatchLogin(taskSource);
	}
	
	/**
	 * Both task types lead to the same cloud login. Tasks of any other type reach neither branch
	 * and nothing happens.
	 */
	private void dispatchLogin(AsyncTask taskSource) {
		if(taskSource instanceof RouterOnlineListTask) {
			doCloudLogin();
		}else if(taskSource instanceof UnbindRouterTask) {
			doCloudLogin();
		}
	}
	
	private void doCloudLogin() {
		// The request code is matched in onActivityResult, which only shows a retry message;
		// nothing is resent automatically.
		AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.ROUTER_UNBIND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	@Override
	public void onNoneWifiError(AsyncTask taskSource) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}
	
	@Override
	public void onNetworkOfflineError(AsyncTask taskSource) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask taskSource) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}
	
	/**
	 * Analysing bound routers response data 
	 * for analysicsRouterList.
	 * 
	 * @param data response data
	 */
	private void analysicsRouterList(Map<String, Object> data) {
		try {
			// Any parse error is printed and the displayed list is left as it was.
			RouterOnlineListInfo listInfo = AppUtil.fromMapResponseBody(data, RouterOnlineListInfo.class);
			onlineList = listInfo.getRouterOnlineList();
			filterRouters();
			showOnlineRouters();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * remove offline routers from onlineList and cache the bound status flags
	 */
	private void filterRouters() {
		// This first flag records whether the server returned any bound routers at all, before
		// offline ones are dropped; the second, at the end, records whether any are still online.
		// Example: 3 returned, 2 with false status gives true and true; all 3 false gives true and
		// false.
		if(onlineList == null || onlineList.isEmpty()) {
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", false);
		}else {
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", true);
			
			// Removal goes through Iterator.remove so the list can be changed while it is being
			// traversed without a ConcurrentModificationException.
			Iterator<RouterOnlineInfo> it = onlineList.iterator();
			while(it.hasNext()) {
				RouterOnlineInfo info = it.next();
				if(!info.isStatus()) {
					it.remove();
				}
			}
		}
		
		if(onlineList == null || onlineList.isEmpty()) {
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false);
		}else{
			PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", true);
		}
	}
	
	/**
	 * Show online routers list.
	 */
	private void showOnlineRouters() {
		try {
			// The adapter gets the filtered list and this activity as its unbind listener, which
			// closes the loop back to onRouterItemUnbind.
			RouterBindAdapter adapter = new RouterBindAdapter(context, onlineList, this);
			routerList.setAdapter(adapter);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRouterItemUnbind(RouterOnlineInfo infoToUnBind) {
		// Stored in a field because the dialog callbacks carry only the string tag set by setData,
		// not the router.
		this.infoToUnBind = infoToUnBind;
		showUbindCurrentRouterDialog();
	}
	
	/**
	 * show current router unbind dialog.
	 * 
	 */
	private void showUbindCurrentRouterDialog() {
		try {
			CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();

			BottomAlertDialog d = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
			// doBtn1Click and doBtn2Click receive this tag but do not check it, so every confirm
			// from a BottomAlertDialog using this listener starts an unbind.
			d.setData("showUbindCurrentRouterDialog");
			d.setShowHtml(true);
			
			d.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_router_unbind));
			// Placeholders are filled in order: router name first, then the account username.
			d.setMessage(String.format(AppUtil.getStringRes(context, R.string.dialog_message_router_unbind), infoToUnBind.getRouterName(), info.getUsername()));
			
			d.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
			d.setBtn1Highlight(true);
			
			d.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
			d.setBtn2Highlight(true);
			
			d.setListener(this);
			d.show();
			d.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
			
			AppUtil.setDialogBottomFullWidth(context, d);

		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancel needs no action in this activity.
	 */
	@Override
	public void doBtn1Click(Object data) {
	}

	@Override
	public void doBtn2Click(Object data) {
		startUbindTask();
	}
	
	/**
	 * start router unbind task.
	 */
	private void startUbindTask() {
		try {
			// The cookie is cached as "token=" followed by the value; the first 6 characters, the
			// length of that prefix, are cut without being checked. Example: "token=abc123"
			// becomes "abc123".
			String cloudToken = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
			if(cloudToken != null) 
				cloudToken = cloudToken.substring("token=".length());
			
			// Null only when no cookie is cached; the user then sees a not-logged-in message and
			// nothing is sent.
			if(cloudToken == null) {
				AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_none_login_for_router_unbind));
			}else {
				CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
				Map<String, Object> reqData = new HashMap<String, Object>();
				// The request carries the router id, the account username, the device id and the
				// stripped token.
				reqData.put("rid", infoToUnBind.getRouterId());
				reqData.put("username", info.getUsername());
				
				reqData.put("imei", AppUtil.getDeviceId(context));
				
				reqData.put("cloudToken", cloudToken);
				
				UnbindRouterTask at = new UnbindRouterTask(context);
				at.setCallback(this);
				at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqData);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the cloud login started by doCloudLogin is handled; the
		// user must tap unbind again.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case RequestCodeConstant.ROUTER_UNBIND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
				AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
				break;
			}
		}
	}

	/**
	 * Interrupted I/O is ignored for both task types.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask taskSource, Exception e) {
	}


}
