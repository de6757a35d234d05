/*
 * Fetches the gateway's Wi-Fi access-control policy with a single GET that carries the session
 * cookie, without a dialog. doInBackground calls fetchWifiAclPolicy, which reports any exception
 * to dispatchError and then returns null. onPostExecute casts the result and passes it through
 * onResult to dispatchResult with the listener from setListener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class GetWifiAclPolicyTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetWifiAclPolicyTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchWifiAclPolicy(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }


    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is called explicitly, so this class's override is not entered a
        // second time.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    protected Map<String, Object> fetchWifiAclPolicy(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, the request is skipped and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/devices/wifi_acl/get_policy", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The response map is passed on unparsed; params is not used.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
