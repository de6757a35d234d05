/*
 * Fetches the gateway's WAN port line status with a single GET that carries the session cookie,
 * and passes the raw response map to the listener. doInBackground calls checkWanPortLineStatus,
 * which reports any exception to dispatchError and then returns null. onPostExecute casts the
 * result and routes it through onResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckWanPortLineTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public CheckWanPortLineTask(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is called explicitly so that this class's override is not entered
        // again.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return checkWanPortLineStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    protected Map<String, Object> checkWanPortLineStatus(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is cancelled before this point, no request is sent and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/check_wan_port_line_status", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The map from InternetUtil.doGet is returned unparsed, and params is not used.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
