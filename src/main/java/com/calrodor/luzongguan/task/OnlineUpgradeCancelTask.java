/*
 * Asks the gateway to cancel an online upgrade download with an authenticated GET and shows no
 * progress dialog. If the request throws, the worker thread sets the failed flag, which stops
 * handleResult from reporting onSuccess. A failed run therefore reaches the caller only through
 * dispatchError. A completed request goes to onSuccess as received, without dispatchResult's
 * status checks.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class OnlineUpgradeCancelTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback listener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker thread's
     * writes visible to the main thread.
     */
    private boolean failed;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public OnlineUpgradeCancelTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... map) {
        return cancelOnlineUpgrade(map);
    }

    @Override
    protected void onPostExecute(final Map<String, Object> result) {
        handleResult(result);
    }

    protected void handleResult(final Map<String, Object> result) {
        super.onPostExecute(result);
        // A null listener or a failed request means no onSuccess call; the error path has already
        // been taken.
        if (listener != null && !failed) {
            listener.onSuccess(this, result);
        }
    }

    protected Map<String, Object> cancelOnlineUpgrade(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task skips the request, and AsyncTask calls onCancelled instead of
        // onPostExecute.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/online_upgrade/cancel_download", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Set before the error is posted, so handleResult reliably sees the failure.
                failed = true;
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
