/*
 * Notifies the gateway's system_init_finished endpoint with a plain GET and passes the response to
 * formatResponse along with the listener. The request sends no headers and no cookie. No dialog is
 * shown, and execute parameters are not read.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

public class NoticeSystemInitFinishedTask extends BasicTask {
    private static final String TAG = "NoticeSystemInitFinishedTask";

    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public NoticeSystemInitFinishedTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(this, response, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;

        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/system_init_finished",
                        AppUtil.getGatewayAddress(context));

                // The header and parameter maps are both null, unlike the cookie-bearing gateway
                // calls. An exception here leaves result null for onPostExecute.
                result = InternetUtil.doGet(context, url, null, null);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

        return result;
    }

}
