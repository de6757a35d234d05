/*
 * Tells the gateway to begin applying a hot patch with a GET to
 * /api/system/hot_patch/start_update, carrying AppUtil's cookie header and no parameters. No
 * dialog or formatResponse step is involved, and the response map goes unprocessed to
 * listener.onSuccess.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开始升级:热补丁
 */
public class StartHotfixUpgradeTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public StartHotfixUpgradeTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        // Needs a listener set through setOnTaskListener beforehand. The response is forwarded
        // even when it is null because the task was cancelled or the request threw.
        listener.onSuccess(this, response);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/system/hot_patch/start_update", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<String, Object>();
                // The gateway address is read on each run. Any params given to execute are
                // ignored, since doGet gets null.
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
