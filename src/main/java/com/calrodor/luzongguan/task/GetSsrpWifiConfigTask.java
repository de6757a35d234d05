/*
 * Reads the gateway's SSRP Wi-Fi configuration with a GET request to the gateway address, carrying
 * the gateway cookie. The response map is passed to the callback as soon as the task finishes,
 * with no loading dialog. A failing request is reported through dispatchError from the background
 * step, and a null result is still dispatched afterwards.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取网关的SSRP WIFI配置信息
 * 
 */
public class GetSsrpWifiConfigTask extends BaseNetworkTask<Map<String, Object>, Object> {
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

	public GetSsrpWifiConfigTask(Context context) {
		this.context = context;
	}

	protected void notifyResult(Map<String, Object> params) {
		super.onPostExecute(params);
		// The callback field is read at this point, so setCallback must be called before the task
		// completes.
		dispatchResult(this, params, callback);
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "http://%s/api/wifi/get_ssrpwifi_config";
			String url = String.format(urlFormat, AppUtil.getGatewayAddress(context));

			Map<String, Object> headers = new HashMap<String, Object>();
			headers.put("Cookie", AppUtil.getCookieHeader(context));
			// Sends no query parameters; any arguments given to execute are ignored.
			result = InternetUtil.doGet(context, url, headers, null);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}
}
