/*
 * Saves a device remark on the gateway by posting params[0] as JSON, always behind a bottom
 * progress dialog, and reports the response map once the dialog closes. onPreExecute shows the
 * dialog unconditionally. request runs from doInBackground with the gateway cookie and routes
 * exceptions to dispatchError. deliverResult then dispatches from the dialog's dismiss callback
 * after a delayed dismiss.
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

/**
 * 设置设备备注
 *
 */
public class SetDeviceRemarkTask extends BaseNetworkTask<Map<String, Object>, Object> {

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
     * Always created in onPreExecute, so deliverResult can use it without checking showDialog.
     */
    private BottomProgressDialog dialog;
    private Context context;

    public SetDeviceRemarkTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_update_device_note));
    }

    protected void deliverResult(final Map<String, Object> result) {
        super.onPostExecute(result);

        // Dispatch waits for the dismiss callback, so the listener runs only after the dialog is
        // gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(SetDeviceRemarkTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // A cancelled task returns null, and that null is still delivered after the dialog closes.
        if (isCancelled())return null;

        try {
            String uri = String.format("http://%s/api/devices/remark/set", AppUtil.getGatewayAddress(context));

            Map<String, Object> headers = new HashMap<>();
            headers.put("Cookie", AppUtil.getCookieHeader(context));

            // Only the first map passed to execute becomes the body; with no argument, params[0]
            // throws, and the exception is dispatched as an error.
            result = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, SetDeviceRemarkTask.this, listener);
        }

        return result;
    }

}
