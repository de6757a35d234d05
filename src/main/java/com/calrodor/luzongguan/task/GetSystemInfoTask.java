/*
 * Fetches the gateway's system information with a GET that carries the session cookie, optionally
 * behind a bottom progress dialog. The inherited showDialog flag decides two things: whether
 * onPreExecute opens the dialog, and whether onResult waits for its delayed dismissal before
 * calling dispatchResult. With the flag off, the result goes to dispatchResult straight away.
 * Exceptions in fetchSystemInfo go to dispatchError and leave a null result.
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

public class GetSystemInfoTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;
    /**
     * Stays null when showDialog is off, which is why onResult checks the same flag before using
     * this field.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GetSystemInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return fetchSystemInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog){
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_system_info));
        }
    }

    protected void onResult(final Map<String, Object> result) {
        // The base onPostExecute is called explicitly so the override here is not re-entered.
        super.onPostExecute(result);
        if (showDialog){
            // With a dialog shown, the result is dispatched from the dismiss callback, only after
            // AppUtil's delayed dismissal closes the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(GetSystemInfoTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else {
            // No dialog was opened, so the result is dispatched at once.
            dispatchResult(GetSystemInfoTask.this, result, listener);

        }

    }

    protected Map<String, Object> fetchSystemInfo(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no request is made and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/system/get_info", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // The raw response map is passed on unparsed; params is unused.
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
