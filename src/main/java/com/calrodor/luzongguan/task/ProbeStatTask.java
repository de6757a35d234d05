/*
 * Loads probe statistics for a user and day range from the server through a GET that carries the
 * cached server cookie, and reports the response to a ResultCallback. The constructor supplies
 * every query value. setListener has to run before execute, since errors and results are both
 * routed to that listener. doInBackground yields the response map or null, and onPostExecute hands
 * it to deliverResult, which calls dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class ProbeStatTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;
    private String ucode;
    private String dataType;
    private String startDay;
    private String endDay;
    private String userId;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ProbeStatTask(Context context, String ucode, String dataType, String startDay, String endDay, String userId) {
        this.context = context;
        this.ucode = ucode;
        this.dataType = dataType;
        this.startDay = startDay;
        this.endDay = endDay;
        this.userId = userId;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                // Values go in as is, without encoding, and a null becomes null. For ucode "abc",
                // dataType "1", startDay "a", endDay "b" and userId "7" the query is
                // ?ucode=abc&dataType=1&startday=a&enday=b&userId=7.
                String url = String.format("https://%s//api/stat/probeStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s", "record.vendor.example", ucode, dataType, startDay, endDay, userId);
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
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

    protected void deliverResult(Map<String, Object> result) {
        dispatchResult(this, result, listener);
    }
}
