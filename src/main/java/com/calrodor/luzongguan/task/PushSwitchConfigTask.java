/*
 * Posts a push-switch configuration to the server as JSON, using the cached server cookie, and
 * reports the response to a ResultCallback. When the inherited showDialog flag is set,
 * onPreExecute shows a bottom dialog with the caller's message and deliverResult waits for that
 * dialog to be dismissed before dispatching. Otherwise the result is dispatched at once. The flag
 * is read in both places, so it must keep the same value from before execution until the result
 * arrives, because the dialog exists only if the flag was true at the start.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class PushSwitchConfigTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    private ResultCallback listener;

    private BottomProgressDialog dialog;
    /**
     * Text shown in the progress dialog; it is unused when showDialog is false.
     */
    private String message;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public PushSwitchConfigTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/account/configPushMqttSwitch", "record.vendor.example");
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            dialog = AppUtil.showBottomActionDialog(context, message);
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        if (showDialog) {
            // The listener is attached before the delayed dismissal, so dispatchResult runs once
            // the dialog closes and the caller's callback does not fire while the dialog is still
            // on screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(PushSwitchConfigTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            dispatchResult(this, result, listener);
        }
    }
}
