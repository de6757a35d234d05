/*
 * Posts a password change to the cloud API as JSON, always behind a bottom progress dialog, and
 * hands the response to the listener once the dialog closes. onPreExecute shows the dialog without
 * checking showDialog, so deliverResult can attach its dismiss callback without a check. request,
 * run from doInBackground, sends params[0] as the body with the cached server cookie and routes
 * exceptions to dispatchError.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ModifyPasswordTask extends BaseNetworkTask<Map<String, Object>, Object> {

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
     * Always set in onPreExecute before deliverResult can use it.
     */
    private BottomProgressDialog dialog;
    private Context context;

    public ModifyPasswordTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_cloud_account_password_update));
    }

    protected void deliverResult(final Map<String, Object> result) {
        super.onPostExecute(result);

        // The result reaches the listener only after the delayed dismiss finishes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(ModifyPasswordTask.this, result, listener);
            }
        });

        AppUtil.dismissDialogDelayed(context, dialog);
    }

  
    protected Map<String, Object> request(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (isCancelled())return null;

        try {
            String uri = String.format("https://%s/api/user/modifyPassword/modifyPassword", "cloud-api.example");

            Map<String, Object> headers = new HashMap<>();
            headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

            // Only the first map passed to execute is sent; calling execute with no arguments
            // makes params[0] throw, and that exception is caught and dispatched as an error.
            result = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);

        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, ModifyPasswordTask.this, listener);
        }

        return result;
    }

}
