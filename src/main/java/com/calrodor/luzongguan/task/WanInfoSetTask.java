/*
 * Sends new WAN configuration to the gateway as a JSON POST while a bottom loading dialog is
 * shown. The caller passes the configuration map as the first execute parameter, and
 * doInBackground posts it with the session cookie. onPostExecute holds back the listener's result
 * until the dialog has been dismissed. onPreExecute creates the dialog that onPostExecute later
 * closes, so both must run on the same instance.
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

public class WanInfoSetTask extends BasicTask {

    private static final String TAG = "WanInfoSetTask";

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WanInfoSetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_set_wan_info));
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // formatResponse runs from the dismiss callback, so the listener is told only once the
        // dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                formatResponse(WanInfoSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format(
                        "http://%s/api/wan/set_config",
                        AppUtil.getGatewayAddress(context)
                );

                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                // Only params[0] is sent and any extra maps are ignored. Calling execute with no
                // parameters throws ArrayIndexOutOfBoundsException, which the catch below routes
                // to exceptionDispatch with a null result.
                response = InternetUtil.doPost(
                        context,
                        uri,
                        HttpPostType.JSON,
                        headers,
                        params[0]
                );
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }

        return response;

    }

}
