/*
 * Fetches the SSRP WiFi configuration from the gateway with a GET to
 * /api/wifi/get_ssrpwifi_config, carrying AppUtil's cookie header and no parameters. No dialog is
 * shown, so onPostExecute hands the response to formatResponse as soon as the background step
 * ends.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SSRP WiFi配置获取
 */
public class SsrpWifiConfigGetTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SsrpWifiConfigGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // Called with the response unchanged, including null after cancellation or a caught
        // exception.
        formatResponse(SsrpWifiConfigGetTask.this, response, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Null if the task is cancelled before the request or if doGet throws.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/wifi/get_ssrpwifi_config", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<String, Object>();
                // Any arguments given to execute are ignored, since doGet receives null for its
                // parameter map.
                headerProperties.put("Cookie", AppUtil.getCookieHeader(context));

                //执行请求
                response = InternetUtil.doGet(context, requestURL, headerProperties, null);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
