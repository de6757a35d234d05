/*
 * Fetches the Wi-Fi whitelist from the gateway with a GET that carries the session cookie, behind
 * a bottom progress dialog when the inherited showDialog flag is set. If fetchWhiteList throws, it
 * sets the failed field before reporting through dispatchError, and onResult reads that field so
 * the same run does not also report success. Apart from the returned map, failed is the only state
 * carried from the background step to the result step. Nothing in the class clears it once it is
 * set.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class GetWhiteListTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Null unless showDialog was set when onPreExecute ran.
     */
    private BottomProgressDialog dialog;
    /**
     * Starts false and is set only in fetchWhiteList's catch block.
     */
    private boolean failed;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetWhiteListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchWhiteList(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_white_devices));
        }
    }

    /**
     * Both paths call listener.onSuccess directly rather than dispatchResult. They skip it when no
     * listener is set or the request failed.
     */
    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is called explicitly so this class's override is not re-entered.
        super.onPostExecute(result);
        if (showDialog) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Both values are read when the dismissal happens, after the delay, rather
                    // than when onResult starts.
                    if (listener != null && !failed) {
                        listener.onSuccess(GetWhiteListTask.this, result);
                    }
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else if (listener != null && !failed) {
            listener.onSuccess(this,result);
        }

    }

    protected Map<String, Object> fetchWhiteList(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task sends no request, returns null and leaves failed false.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/devices/wifi_whitelist/get_list", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Set before dispatchError so the flag is already true when onResult checks it.
                failed = true;
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
