/*
 * Submits the admin password form from the setup guide to the router as a JSON POST and forwards
 * the reply to formatResponse. It sends no headers at all, so no session cookie goes with the
 * request, and no progress dialog is shown.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

/**
 * 向导页设置管理员信息
 */
public class GuideAdminInfoSetTask extends BasicTask {

	private static final String TAG = "GuideAdminInfoSetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideAdminInfoSetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		
		formatResponse(GuideAdminInfoSetTask.this, response, listener);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... body) {
		
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/guide/admin/admin_password_set", AppUtil.getGatewayAddress(context));
				// body[0] is the payload; a call with no argument fails inside the try and is
				// dispatched as an error, leaving the response null.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, null, body[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			} 
		}
		
		return response;
	}
	
}
