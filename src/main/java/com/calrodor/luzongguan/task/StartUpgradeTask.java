/*
 * Tells the gateway to start its online upgrade with a single GET that carries the session cookie.
 * doInBackground calls startUpgrade, which sends any exception to dispatchError and returns null.
 * Unlike the tasks built on dispatchResult, onResult calls listener.onSuccess directly with
 * whatever map came back, including null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class StartUpgradeTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public StartUpgradeTask(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is called explicitly so this class's override is not re-entered.
        super.onPostExecute(result);
        // The listener is used without a null check, so setListener must have been called before
        // this runs. After an error, this call still receives a null map.
        listener.onSuccess(this, result);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return startUpgrade(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    protected Map<String, Object> startUpgrade(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no request is sent and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/online_upgrade/start_update", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The raw response map is returned; params is ignored.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
