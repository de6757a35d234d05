/*
 * Fetches the gateway's PPPoE WAN settings with a cookie-authenticated GET under a bottom loading
 * dialog. onPreExecute shows the dialog and keeps it in the dialog field, and doInBackground
 * returns the raw response map. onPostExecute dismisses the dialog after a delay and passes the
 * response to formatResponse from the dismiss callback.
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

public class WanPppoeInfoGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanPppoeInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_wan_pppoe_info_set));
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
        // The dismiss listener is attached first, so the delayed dismissal below is what delivers
        // the response, and the listener never runs while the dialog is still visible.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                formatResponse(WanPppoeInfoGetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        // Stays null unless doGet returns, which covers both a cancelled task and a failed
        // request.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/wan/get_info/pppoe", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                response = InternetUtil.doGet(
                        context,
                        uri,
                        headers,
                        null
                );
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

}
