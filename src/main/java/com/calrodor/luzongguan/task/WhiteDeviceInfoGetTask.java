/*
 * Fetches the Wi-Fi whitelist device list from the gateway with one cookie-authenticated GET. When
 * the inherited isShowLoading flag is set, onPreExecute shows a bottom loading dialog and
 * onPostExecute hands the response to formatResponse only once that dialog has been dismissed.
 * Otherwise the response is passed on at once. doInBackground does the network work and returns
 * null if the task was cancelled beforehand or the request threw.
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

public class WhiteDeviceInfoGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WhiteDeviceInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is only created under this flag, so dialog is null whenever isShowLoading is
        // false.
        if (isShowLoading) {
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_white_devices));
        }
    }

    /**
     * The response goes through formatResponse, so a failed request or an error code reaches
     * listener.onFailure, not onSuccess.
     */
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        if (isShowLoading) {
            // The dismiss callback is set before the delayed dismissal, so closing the dialog is
            // what triggers delivery of the response.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    formatResponse(WhiteDeviceInfoGetTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            formatResponse(this, response, listener);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        // Any exception from building the URL or sending the request leaves this null and is
        // reported through exceptionDispatch instead.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/devices/wifi_whitelist/get_list", AppUtil.getGatewayAddress(context));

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
