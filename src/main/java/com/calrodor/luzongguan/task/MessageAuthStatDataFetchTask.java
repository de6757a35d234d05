/*
 * Fetches statistics from the stats server's smsStat endpoint with a GET request whose query comes
 * from the five strings given to the constructor. The request carries the server cookie cached in
 * PrefsCache. onPostExecute passes whatever came back to formatResponse together with the
 * listener, including the null left by a failure. No progress dialog is shown, and any maps passed
 * to execute are not read.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class MessageAuthStatDataFetchTask extends BasicTask {
    private static final String TAG = "MessageAuthStatDataFetchTask";

    private Context context;
    private OnTaskListener listener;

    private String ucode;
    private String dataType;
    private String startday;
    private String enday;
    private String userId;

    public void setListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public MessageAuthStatDataFetchTask(Context context, String ucode, String dataType, String startday,
            String enday, String userId) {
        this.context = context;
        this.ucode = ucode;
        this.dataType = dataType;
        this.startday = startday;
        this.enday = enday;
        this.userId = userId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;

        if (!isCancelled()) {
            try {
                // String.format writes a null field as the text "null", so all five values should
                // be set before the task runs. For example, dataType "day" ends up as
                // &dataType=day in the query.
                String url = String.format(
                        "https://%s/api/stat/smsStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s",
                        "stats.routerapp.example",
                        ucode,
                        dataType,
                        startday,
                        enday,
                        userId);

                Map<String, Object> header = new HashMap<String, Object>();
                // An empty cookie value is sent when PrefsCache has no cached server cookie.
                header.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                result = InternetUtil.doGet(context, url, header, null);

            } catch (Exception e) {
                e.printStackTrace();

                // After the failure is dispatched, result remains null and is still returned to
                // onPostExecute.
                exceptionDispatch(e, this, listener);
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(this, response, listener);
    }

}
