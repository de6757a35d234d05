/*
 * Asks the local gateway, over plain HTTP, whether an image upgrade is available and hands the
 * response map to the listener. The gateway address and the cookie header both come from AppUtil.
 * deliverResult calls listener.onSuccess directly instead of going through dispatchResult, so
 * setListener must be called before the task runs.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class ImageUpgradeCheckTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ImageUpgradeCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/online_upgrade/check_image", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                // The error goes to the listener here and result stays null, so deliverResult
                // still passes null to onSuccess afterwards.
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
        listener.onSuccess(this, result);
    }
}
