/*
 * Loads the gateway's PPPoE WAN settings with a GET that carries the session cookie, with a bottom
 * progress dialog shown for the duration. onPreExecute opens the dialog and keeps it in the dialog
 * field. fetchPppoeInfo makes the request and, if it throws, sends the exception to dispatchError
 * and returns null. onResult registers a dismiss listener that calls dispatchResult, then starts
 * AppUtil's delayed dismissal, so the listener hears nothing until the dialog has closed.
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

public class GetPppoeInfoTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Assigned in onPreExecute and used in onResult, which relies on onPreExecute having run
     * first.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetPppoeInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchPppoeInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loading text is resolved from a string resource, and the dialog is kept so onResult
        // can close it.
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_wan_pppoe_info_set));
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is invoked directly so the override above is not re-entered.
        super.onPostExecute(result);
        // Delivery is tied to the dismiss event, so the listener is notified only after the
        // delayed dismissal finishes. If the dialog is never dismissed, no result is sent.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(GetPppoeInfoTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> fetchPppoeInfo(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task skips the request and yields null.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/get_info/pppoe", AppUtil.getGatewayAddress(context));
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
