/*
 * Downloads a version description file from a fixed remote host instead of the gateway, with no
 * headers or cookie, and routes the response through dispatchResult. It records timestamps before
 * and after the request in the inherited startTime and endTime fields. The dialog handling lives
 * in handleResult, which onPostExecute calls, and it follows the showDialog value set before
 * execute.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

public class VersionCheckTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private BottomProgressDialog dialog;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public VersionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... map) {
        return fetchVersionInfo(map);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            // This is the only place the dialog is created, so showDialog must not change before
            // handleResult runs.
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_app_version_check));
        }
    }

    protected Map<String, Object> fetchVersionInfo(Map<String, Object>... map) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                startTime = System.currentTimeMillis();
                result = InternetUtil.doGet(context, "http://ota.router-vendor.example/android/version_router.json", null, null);
                // This line is reached only when doGet returns. After an exception, startTime is
                // already set while endTime keeps its previous value, which is 0 on a fresh task.
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();

                // The error callback is posted to the main thread; the null result then still
                // reaches dispatchResult as onFailure.
                dispatchError(e, this, listener);
            }
        }
        return result;
    }

    protected void handleResult(final Map<String, Object> result) {
        super.onPostExecute(result);
        if(showDialog) {
            // The listener is attached before the delayed dismissal, so dispatch waits for the
            // dialog to close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // A body with no code field counts as success, and a nonzero code counts as
                    // failure; a body that is not a JSON object becomes onFailure.
                    dispatchResult(VersionCheckTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            dispatchResult(VersionCheckTask.this, result, listener);
        }
    }
}
