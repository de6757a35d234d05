/*
 * Retrieves the gateway's static WAN settings with a GET that carries the session cookie, behind a
 * bottom progress dialog. onPreExecute shows the dialog and stores it in the dialog field.
 * fetchStaticWanInfo performs the request and, on any exception, reports it through dispatchError
 * and returns null. onResult attaches a dismiss listener that calls dispatchResult, then lets
 * AppUtil dismiss the dialog after a delay, so results reach the listener only once the dialog is
 * gone.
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

public class GetStaticWanInfoTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Filled in by onPreExecute and read by onResult, which therefore needs onPreExecute to have
     * run.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetStaticWanInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchStaticWanInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loading message is taken from a string resource, and the dialog is stored for
        // onResult to close.
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_wan_static_info_set));
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is called explicitly, avoiding a loop back through this class's
        // override.
        super.onPostExecute(result);
        // Dispatch waits for the dismiss event, so the listener is notified after the delayed
        // close. If the dialog is never dismissed, the result is never sent.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(GetStaticWanInfoTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> fetchStaticWanInfo(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no request is sent and the result stays null.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/wan/get_info/static", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The response map from InternetUtil is returned unparsed; params is not read.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
