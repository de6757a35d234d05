/*
 * Fetches the gateway's Wi-Fi blacklist with an authenticated GET and hands the raw response map
 * to the callback. The dialog flow is the same as in the other tasks. Unlike the tasks that call
 * dispatchResult, it reports every completed run through onSuccess, without checking the HTTP
 * status or the body code. The receiver therefore has to inspect the map itself. After a transport
 * error it can get both an error callback from dispatchError and onSuccess with a null map.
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

public class BlacklistGetTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private BottomProgressDialog dialog;
    /**
     * Called in onPostExecute without a null check, so it must be set before execute.
     */
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public BlacklistGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... map) {
        return fetchBlacklist(map);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            // This is the only place the dialog is created, so showDialog must not change before
            // onPostExecute.
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_black_devices));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> result) {
        super.onPostExecute(result);
        if (showDialog) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The result is null when fetchBlacklist caught an exception, so onSuccess
                    // receivers must handle a null map.
                    listener.onSuccess(BlacklistGetTask.this, result);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            listener.onSuccess(this, result);
        }
    }

    protected Map<String, Object> fetchBlacklist(Map<String, Object>... map) {
        Map<String, Object> result = null;
        // A task cancelled before this point makes no request; AsyncTask calls onCancelled instead
        // of onPostExecute.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/devices/wifi_blacklist/get_list", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                // The session cookie authenticates the call; an expired session comes back in the
                // map as received, because no status is checked here.
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();

                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
