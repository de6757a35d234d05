/*
 * Posts a LAN configuration to the gateway's HTTP API while a bottom progress dialog is on screen.
 * onPreExecute opens the dialog on the UI thread. doInBackground sends the caller's first
 * parameter map as a JSON body along with the session cookie. onPostExecute closes the dialog
 * after a delay and passes the response on only once the dialog is dismissed. The dialog field
 * ties the pre and post steps together, so both steps must run on the same instance.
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

public class LanInfoSetTask extends BasicTask {
    private static final String TAG = "LanInfoSetTask";

    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public LanInfoSetTask(Context context) {
        this.context = context;
    }

    private BottomProgressDialog dialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context,
                AppUtil.getStringRes(context, R.string.loading_message_set_lan_info));
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
        // The dismiss listener is attached before the delayed dismiss starts, so the listener
        // hears about the response only after the dialog has gone rather than while it is still
        // showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(LanInfoSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;

        if (!isCancelled()) {
            try {
                String url = String.format("http://%s/api/lan/set_lan_config",
                        AppUtil.getGatewayAddress(context));

                Map<String, Object> header = new HashMap<String, Object>();
                header.put("Cookie", AppUtil.getCookieHeader(context));

                // params[0] is required. Calling execute with no map throws inside the try and is
                // routed to exceptionDispatch, and the result stays null.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, header, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

        return result;
    }

}
