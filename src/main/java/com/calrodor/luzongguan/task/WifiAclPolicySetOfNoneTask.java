/*
 * Posts a Wi-Fi access-control policy to the gateway's set_policy endpoint as a JSON body taken
 * from the first execute parameter, with no loading dialog. doInBackground sends the POST with the
 * session cookie and returns the response map. onPostExecute hands that map straight to
 * formatResponse for the registered listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class WifiAclPolicySetOfNoneTask extends BasicTask {

    private static final String TAG = "WifiAclPolicySetOfNoneTask";

    private Context context;

    /**
     * Must be set before execution, since it is read both on the error path and when the result is
     * delivered.
     */
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WifiAclPolicySetOfNoneTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);

        formatResponse(this, response, listener);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/devices/wifi_acl/set_policy", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                // Only params[0] is posted. An empty params array throws inside the try, so the
                // error goes to exceptionDispatch and null is returned.
                response = InternetUtil.doPost(
                        context,
                        uri,
                        HttpPostType.JSON,
                        headers,
                        params[0]
                );
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

}
