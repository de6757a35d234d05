/*
 * Fetches client statistics from the cloud API for one ucode, data type, day range and user, then
 * hands the response map to a listener. doInBackground runs request, which builds a GET URL from
 * the six constructor fields and sends the cached server cookie. onPostExecute passes the map to
 * deliverResult, which runs the base onPostExecute before calling dispatchResult. An exception
 * inside request goes to dispatchError, and request then returns null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class ClientStatTask extends BaseNetworkTask<Map<String, Object>, Object> {

    /**
     * Read whenever a result or error is dispatched, so it should be set before the task runs.
     */
    private BaseNetworkTask.ResultCallback listener;

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Map<String, Object>)o);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    private Context context;
    private String ucode;
    private String dataType;
    private String startDay;
    private String endDay;
    private String userId;

    public ClientStatTask(Context context, String ucode, String dataType, String startDay, String endDay, String userId) {
        this.context = context;
        this.ucode = ucode;
        this.dataType = dataType;
        this.startDay = startDay;
        this.endDay = endDay;
        this.userId = userId;
    }

    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A task cancelled before the request starts returns null and makes no network call.
        if (isCancelled())return null;

        try {
            // The fields are inserted into the query string as they are, with no encoding; a null
            // field becomes the text "null".
            String uri = String.format("https://%s/api/stat/clientStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s",
                    "cloud-api.example", ucode, dataType, startDay, endDay, userId);

            Map<String, Object> headers = new HashMap<>();
            // Cloud calls authenticate with the cookie cached in preferences; when none is stored,
            // the header value falls back to the given default.
            headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

            result = InternetUtil.doGet(context, uri, headers, null);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, ClientStatTask.this, listener);
        }

        return result;
    }

    protected void deliverResult(Map<String, Object> result) {
        // The base post-execute step runs first, and only then does the listener see the result; a
        // null result from cancellation or failure is dispatched as well.
        super.onPostExecute(result);

        dispatchResult(ClientStatTask.this, result, listener);
    }

}
