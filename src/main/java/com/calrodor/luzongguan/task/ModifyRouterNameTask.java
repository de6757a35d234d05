/*
 * Renames a router through a JSON POST to the server while a bottom progress dialog is shown, and
 * reports the response once that dialog has closed. onPreExecute creates the dialog,
 * doInBackground sends the first execute argument with the cached server cookie, and deliverResult
 * defers dispatchResult to the dialog's dismiss callback. The dialog field links the first and
 * last steps, so onPreExecute must have run before deliverResult.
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

public class ModifyRouterNameTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    private ResultCallback listener;

    /**
     * Created in onPreExecute and read in deliverResult; it is null until the task starts.
     */
    private BottomProgressDialog dialog;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ModifyRouterNameTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/rcssrp/v2/modifyRoutername", "record.vendor.example");
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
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
        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_modify_router_name));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    protected void deliverResult(final Map<String, Object> result) {
        // The dismiss listener is attached before the delayed dismissal is requested, so the
        // dismissal cannot happen without delivering the result, and the callback sees the result
        // only after the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult(ModifyRouterNameTask.this, result, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
}
