/*
 * Reads the QoS configuration from the local gateway with a cookie-authenticated HTTP GET and
 * passes the response to a ResultCallback. The gateway address and the cookie come from AppUtil.
 * With the inherited showDialog flag set, onPreExecute shows a bottom dialog with a loading
 * string, and the result is dispatched only after that dialog's delayed dismissal. With the flag
 * cleared, deliverResult dispatches directly. The flag must not change between onPreExecute and
 * deliverResult, since the dialog field is filled only when the flag was set at the start.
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

public class QosConfigGetTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    private ResultCallback listener;

    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public QosConfigGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/qos/config/get_config", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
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
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_qos_config_info_get));
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        if (showDialog) {
            // Registering the dismiss callback first ensures the pending result is handed over as
            // the dialog closes rather than before.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(QosConfigGetTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            dispatchResult(this, result, listener);
        }
    }
}
