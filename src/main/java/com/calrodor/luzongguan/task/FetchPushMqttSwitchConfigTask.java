/*
 * Reads the current cloud account's MQTT push switch settings with a GET authenticated by the
 * session cookie cached in PrefsCache under CACHE_SERVER_COOKIE. No dialog is shown. When the task
 * finishes, the response goes to formatResponse with the listener, or null after a failure handed
 * to exceptionDispatch.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前账户MQTT推送配置任务
 * */
public class FetchPushMqttSwitchConfigTask extends BasicTask {
    
    private static final String TAG = "FetchPushMqttSwitchConfigTask";
    
    private Context context;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public FetchPushMqttSwitchConfigTask(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(this, response, listener);
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                String uri = String.format("https://%s/api/account/getPushMqttSwitch", "cloud.vendor.example");
                Map<String, Object> headers = new HashMap<String, Object>();
                // The cookie is read when the task runs, so a cache update made before execute is
                // picked up; with nothing cached, an empty value is sent.
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
                response = InternetUtil.doGet(context, uri, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
