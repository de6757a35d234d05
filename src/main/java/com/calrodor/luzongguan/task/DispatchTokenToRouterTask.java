/*
 * Sends a GET with no parameters to the cloud endpoint that dispatches a token to the router,
 * carries the cached server cookie, and forwards the response map to a listener. doInBackground
 * calls request, and onPostExecute calls deliverResult, which runs the base onPostExecute before
 * dispatchResult. An exception goes to dispatchError and leaves the result null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class DispatchTokenToRouterTask extends BaseNetworkTask<Map<String, Object>, Object> {

    private BaseNetworkTask.ResultCallback listener;

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Map<String, Object>)o);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Needed both to read the cookie from preferences and to make the HTTP call.
     */
    private Context context;

    public DispatchTokenToRouterTask(Context context) {
        this.context = context;
    }

    protected void deliverResult(Map<String, Object> result) {
        super.onPostExecute(result);

        dispatchResult(DispatchTokenToRouterTask.this, result, listener);
    }

    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // Cancellation is checked once, before any work; a request already sent is not interrupted
        // here.
        if (isCancelled())return null;

        try {
            String uri = String.format("https://%s/api/rcssrp/dispatchTokenToRouter", "cloud-api.example");

            Map<String, Object> headers = new HashMap<String, Object>();
            headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

            // only header names are logged, the cookie value stays out of the log
            LogUtil.debug("DispatchTokenToRouterTask", "headers:" + headers.keySet());

            // Any maps passed to execute are ignored, so the request carries only the cookie
            // header.
            result = InternetUtil.doGet(context, uri, headers, null);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, DispatchTokenToRouterTask.this, listener);
        }

        return result;
    }

}
