/*
 * Sends new WAN settings to the gateway as a JSON POST that carries the session cookie, behind a
 * bottom progress dialog. The caller passes the settings map as the first execute argument, and
 * setWanConfig posts it as the body. onPreExecute opens the dialog and stores it. onResult
 * attaches a dismiss listener that calls dispatchResult, then starts AppUtil's delayed dismissal,
 * so the listener hears the outcome only after the dialog closes. Any exception during the request
 * goes to dispatchError and yields a null result.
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

public class SetWanConfigTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Assigned in onPreExecute and required by onResult, so onPreExecute must run first.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public SetWanConfigTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return setWanConfig(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_set_wan_info));
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is invoked explicitly to avoid re-entering this class's override.
        super.onPostExecute(result);
        // The result is sent from the dismiss callback, after the delayed close. If the dialog is
        // never dismissed, nothing is dispatched.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(SetWanConfigTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> setWanConfig(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no POST is made and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/set_config", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // Only params[0] is sent. Calling execute with no arguments makes this index
                // throw, and the catch below turns that into a dispatchError call with a null
                // result.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
