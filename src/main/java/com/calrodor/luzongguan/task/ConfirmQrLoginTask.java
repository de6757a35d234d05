/*
 * Confirms a QR-code login against a fixed remote host rather than the router gateway. doRequest
 * posts the first parameter map as JSON, using the server cookie cached under CACHE_SERVER_COOKIE
 * as the Cookie header. No dialog is involved: onPostExecute goes through deliverResult straight
 * to dispatchResult. A cancelled task or a caught exception gives a null result, and the exception
 * case also calls dispatchError first.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class ConfirmQrLoginTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public ConfirmQrLoginTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        deliverResult(result);
    }

    /**
     * The base post-execute step runs before the callback, so the base class handles the result
     * before the caller does.
     */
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
            String url = String.format("https://%s/api/user/qrlogin/confirmLogin",
                    "server.example");
            Map<String, Object> headerMap = new HashMap<>();

            // When no cookie has been cached, the empty default is sent as the header value.
            headerMap.put("Cookie",
                    PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

            result = InternetUtil.doPost(context, url, HttpPostType.JSON, headerMap, params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, this, this.callback);
        }
        return result;
    }
}
