/*
 * Fetches the static-IP WAN settings from the gateway with a GET that carries the session cookie,
 * showing a bottom loading dialog while it runs. The dialog opened in onPreExecute is stored in
 * the dialog field. onPostExecute registers a dismiss callback that runs formatResponse with the
 * response and listener, then asks AppUtil to dismiss the dialog after a delay.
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

public class WanStaticInfoGetTask extends BasicTask {

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanStaticInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_wan_static_info_set));
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // Delivery hangs on the dismiss event, so the listener is only notified when the dialog
        // actually closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                formatResponse(WanStaticInfoGetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        // Returned as null when the task was cancelled before the request started or when the
        // request threw.
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/wan/get_info/static", AppUtil.getGatewayAddress(context));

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
