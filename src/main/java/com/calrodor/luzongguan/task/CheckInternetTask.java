/*
 * Asks the gateway whether its WAN side can reach the internet, and keeps asking until the gateway
 * gives a final answer. doInBackground hands off to requestInternetStatus, which runs the polling
 * loop in queryInternetStatus unless the task is already cancelled. Any exception from the loop is
 * sent to dispatchError and leaves a null result. onPostExecute casts the returned object back to
 * a map and routes it through onResult to dispatchResult, together with the listener given to
 * setListener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInternetTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public CheckInternetTask(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base class's onPostExecute is called explicitly; calling the plain method name here
        // would land in this class's override and loop back into onResult.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return requestInternetStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    /**
     * Returns null in two cases: the task was already cancelled, or some step of the polling
     * threw. In the second case the exception has already gone to dispatchError from inside
     * doInBackground.
     */
    protected Map<String, Object> requestInternetStatus(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                result = queryInternetStatus();
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }

    /**
     * Asks again after each pending answer until the answer is final or the task is cancelled.
     * There is no retry cap.
     */
    private Map<String, Object> queryInternetStatus() throws NoneNetworkErrorException, IOException, InterruptedException, JSONException {
        // The gateway address and the session cookie are read from the context once per run and
        // reused for every round of the loop.
        String url = String.format("http://%s/api/wan/is_internet_available", AppUtil.getGatewayAddress(context));
        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Cookie", AppUtil.getCookieHeader(context));
        Map<String, Object> data;
        boolean pending;
        do {
            // Reset at the start of each round, so only a code of 1 or 99 in this reply leads to
            // another round. A null map, a missing body, a body with no code or any other code
            // ends the loop. For example, replies with codes 99 and then 0: the first reply sleeps
            // and repeats, and the second exits the loop and is returned.
            pending = false;
            data = InternetUtil.doGet(context, url, headers, null);
            if (data != null && data.get("responseBody") != null) {
                JSONObject response = new JSONObject(data.get("responseBody").toString());
                if (response.has("code")) {
                    int code = response.getInt("code");
                    // Codes 1 and 99 mean the result is not final yet: wait and ask again
                    if (code == 1 || code == 99) {
                        // The pause comes from the action_delay integer resource. An interruption
                        // here throws InterruptedException, which ends polling through the catch
                        // in requestInternetStatus.
                        Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
                        pending = true;
                    }
                }
            }
        } while (pending && !isCancelled());
        // Returns the raw map from InternetUtil for the last round, not the parsed JSONObject.
        return data;
    }
}
