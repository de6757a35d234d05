/*
 * Requests wifi key statistics from a remote server rather than the local gateway, using filter
 * values fixed at construction, and passes the response map to a ResultCallback. doInBackground
 * and onPostExecute delegate to the protected executeRequest and deliverResult methods, so the
 * request and delivery steps can be called or overridden separately. No progress dialog is shown.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class WifiKeyStatTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;
    private ResultCallback callback;
    private String ucode;
    private String dataType;
    private String startDay;
    private String endDay;
    private String userId;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public WifiKeyStatTask(Context context, String ucode, String dataType, String startDay,
                           String endDay, String userId) {
        this.context = context;
        this.ucode = ucode;
        this.dataType = dataType;
        this.startDay = startDay;
        this.endDay = endDay;
        this.userId = userId;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        return executeRequest(params);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        deliverResult(result);
    }

    protected Map<String, Object> executeRequest(Map<String, Object>... params) {
        Map<String, Object> resMap = null;
        if (!this.isCancelled()) {
            try {
                // request url
                String url = String.format("https://server.example/api/stat/wifikeyStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s",
                        ucode, dataType, startDay, endDay, userId);

                // 获取session SESSIONID
                Map<String, Object> requestHeader = new HashMap<>();
                // The cookie is read from PrefsCache under CACHE_SERVER_COOKIE, not from AppUtil's
                // gateway cookie like the other tasks here.
                requestHeader.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                resMap = InternetUtil.doGet(context, url, requestHeader, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, callback);
            }
        }
        return resMap;
    }

    protected void deliverResult(Map<String, Object> result) {
        // super.onPostExecute is called here rather than in the override, so a subclass that
        // replaces deliverResult also skips it.
        super.onPostExecute(result);
        dispatchResult(this, result, callback);
    }
}
