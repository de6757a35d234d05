/*
 * Reads WAN traffic counters from the gateway with a cookie-authenticated GET, optionally under a
 * loading dialog. The inherited isShowLoading flag decides whether onPreExecute opens the dialog
 * and whether onPostExecute waits for its dismissal before calling formatResponse. With the flag
 * off, the response goes to the listener at once. doInBackground returns the response map, or null
 * after cancellation or an error.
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

public class WanTrafficsInfoGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanTrafficsInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // With isShowLoading false the dialog field stays null, which is why onPostExecute tests
        // the same flag before touching it.
        if (isShowLoading) {
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_get_wan_traffics_info));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // When loading is shown, the listener is reached from the dismiss callback after the
        // delayed dismissal; otherwise formatResponse runs directly in the else branch.
        if (isShowLoading) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    formatResponse(WanTrafficsInfoGetTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            formatResponse(WanTrafficsInfoGetTask.this, response, listener);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/wan/get_traffics", AppUtil.getGatewayAddress(context));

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
