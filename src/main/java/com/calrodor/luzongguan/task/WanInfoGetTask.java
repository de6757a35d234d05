/*
 * Reads the general WAN information from the gateway with a single GET and passes the response
 * straight to formatResponse for the listener, without a loading dialog. onPostExecute delivers
 * whatever doInBackground returned, including null after a cancellation or an exception.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class WanInfoGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);

        formatResponse(this, response, listener);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Starts as null and is only replaced by a doGet call that returns, so a cancelled task or
        // a thrown exception yields null.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/wan/get_info", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<String, Object>();
                // Every request carries the cookie from getCookieHeader, and the gateway address
                // is looked up again on each run.
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                response = InternetUtil.doGet(
                        context,
                        uri,
                        headers,
                        null
                );
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are reported through exceptionDispatch here, separately from the null
                // that doInBackground then returns.
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

}
