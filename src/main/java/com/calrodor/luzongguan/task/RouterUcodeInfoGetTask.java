/*
 * Fetches the router's ucode information with a GET to the gateway address that sends no headers,
 * and logs how long the call took. No dialog is involved. onPostExecute passes the response
 * straight to formatResponse with this task and the listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MatrixLogUtil;

import java.util.Map;

/**
 * 获取路由器ucode信息
 */
public class RouterUcodeInfoGetTask extends BasicTask {
	private static final String TAG = RouterUcodeInfoGetTask.class.getSimpleName();

	private Context context;
	private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }
	
	public RouterUcodeInfoGetTask(Context context) {
		this.context = context;
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

		formatResponse(this, response, listener);
    }

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;
		
        if (!isCancelled()) {
            // startTime and endTime are inherited fields. They are written only when the task was
            // not cancelled.
            startTime = System.currentTimeMillis();

            try {
                String uri = String.format("http://%s/api/system/getucode_luzongguan", AppUtil.getGatewayAddress(context));

                // This call uses the doGet overload that takes two extra int arguments, both 5000,
                // which the other gateway calls do not.
                response = InternetUtil.doGet(context, uri, null, null, 5000, 5000);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            } finally {
                // This runs whether or not the request threw, and logs elapsed milliseconds. For
                // example, a start of 1000 and an end of 1350 log cost time:350.
                endTime = System.currentTimeMillis();

                MatrixLogUtil.DEBUG(TAG, "cost time:" + (endTime - startTime));
            }
        }

        return response;
	}
	
	
}
