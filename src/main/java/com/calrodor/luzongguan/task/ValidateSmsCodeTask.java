/*
 * Validates an SMS code for a password reset by posting the first parameter map as JSON to a fixed
 * remote host. No headers are added and no dialog is shown. onPostExecute passes the map, or null
 * after a cancel or a caught exception, through deliverResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class ValidateSmsCodeTask extends BaseNetworkTask<Map<String,Object>,Map<String,Object>> {
	private Context context;
	private ResultCallback callback;
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	public ValidateSmsCodeTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String,Object> result) {
		deliverResult(result);

	}
	
	protected void deliverResult(Map<String,Object> result) {
		// The base post-execute step runs before the callback receives the result.
		super.onPostExecute(result);
		dispatchResult(this, result, callback);
	}

	@Override
	protected Map<String,Object> doInBackground(Map<String,Object>... params) {
		return doRequest(params);
	}

	protected Map<String,Object> doRequest(Map<String,Object>... params) {
		if (isCancelled()) return null;
		Map<String,Object> result = null;
		try {
			String url = String.format("https://%s/api/user/resetpassword/validSmsValidationCode",
                    "server.example");

			result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);			
		} catch(Exception e) {
			e.printStackTrace();
			dispatchError(e, this, this.callback);
		}
		return result;
	}
}
