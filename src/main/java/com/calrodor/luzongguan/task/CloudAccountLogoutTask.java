/*
 * Logs the cloud account out with a single GET to the logout endpoint. It sends the cookie the
 * caller gave the constructor rather than one read from the cache. When the task finishes, the
 * result goes to formatResponse with the listener, or null after a failure routed to
 * exceptionDispatch. No dialog is shown.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 云账户登出任务
 * */
public class CloudAccountLogoutTask extends BasicTask {
    
    private static final String TAG = "CloudAccountLogoutTask";
    
    private Context context;
    private String cookie;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    /**
     * cookie is sent unchanged as the Cookie header, so the caller decides which session is ended.
     */
    public CloudAccountLogoutTask(Context context, String cookie) {
        super();
        this.context = context;
        this.cookie = cookie;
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
                String uri = String.format("https://%s/api/user/login/logout", "cloud.vendor.example");
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", cookie);
                response = InternetUtil.doGet(context, uri, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
