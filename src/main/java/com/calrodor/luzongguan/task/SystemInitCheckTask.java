/*
 * Asks the local gateway over HTTP whether system initialisation has finished and passes the
 * response map to a ResultCallback. The GET carries no headers and sends no cookie. doInBackground
 * performs the request, and onPostExecute routes its return value through deliverResult to
 * dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

public class SystemInitCheckTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public SystemInitCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/system_init_finished", AppUtil.getGatewayAddress(context));
                result = InternetUtil.doGet(context, url, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                // The error is reported here and leaves result null, which deliverResult still
                // dispatches afterwards.
                dispatchError(e, this, listener);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        dispatchResult(this, result, listener);
    }
}
