/*
 * Queries the router, during the setup guide, for the line status of its WAN port with a bare GET
 * to the gateway, and passes the reply to formatResponse. There is no cookie, no dialog and no
 * retry, so the listener gets a single answer, or null after an exception.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

/**
 * 获取向导页面 接口线路状态信息
 */
public class GuideWanCheckPortLineStatusInfoGetTask extends BasicTask {

	private static final String TAG = "GuideWanCheckPortLineStatusInfoGetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideWanCheckPortLineStatusInfoGetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		
		formatResponse(GuideWanCheckPortLineStatusInfoGetTask.this, response, listener);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/guide/wan/check_wan_port_line_status", AppUtil.getGatewayAddress(context));
				// Both the header map and the parameter map are null, so the request carries
				// neither.
				response = InternetUtil.doGet(context, uri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		
		return response;
	}

}
