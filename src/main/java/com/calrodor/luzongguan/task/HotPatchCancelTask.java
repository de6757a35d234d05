/*
 * Asks the gateway to cancel a hot-patch download with an authenticated GET and shows no progress
 * dialog. If the request throws, the worker thread sets the failed flag, which stops the main
 * thread from also reporting onSuccess. A failed run therefore reaches the caller only through
 * dispatchError. A completed request goes to onSuccess as received, without dispatchResult's
 * status checks.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class HotPatchCancelTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback listener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker thread's
     * writes visible to onPostExecute.
     */
    private boolean failed;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public HotPatchCancelTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... map) {
        return cancelHotPatchDownload(map);
    }

    @Override
    protected void onPostExecute(final Map<String, Object> result) {
        handleResult(result);
    }

    protected void handleResult(final Map<String, Object> result) {
        super.onPostExecute(result);
        // A null listener or a failed request means no onSuccess; the failure has already been
        // sent to dispatchError.
        if (listener != null && !failed) {
            listener.onSuccess(this, result);
        }
    }

    protected Map<String, Object> cancelHotPatchDownload(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task makes no request, and AsyncTask calls onCancelled instead of
        // onPostExecute.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/hot_patch/cancel_download", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Set before dispatchError, so handleResult sees the failure even though the error
                // callback is posted separately.
                failed = true;
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
