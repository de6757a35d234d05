/*
 * Submits a password reset to the server as a JSON POST while a bottom progress dialog is visible,
 * then reports the response after the dialog closes. Unlike the cookie-bearing server tasks, it
 * passes null headers instead of a cookie. onPreExecute shows the dialog, doInBackground posts the
 * first execute argument, and deliverResult hands the result to dispatchResult from the dialog's
 * dismiss callback.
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

public class ResetPasswordTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    private ResultCallback listener;

    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ResetPasswordTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/user/resetpassword/resetPassword", "record.vendor.example");
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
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
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_account_password_reset));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        // The listener is set before dismissDialogDelayed is called, so the result reaches the
        // callback only once the dialog has closed. A null result from a failed request travels
        // the same way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(ResetPasswordTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
}
