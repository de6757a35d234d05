/*
 * Removes a manual QoS bandwidth entry on the local gateway through a JSON POST over HTTP, showing
 * a bottom progress dialog for the whole operation. onPreExecute creates the dialog
 * unconditionally, and doInBackground posts the first execute argument with the AppUtil cookie
 * header. deliverResult dispatches the result to the listener only from the dialog's dismiss
 * callback. SetBandwidthTask follows the same flow, with the same loading string, against set_bw.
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

public class RemoveBandwidthTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    private ResultCallback listener;

    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public RemoveBandwidthTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/qos/manual/rm_bw", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // params[0] must be present. An empty call throws here and is reported through
                // dispatchError, and the dialog is then still dismissed with a null result.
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
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        // The result parameter is final so that the anonymous listener can deliver it later, when
        // the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(RemoveBandwidthTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
}
