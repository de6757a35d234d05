/*
 * Reads the current Wi-Fi access-control policy from the gateway with a single
 * cookie-authenticated GET. doInBackground builds the URL and headers, performs the request and
 * returns the response map. onPostExecute passes that map, or null after cancellation or an
 * exception, to formatResponse with the listener. No loading dialog is involved, so the listener
 * is called as soon as onPostExecute runs.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class WifiAclPolicyGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WifiAclPolicyGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);

        formatResponse(this, response, listener);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        // Left null when the isCancelled check fails, so no request is sent for a task that is
        // already cancelled.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/devices/wifi_acl/get_policy", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                response = InternetUtil.doGet(
                        context,
                        uri,
                        headers,
                        null
                );
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

}
