/*
 * Reads the gateway's WAN traffic figures with a GET that carries the session cookie. A bottom
 * progress dialog is shown only when the inherited showDialog flag is set. onPreExecute and
 * onResult both test that flag: with it on, onResult hands the result to dispatchResult from the
 * dialog's dismiss callback after a delayed dismissal; with it off, it dispatches immediately.
 * fetchWanTraffics reports exceptions to dispatchError and returns null for them.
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

public class GetWanTrafficsTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Left null when showDialog is off, so it is only touched in the branches guarded by that
     * flag.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetWanTrafficsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchWanTraffics(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_get_wan_traffics_info));
        }
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is called directly so this class's override is not re-entered.
        super.onPostExecute(result);
        if (showDialog) {
            // The dismiss listener is registered before the delayed dismissal starts, so the close
            // that AppUtil triggers is the one that carries the result.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(GetWanTrafficsTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            // No dialog exists in this branch, so the result is delivered immediately.
            dispatchResult(this, result, listener);
        }

    }

    protected Map<String, Object> fetchWanTraffics(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is cancelled before this point, no request is sent and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/get_traffics", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The raw map is returned; params is not consulted.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
