/*
 * Posts a JSON map to the gateway's wifi blacklist add endpoint and hands the parsed response to a
 * ResultCallback. A bottom progress dialog is always shown before the request. The result is
 * dispatched only after that dialog is dismissed, so the callback should be set before execution.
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

public class AddWifiBlacklistTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private BottomProgressDialog loadingDialog;
    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public AddWifiBlacklistTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil
                .getStringRes(context, R.string.loading_message_add_to_black));
    }

    @Override
    protected void onPostExecute(final Map<String, Object> result) {
        super.onPostExecute(result);
        // Registering the listener before the delayed dismissal starts makes dispatchResult run
        // after the dialog is gone, not while it is still showing.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(AddWifiBlacklistTask.this, result, callback);
            }
        });
        AppUtil.dismissDialogDelayed(context, loadingDialog);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> resMap = null;
        if (!this.isCancelled()) {
            try {
                // post url
                String url = String.format("http://%s/api/devices/wifi_blacklist/add",
                        AppUtil.getGatewayAddress(context));

                // 获取session SESSIONID
                Map<String, Object> requestHeader = new HashMap<>();
                requestHeader.put("Cookie", AppUtil.getCookieHeader(context));

                // params[0] must be supplied: calling execute with no map throws
                // ArrayIndexOutOfBoundsException, and the catch below reports it through
                // dispatchError.
                resMap = InternetUtil.doPost(context, url, HttpPostType.JSON, requestHeader, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // resMap stays null here, so onPostExecute later calls dispatchResult with null
                // after the error has already been dispatched.
                dispatchError(e, this, callback);
            }
        }
        return resMap;
    }
}
