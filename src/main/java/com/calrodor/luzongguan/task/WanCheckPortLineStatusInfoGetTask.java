/*
 * Reads the WAN port line status from the gateway with one GET that carries the session cookie,
 * then hands the result to the listener. doInBackground builds the URL from the gateway address
 * and returns the raw response map. onPostExecute passes that map to formatResponse with the
 * listener set through setOnTaskListener. No loading dialog is shown.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class WanCheckPortLineStatusInfoGetTask extends BasicTask {

    private static final String TAG = "GuideWanCheckPortLineStatusInfoGetTask";

    private Context context;

    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanCheckPortLineStatusInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);

        formatResponse(this, response, listener);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        // Stays null when the task is already cancelled or the request throws, so null is what
        // doInBackground returns in those cases.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/wan/check_wan_port_line_status", AppUtil.getGatewayAddress(context));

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
