/*
 * Fetches a registration captcha with a plain GET to a fixed remote host, without a dialog. The
 * request sends no headers and no parameters; the maps given to execute are accepted but never
 * read. onPostExecute passes the map, or null after a cancel or a caught exception, through
 * deliverResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class RegisterCaptchaTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>>{
	private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
	
	public RegisterCaptchaTask(Context context) {
		this.context = context;
	}

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        return doRequest(params);
    }

    protected Map<String, Object> doRequest(Map<String, Object>... params) {
        if (isCancelled()) return null;
        Map<String, Object> result = null;
        try {
            String url = String.format("http://%s/api/user/register/registerCaptcha", "server.example");
			// The header and parameter arguments are both null, so only the URL shapes the
			// request.
			result = InternetUtil.doGet(context, url, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, this, this.callback);
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
    	deliverResult(result);
    }

    protected void deliverResult(Map<String, Object> result) {
    	// The base post-execute step runs before the result reaches the callback.
    	super.onPostExecute(result);
    	dispatchResult(this, result, this.callback);
    }
}
