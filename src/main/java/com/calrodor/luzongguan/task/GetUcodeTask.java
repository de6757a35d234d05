/*
 * Reads a code from the router gateway with a GET that sends no headers or extra parameters.
 * doRequest records the inherited startTime and endTime fields around the request, and
 * deliverResult passes the map or null to dispatchResult. The parameters given to execute are
 * passed along but never read.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

public class GetUcodeTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public GetUcodeTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        deliverResult(result);
    }

    protected void deliverResult(Map<String, Object> result) {
        super.onPostExecute(result);
        dispatchResult(this, result, callback);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        return doRequest(params);
    }

    protected Map<String, Object> doRequest(Map<String, Object>... params) {
        if (isCancelled()) return null;
        Map<String, Object> result = null;
        try {
            // Because endTime is set in the finally block, endTime minus startTime covers the
            // request on success and on failure. A cancelled task returns before either field is
            // written.
            startTime = System.currentTimeMillis();

            String url = String.format("http://%s/api/system/getucode_luzongguan", AppUtil.getGatewayAddress(context));
            result = InternetUtil.doGet(context, url, null, null, 5000, 5000);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, this, this.callback);
        } finally {
            endTime = System.currentTimeMillis();
        }
        return result;
    }
}
