/*
 * Posts a guest Wi-Fi configuration, taken from the first execute argument, as JSON to the router
 * at the gateway address, with the session cookie from AppUtil. No progress dialog is shown, and
 * onPostExecute passes the response straight to the inherited formatResponse.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 访客网络设置
 */
public class GuestNetworkConfigSetTask extends BasicTask {

	private static final String TAG = "GuestNetworkConfigSetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuestNetworkConfigSetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		
		formatResponse(GuestNetworkConfigSetTask.this, response, listener);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... body) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				// The router is reached over plain HTTP at whatever address getGatewayAddress
				// reports for the current network.
				String uri = String.format("http://%s/api/wifi/set_config_guest", AppUtil.getGatewayAddress(context));
				
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, body[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, response stays null; after the exception is reported here, that null
				// is what onPostExecute passes on to formatResponse.
				exceptionDispatch(e, this, listener);
			} 
		}
		
		return response;
	}

}
