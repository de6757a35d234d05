/*
 * Reads the router's Free Wifi configuration from the gateway with a GET carrying AppUtil's cookie
 * header. There is no dialog: when the task finishes, formatResponse receives the response, or
 * null after an exception routed to exceptionDispatch, along with the listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Free Wifi配置信息查询任务
 * */
public class FreeWifiConfigGetTask extends BasicTask {
    
    private Context context;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public FreeWifiConfigGetTask(Context context) {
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
                // Rebuilt on each run from the current gateway address; FreeWifiConfigSetTask
                // posts to the matching set_freewifi_config endpoint on the same address.
                String uri = String.format("http://%s/api/wifi/get_freewifi_config", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                response = InternetUtil.doGet(context, uri, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
