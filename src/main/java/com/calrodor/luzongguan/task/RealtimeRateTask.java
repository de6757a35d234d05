/*
 * Reads the router's real-time rate by sending a POST with the stored cookie to the gateway QoS
 * endpoint. doRequest hands the first parameter map to requestRate. When the JSON body carries
 * code 1, requestRate waits for the delay in the integer resource action_delay_1000 and then calls
 * itself again. The background thread therefore keeps polling until a different code arrives, the
 * body is missing, or an exception is thrown. Any round's exception, including an interrupted
 * sleep or an unparsable body, reaches doRequest's catch, which calls dispatchError and returns
 * null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeRateTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public RealtimeRateTask(Context context) {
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
            result = requestRate(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, this, this.callback);
        }
        return result;
    }

    // Polls again after a delay while the router answers with code 1
    private Map<String, Object> requestRate(Map<String, Object> params)
            throws NoneNetworkErrorException, IOException, InterruptedException, JSONException {
        String url = String.format("http://%s/api/qos/realtime_rate", AppUtil.getGatewayAddress(context));
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("Cookie", AppUtil.getCookieHeader(context));

        Map<String, Object> result = InternetUtil.doPost(context, url, HttpPostType.JSON, headerMap, params);
        // A null map, or a map with no responseBody entry, is returned as it is without any
        // parsing.
        if (result != null && result.get("responseBody") != null) {
            JSONObject rssnpObject = new JSONObject(result.get("responseBody").toString());
            // For example, a body of {"code":1} leads to a wait and a new request. A body of
            // {"code":0}, or one with no code key, ends the loop and that map becomes the result.
            if (rssnpObject.has("code") && rssnpObject.getInt("code") == 1) {
                Thread.sleep(context.getResources().getInteger(R.integer.action_delay_1000));
                // isCancelled is checked only before the first request, not between retries, and
                // every retry adds a stack frame.
                result = requestRate(params);
            }
        }
        return result;
    }
}
