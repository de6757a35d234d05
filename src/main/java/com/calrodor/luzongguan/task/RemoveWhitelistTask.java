/*
 * Removes an entry from the router's Wi-Fi whitelist by sending the first parameter map as JSON
 * with the stored cookie to the gateway endpoint. A bottom progress dialog always opens in
 * onPreExecute. doRequest then sends the request and sleeps 1000 ms on the background thread
 * whether or not the request threw. onPostExecute hands off to showResult, which registers a
 * dismiss listener before calling AppUtil.dismissDialogDelayed, so dispatchResult runs only after
 * the dialog is gone.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RemoveWhitelistTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private ResultCallback callback;
    private BottomProgressDialog loadingDialog;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public RemoveWhitelistTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_remove_from_white));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        showResult(result);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        return doRequest(params);
    }

    protected Map<String, Object> doRequest(Map<String, Object>... params) {
        if (isCancelled()) return null;
        Map<String, Object> result = null;
        try {
            String url = String.format("http://%s/api/devices/wifi_whitelist/remove",
                    AppUtil.getGatewayAddress(context));
            Map<String, Object> headerMap = new HashMap<>();
            headerMap.put("Cookie", AppUtil.getCookieHeader(context));

            result = InternetUtil.doPost(context, url, HttpPostType.JSON, headerMap, params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // Even after this call, execution continues into the sleep and returns null.
            // onPostExecute then delivers that null as well.
            dispatchError(e, this, this.callback);
        }

        // This pause runs after both success and failure because it is outside the try above.
        // InterruptedException is only printed, and the result returned is unchanged.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * loadingDialog comes from onPreExecute. Setting the listener first ensures that the dismissal
     * triggers delivery of the result.
     */
    protected void showResult(final Map<String, Object> result) {
        super.onPostExecute(result);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(RemoveWhitelistTask.this, result, callback);
            }
        });
        AppUtil.dismissDialogDelayed(context, loadingDialog);
    }
}
