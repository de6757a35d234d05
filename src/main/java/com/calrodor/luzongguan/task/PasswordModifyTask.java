/*
 * Posts a new admin password to the gateway as JSON with the session cookie. A bottom progress
 * dialog is shown for the whole run whatever showDialog says. The result goes through
 * dispatchResult only after the dialog is dismissed, so a 403 reaches onNoneLoginError and a body
 * code other than 0 reaches onFailure. The caller passes the request body as the first execute
 * argument.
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

public class PasswordModifyTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private BottomProgressDialog dialog;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public PasswordModifyTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... map) {
        return postModifyPassword(map);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is always created here, so onPostExecute can use it without a check;
        // showDialog has no effect on this task.
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_admin_password_info_set));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        // The listener is attached before the delayed dismissal, so the result is dispatched only
        // after the dialog has closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dispatchResult(PasswordModifyTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    protected Map<String, Object> postModifyPassword(Map<String, Object>... pass) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/auth/modify_password", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // pass[0] is the body. Calling execute with no argument throws
                // ArrayIndexOutOfBoundsException here; dispatchError matches no branch for it, and
                // the null result then reaches onFailure.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, pass[0]);
            } catch (Exception e) {
                e.printStackTrace();

                dispatchError(e, this, listener);

            }
        }
        return result;
    }
}
