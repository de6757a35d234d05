/*
 * Logs the user out of the cloud API with a GET carrying the cookie passed to the constructor,
 * then dispatches the response map. doInBackground calls request, and onPostExecute hands the map
 * to deliverResult. Failures go to dispatchError and leave the result null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登陆
 *
 */
public class LogoutTask extends BaseNetworkTask<Map<String, Object>, Object> {

    private BaseNetworkTask.ResultCallback listener;

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Map<String, Object>)o);
    }

    private Context context;
    /**
     * Used verbatim as the Cookie header, unlike the other cloud tasks, which read the cookie from
     * preferences.
     */
    private String cookie;

    public LogoutTask(Context context, String cookie) {
        this.context = context;
        this.cookie = cookie;
    }
    
    protected void deliverResult(Map<String, Object> result) {
        super.onPostExecute(result);

        dispatchResult(LogoutTask.this, result, listener);
    }

  
    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // Cancellation before the request returns null with no network call.
        if (isCancelled())return null;

        try {
            String uri = String.format("https://%s/api/user/login/logout", "cloud-api.example");

            Map<String, Object> headers = new HashMap<String, Object>();
            headers.put("Cookie", cookie);

            // Maps passed to execute are ignored; only the cookie header is sent.
            result = InternetUtil.doGet(context, uri, headers, null);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, LogoutTask.this, listener);
        }

        return result;
    }

}
