/*
 * Sends the flow-warning setting to the cloud server by POSTing the first parameter map as JSON
 * with the stored server cookie. The class keeps no callback and does not override onPostExecute,
 * so it does not deliver the returned map anywhere itself. Failures are passed to dispatchError
 * with a null callback.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置是否进行流量警告
 * 
 */
public class SetFlowWarningMacTask extends BaseNetworkTask<Map<String, Object>, Object> {
	private Context context;

	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		return sendRequest(params);
	}

	public SetFlowWarningMacTask(Context context) {
		this.context = context;
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "https://%s/api/stat/router/setIsFlowWarningMac";
			String url = String.format(urlFormat, "cloud.example");

			Map<String, Object> headers = new HashMap<String, Object>();
			// Sends an empty cookie when none is stored under CACHE_SERVER_COOKIE.
			headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// ignore
			dispatchError(e, this, null);
		}

		return result;
	}
}
