/*
 * Sends a GET with the session cookie to the gateway's online_upgrade/check_image endpoint. Unlike
 * the sibling tasks, onPostExecute calls the listener's onSuccess directly with the raw response
 * instead of going through formatResponse. Because of this, the listener must be set before
 * execute, and it may receive null when the request failed.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class OnlineUpgradeCheckImageTask extends BasicTask {

    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public OnlineUpgradeCheckImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        // No status check happens here. Interpreting the map, or a null one, is left entirely to
        // onSuccess.
        listener.onSuccess(this, response);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;

        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/online_upgrade/check_image",
                        AppUtil.getGatewayAddress(context));

                Map<String, Object> header = new HashMap<String, Object>();
                header.put("Cookie", AppUtil.getCookieHeader(context));

                result = InternetUtil.doGet(context, url, header, null);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

        return result;
    }

}
