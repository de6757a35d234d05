/*
 * Asks the gateway whether a hot patch update is available and passes the response map to a
 * listener, optionally behind a progress dialog. onPreExecute shows the dialog only when the
 * inherited showDialog flag is set. deliverResult then either dispatches the result once the
 * delayed dismiss has closed the dialog, or dispatches it at once. request runs from
 * doInBackground, sends a GET with the gateway cookie, and routes exceptions to dispatchError with
 * a null result.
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

public class HotPatchCheckTask2 extends BaseNetworkTask<Map<String, Object>, Object> {

    private BaseNetworkTask.ResultCallback listener;

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Map<String, Object>)o);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Set only in onPreExecute, and only while showDialog is true.
     */
    private BottomProgressDialog dialog;
    private Context context;

    public HotPatchCheckTask2(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog){
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_check_router_hotfix_upgrade));
        }
    }

    protected void deliverResult(final Map<String, Object> result) {
        super.onPostExecute(result);

        // The listener is called from onDismiss, so it sees the result only after the dialog has
        // closed.
        if (showDialog) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(HotPatchCheckTask2.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else {
            dispatchResult(HotPatchCheckTask2.this, result, listener);
        }
    }

    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task skips the network call entirely, and null is then delivered.
        if (isCancelled())return null;

        try {
            // The host comes from AppUtil.getGatewayAddress and the request goes over plain HTTP.
            String uri = String.format("http://%s/api/system/hot_patch/check_update", AppUtil.getGatewayAddress(context));

            Map<String, Object> headers = new HashMap<String, Object>();
            headers.put("Cookie", AppUtil.getCookieHeader(context));

            result = InternetUtil.doGet(context, uri, headers, null);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, HotPatchCheckTask2.this, listener);
        }

        return result;
    }

}
