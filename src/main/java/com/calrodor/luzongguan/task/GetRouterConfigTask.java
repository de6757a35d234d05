/*
 * Fetches the current router's configuration from the cloud server with a GET request. The first
 * parameter map is sent as the request parameters, along with the stored server cookie.
 * onPreExecute shows a bottom loading dialog and the background step returns the response map.
 * onPostExecute then hands that map to notifyResult, which waits for the dialog's delayed
 * dismissal before dispatching to the callback, so onPreExecute must have run before notifyResult
 * uses loadingDialog.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前连接路由器的个性化配置信息
 * 
 */
public class GetRouterConfigTask extends BaseNetworkTask<Map<String, Object>, Object> {
	private Context context;
	private ResultCallback callback;
	private BottomProgressDialog loadingDialog;

	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Map<String, Object>) result);
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public GetRouterConfigTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is kept in a field because notifyResult later attaches its dismiss listener
		// to it and dismisses it.
		loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_shop_router_config_fetch));
	}

	protected void notifyResult(final Map<String, Object> params) {
		super.onPostExecute(params);

		// The callback runs from the dismiss listener, so it fires only once the dialog has
		// closed. The listener is attached before the delayed dismissal starts so that it is in
		// place when the dialog goes away.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dispatchResult(GetRouterConfigTask.this, params, callback);
			}
		});
		AppUtil.dismissDialogDelayed(context, loadingDialog);
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "https://%s/api/stat/router/getConfig";
			String url = String.format(urlFormat, "cloud.example");

			Map<String, Object> headers = new HashMap<String, Object>();
			// Uses the cookie saved under CACHE_SERVER_COOKIE, or an empty string when none is
			// stored.
			headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
			result = InternetUtil.doGet(context, url, headers, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// The error is reported from the background step and result stays null, so
			// notifyResult still dispatches a null map afterwards.
			dispatchError(e, this, callback);
		}

		return result;
	}
}
