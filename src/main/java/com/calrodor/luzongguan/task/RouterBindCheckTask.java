/*
 * Asks the gateway whether the router is bound, using an authenticated GET, and routes the
 * response through dispatchResult. When showDialog is true, a bottom progress dialog is shown in
 * onPreExecute and the result is held back until that dialog has been dismissed. Otherwise the
 * result is dispatched at once. Transport errors go to dispatchError from the worker thread, and
 * the null result that follows becomes onFailure.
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

public class RouterBindCheckTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {
    private Context context;
    private BottomProgressDialog dialog;
    /**
     * Used by both the error path on the worker thread and the result path on the main thread;
     * null unless setListener is called.
     */
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public RouterBindCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String,Object> doInBackground(Map<String,Object>... params) {
        return checkRouterBind(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog) {
            // This is the only place the dialog is created, so showDialog must keep its value
            // until onPostExecute.
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_check_is_router_bind));
        }
    }

    @Override
    protected void onPostExecute(final Map<String,Object> result) {
        super.onPostExecute(result);
        if(showDialog) {
            // The listener is attached before the delayed dismissal starts, so dispatch waits for
            // the dialog to close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dispatchResult(RouterBindCheckTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            dispatchResult(RouterBindCheckTask.this, result, listener);
        }
    }

    protected Map<String,Object> checkRouterBind(Map<String,Object>... param) {
        Map<String,Object> result = null;
        // A cancelled task makes no request; AsyncTask calls onCancelled instead of onPostExecute,
        // so no callback fires.
        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/bind/check_bind_status", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                // The session cookie authenticates the call; a 403 reply is routed to
                // onNoneLoginError by dispatchResult.
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                result = InternetUtil.doGet(context, url, headers, null);
            } catch (Exception e) {
                e.printStackTrace();

                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
