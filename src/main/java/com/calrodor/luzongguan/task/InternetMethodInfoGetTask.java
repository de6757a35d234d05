/*
 * Asks the router which internet connection type its WAN side uses, retrying while the answer is
 * still pending, and passes the final reply to formatResponse without a dialog.
 * checkWanInternetType does the GET; on a JSON code of 1 or 99 it sleeps for the action_delay
 * resource and calls itself again.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测外网上网方式
 */
public class InternetMethodInfoGetTask extends BasicTask {

	private static final String TAG  = "InternetMethodInfoGetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public InternetMethodInfoGetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		
		formatResponse(InternetMethodInfoGetTask.this, response, listener);
	}
	
	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... params) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				response = checkWanInternetType();
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		
		return response;
	}
	
	
	/**
	 * Each retry is a nested call, so the call depth grows by one for every reply with code 1 or
	 * 99: two pending replies followed by a settled one mean three requests and three frames.
	 * Cancellation is only checked before the sleep, so a cancel that arrives during it still
	 * allows one more request, and that reply is returned.
	 */
	private Map<String, Object> checkWanInternetType() throws IOException, NoneNetworkErrorException,
		InterruptedException, JSONException {
		Map<String, Object> response;
		
		String uri = String.format("http://%s/api/guide/wan/check_internet_type", AppUtil.getGatewayAddress(context));
		response = InternetUtil.doGet(context, uri, null, null);
		
		if (response != null && response.get("responseBody") != null) {
			JSONObject tmpObj = new JSONObject(response.get("responseBody").toString());
			
			if (tmpObj.has("code")) {
				int code = tmpObj.getInt("code");
				
				// 返回码为1或99时延时后重新检测
				if ((code == 1 || code == 99) && !isCancelled()) {
					Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
					response = checkWanInternetType();
				}
			}
		}
		
		return response;
	}
	
}
