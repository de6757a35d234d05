/*
 * Asks the cloud server to send an SMS verification code for registration by POSTing the first
 * parameter map as JSON, with no headers. The response map is dispatched to the callback as soon
 * as the task finishes. A thrown exception is reported through dispatchError, and a null result is
 * still dispatched afterwards.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

/**
 * 发送注册用的短信验证码
 * 
 */
public class SendSmsValidationTask extends BaseNetworkTask<Map<String, Object>, Object> {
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

	public SendSmsValidationTask(Context context) {
		this.context = context;
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "https://%s/api/user/register/sendSmsValidation";
			String url = String.format(urlFormat, "cloud.example");

			// Null headers mean no cookie is sent, unlike the cloud calls that read
			// CACHE_SERVER_COOKIE.
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}

	protected void notifyResult(Map<String, Object> params) {
		super.onPostExecute(params);

		// The callback is read only here and in the catch above, so it must be set before the
		// request runs.
		dispatchResult(this, params, callback);
	}
}
