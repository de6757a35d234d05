/*
 * Asks the gateway whether the WAN side has internet access, polling until the gateway stops
 * reporting that its check is still running. doInBackground delegates to
 * checkWanIsInternetAvailable, which repeats the cookie-authenticated GET, parses each body as
 * JSON and sleeps between rounds. onPostExecute hands the last response to formatResponse.
 * Exceptions from the request, the parsing or the sleep reach doInBackground's catch, which
 * reports them and returns null.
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

public class WanIsInternetAvailableInfoGetTask extends BasicTask {

    private static final String TAG = "WanIsInternetAvailableInfoGetTask";

    private Context context;

    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanIsInternetAvailableInfoGetTask(Context context) {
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
                response = checkWanIsInternetAvailable();
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

    /**
     * Returns the first response whose code is neither 1 nor 99, or whose body is missing or has
     * no code. For example, codes 1, 1, 0 give three requests and two sleeps, and the third
     * response is returned. The headers built below are reused for every round.
     */
    private Map<String, Object> checkWanIsInternetAvailable()
            throws IOException, NoneNetworkErrorException, InterruptedException, JSONException {
        String uri = String.format("http://%s/api/wan/is_internet_available", AppUtil.getGatewayAddress(context));

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Cookie", AppUtil.getCookieHeader(context));

        Map<String, Object> response;
        boolean polling;
        do {
            polling = false;
            response = InternetUtil.doGet(
                    context,
                    uri,
                    headers,
                    null
            );

            if (response != null && response.get("responseBody") != null) {
                // A body that is not a JSON object, or a code that is not an integer, throws
                // JSONException and ends polling through the caller's catch.
                JSONObject tmpObj = new JSONObject(response.get("responseBody").toString());
                if (tmpObj.has("code")) {
                    int code = tmpObj.getInt("code");
                    // 1 and 99 mean the check is still running: wait and poll again
                    if (code == 1 || code == 99) {
                        // The action_delay value is a sleep in milliseconds. Polling ends on
                        // another code, an exception, or cancellation of the task.
                        Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
                        polling = true;
                    }
                }
            }
        } while (polling && !isCancelled());

        // If the task is cancelled during a round, the loop stops after the sleep and the last
        // in-progress response is returned as is.
        return response;
    }

}
