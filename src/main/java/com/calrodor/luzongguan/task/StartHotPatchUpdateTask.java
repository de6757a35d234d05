/*
 * Tells the gateway to start applying the downloaded patch with a cookie-bearing GET; the execute
 * arguments are not used and no dialog is shown. notifyResult passes the result straight to
 * callback.onSuccess rather than through dispatchResult. So any result that reaches notifyResult,
 * including null after a failure, is delivered as onSuccess.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开始更新补丁
 * 
 */
public class StartHotPatchUpdateTask extends BaseNetworkTask<Map<String, Object>, Object> {
	private Context context;
	private ResultCallback callback;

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

	public StartHotPatchUpdateTask(Context context) {
		this.context = context;
	}

	protected void notifyResult(Map<String, Object> params) {
		super.onPostExecute(params);
		// callback must be set before completion, since it is used without a null check.
		callback.onSuccess(this, params);
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "http://%s/api/system/hot_patch/start_update";
			String url = String.format(urlFormat, AppUtil.getGatewayAddress(context));

			Map<String, Object> headers = new HashMap<String, Object>();
			headers.put("Cookie", AppUtil.getCookieHeader(context));
			result = InternetUtil.doGet(context, url, headers, null);
		} catch (Exception e) {
			e.printStackTrace();
			// This reports the failure, and then onSuccess still receives null.
			dispatchError(e, this, callback);
		}

		return result;
	}
}
