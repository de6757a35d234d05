/*
 * Saves the Wi-Fi timer-switch settings by sending them to the gateway as a JSON POST, with a
 * bottom progress dialog shown while the request runs. onPreExecute opens the dialog.
 * doInBackground posts the first parameter map with the stored cookie and hands any exception to
 * exceptionDispatch. onPostExecute waits for the dialog to be dismissed before calling
 * formatResponse, so the listener set through setOnTaskListener hears the result only after the
 * dialog is gone.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class WifiTimeSwitchConfigSetTask extends BasicTask {
    @SuppressWarnings("unused")
    private static final String TAG = "WifiTimeSwitchConfigSetTask";

    private Context context;
    private OnTaskListener listener;
    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WifiTimeSwitchConfigSetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = AppUtil.showBottomActionDialog(context, "正在保存设置，请稍等");
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // Attached before the delayed dismissal starts, so formatResponse runs only once the
        // dialog has actually closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(WifiTimeSwitchConfigSetTask.this, response, listener);
            }
        });

        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Stays null if the task was already cancelled or the post threw, and that null is what
        // gets returned.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/wifi/timeswitch/set_config",
                        AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // Only params[0] is sent as the body, so the caller must pass at least one map.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers,
                        params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;
    }
}
