/*
 * Logs in through a fixed remote server endpoint by posting the first parameter map as JSON and
 * forwards the response to a ResultCallback. As in the other showDialog-aware tasks, a progress
 * dialog brackets the request only when that inherited flag is set. In that case the result waits
 * for the dialog's delayed dismissal.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

public class WifiMasterKeyLoginTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private BottomProgressDialog loadingDialog;
    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public WifiMasterKeyLoginTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            loadingDialog = AppUtil.showBottomActionDialog(context,
                    AppUtil.getStringRes(context, R.string.loading_wifi_master_key_login));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> result) {
        super.onPostExecute(result);
        if (this.showDialog) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(WifiMasterKeyLoginTask.this, result, callback);
                }
            });
            AppUtil.dismissDialogDelayed(context, loadingDialog);
        } else {
            // WifiMasterKeyLoginTask.this is the same as this here, because this branch is outside
            // the anonymous listener.
            dispatchResult(WifiMasterKeyLoginTask.this, result, callback);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> resMap = null;
        if (!this.isCancelled()) {
            try {
                // post url
                String url = String.format("https://server.example/api/user/login/wifilogin");

                // Headers are null, so no cookie is sent; the login body is entirely the caller's
                // params[0] map.
                resMap = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, callback);
            }
        }
        return resMap;
    }
}
