/*
 * Sends a logout policy to the server as a JSON POST authenticated with the cached server cookie,
 * and reports the outcome to a ResultCallback. The request body is the first map passed to
 * execute. doInBackground performs the call, and onPostExecute routes its return value through
 * deliverResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class LogoutPolicyTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

	private Context context;

	private ResultCallback listener;

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	public LogoutPolicyTask(Context context) {
		this.context = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (!isCancelled()) {
			try {
				// At least one argument is needed. Calling execute with none throws inside the
				// try, which ends in dispatchError and a null result.
				Map<String, Object> requestParams = params[0];
				String url = String.format("https://%s/api/stat/router/setLogoutPolicy", "record.vendor.example");
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
				result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, requestParams);
			} catch (Exception e) {
				e.printStackTrace();
				dispatchError(e, this, listener);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		deliverResult(result);
	}

	protected void deliverResult(Map<String, Object> result) {
		dispatchResult(this, result, listener);
	}
}
