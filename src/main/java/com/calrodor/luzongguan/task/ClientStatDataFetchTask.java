/*
 * Fetches client statistics from the cloud service for one ucode, data type, date range and user,
 * all fixed when the task is constructed. doInBackground formats them straight into the query
 * string and sends a GET carrying the cloud session cookie cached in PrefsCache. onPostExecute
 * passes the result, or null after a failure, to formatResponse together with the listener stored
 * by setListener. No progress dialog is shown.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户统计数据拉取任务
 * */
public class ClientStatDataFetchTask extends BasicTask {
    
    private static final String TAG = "ClientStatDataFetchTask";
    
    private String ucode;
    private String dataType;
    private String startday;
    private String enday;
    private String userId;
    private Context context;
    private OnTaskListener listener;
    
    public void setListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    /**
     * All five values are stored as given and inserted verbatim into the URL by String.format, so
     * a null argument appears as the text null in the query.
     */
    public ClientStatDataFetchTask(Context context, String ucode, String dataType, String startday, String enday, String userId) {
        super();
        this.context = context;
        this.ucode = ucode;
        this.dataType = dataType;
        this.startday = startday;
        this.enday = enday;
        this.userId = userId;
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                String uri = String.format("https://%s/api/stat/clientStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s", "cloud.vendor.example",
                    this.ucode, this.dataType, this.startday, this.enday, this.userId);
                Map<String, Object> headers = new HashMap<String, Object>();
                // This is the cloud session cookie cached under CACHE_SERVER_COOKIE, not the
                // gateway cookie; when nothing is cached, an empty value is sent.
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
                response = InternetUtil.doGet(context, uri, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Uses whatever setListener stored, so the listener must be set before execution
                // for both failures and results to reach it.
                exceptionDispatch(e, this, this.listener);
            }
        }
        return response;
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(this, response, this.listener);
    }

}
