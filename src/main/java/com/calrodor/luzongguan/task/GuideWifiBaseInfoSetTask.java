/*
 * Posts the Wi-Fi base settings entered in the setup guide to the router as JSON and forwards the
 * reply to formatResponse, with no dialog and no cookie header.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

/**
 * 向导页设置路由器的wifi基本信息
 */
public class GuideWifiBaseInfoSetTask extends BasicTask {

	private static final String TAG = "GuideWifiBaseInfoSetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideWifiBaseInfoSetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		
		formatResponse(GuideWifiBaseInfoSetTask.this, response, listener);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/guide/wifi/base_info_set", AppUtil.getGatewayAddress(context));
				// params[0] is the payload; if execute was called with no argument, the index
				// fails inside the try and is dispatched like a network error, leaving response
				// null.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, null, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			} 
		}
		
		return response;
	}
}
