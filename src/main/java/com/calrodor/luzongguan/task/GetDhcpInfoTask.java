/*
 * Reads the gateway's DHCP WAN settings with a GET that carries the session cookie, while a bottom
 * progress dialog is on screen. onPreExecute opens the dialog and stores it in the dialog field.
 * fetchDhcpInfo sends the request, reports any exception through dispatchError and returns null in
 * that case. onResult then attaches a dismiss listener and asks AppUtil to dismiss the dialog
 * after a delay, so dispatchResult runs only once the dialog has closed.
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

public class GetDhcpInfoTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Set in onPreExecute and read in onResult, so onPreExecute has to run first.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetDhcpInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchDhcpInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The message text comes from a string resource, and the dialog reference is kept so that
        // onResult can close it.
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_wan_dhcp_info_get));
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is called explicitly to avoid re-entering this class's override.
        super.onPostExecute(result);
        // The result goes out from the dismiss callback, not directly, so the listener receives it
        // after the dialog has closed. If the dialog is never dismissed, nothing is dispatched.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(GetDhcpInfoTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> fetchDhcpInfo(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no request is sent and null goes on to onResult.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/get_info/dhcp", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The response is passed on unparsed; params is not used.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
