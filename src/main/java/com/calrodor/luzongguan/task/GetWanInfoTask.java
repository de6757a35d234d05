/*
 * Fetches the gateway's general WAN information with a single GET that carries the session cookie,
 * without any dialog. doInBackground delegates to fetchWanInfo, which sends any exception to
 * dispatchError and returns null. onPostExecute casts the returned object and routes it through
 * onResult to dispatchResult with the listener from setListener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class GetWanInfoTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetWanInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchWanInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }


    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is invoked explicitly; the plain call would re-enter this class's
        // override.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    protected Map<String, Object> fetchWanInfo(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, the request is skipped and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/get_info", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The response map is returned as InternetUtil produced it; params is ignored.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
