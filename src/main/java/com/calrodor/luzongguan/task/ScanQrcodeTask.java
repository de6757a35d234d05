/*
 * Submits scanned QR-code login data to the cloud server. The first parameter map is POSTed as
 * JSON with the stored server cookie, and the response map is dispatched to the callback directly
 * when the task finishes, with no dialog. Errors are reported from the background step through
 * dispatchError, after which a null result is still dispatched.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交扫码登录的二维码信息
 * 
 */
public class ScanQrcodeTask extends BaseNetworkTask<Map<String, Object>, Object> {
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

	public ScanQrcodeTask(Context context) {
		this.context = context;
	}

	protected void notifyResult(Map<String, Object> params) {
		super.onPostExecute(params);
		// The callback is read here, so setCallback must be called before the task completes.
		dispatchResult(this, params, callback);
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "https://%s/api/user/qrlogin/scanQrcode";
			String url = String.format(urlFormat, "cloud.example");

			Map<String, Object> headers = new HashMap<String, Object>();
			// Sends an empty cookie when none is stored.
			headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}
}
