/*
 * Posts a Wi-Fi access-control policy to the gateway's set_policy endpoint as JSON, taking the
 * policy map from the first execute parameter. The inherited isShowLoading flag decides whether
 * onPreExecute shows a bottom loading dialog and whether onPostExecute waits for its dismissal
 * before calling formatResponse. The endpoint and request match WifiAclPolicySetOfNoneTask, so the
 * body passed in is the only request content that differs between the two.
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

public class WifiAclPolicySetOfBlackTask extends BasicTask {

    private static final String TAG = "WifiAclPolicySetTask";

    private Context context;

    private OnTaskListener listener;

    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public WifiAclPolicySetOfBlackTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isShowLoading) {
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_set_wifi_acl));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // When loading is shown, delivery waits for the dismiss callback; when it is not, dialog
        // is null and formatResponse is called straight away.
        if (isShowLoading) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    formatResponse(WifiAclPolicySetOfBlackTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            formatResponse(this, response, listener);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {

        Map<String, Object> response = null;

        if (!isCancelled()) {
            // 发送请求
            try {
                String uri = String.format("http://%s/api/devices/wifi_acl/set_policy", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                // Calling execute without a parameter makes params[0] throw
                // ArrayIndexOutOfBoundsException, which the catch turns into an exceptionDispatch
                // call and a null result.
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
