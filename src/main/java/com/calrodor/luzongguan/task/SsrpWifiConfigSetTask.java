/*
 * Writes SSRP WiFi settings to the gateway by posting the caller's first parameter map to
 * /api/wifi/set_ssrpwifi_config with HttpPostType.JSON and AppUtil's cookie header. A bottom
 * progress dialog opened in onPreExecute stays up during the request. onPostExecute reports the
 * response through formatResponse only once that dialog has been dismissed, and the dialog field
 * ties those two hooks together.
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

/**
 * SSRP WiFi配置设置任务
 */
public class SsrpWifiConfigSetTask extends BasicTask {
    private static final String TAG = SsrpWifiConfigSetTask.class.getSimpleName();
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SsrpWifiConfigSetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Assigned on every run, and onPostExecute relies on it being set.
        dialog = AppUtil.showBottomActionDialog(context, "设置钥匙免费WiFi中,请稍候");
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // The dismiss listener is set before the delayed dismissal starts, so the result is
        // formatted when the dialog closes rather than before.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(SsrpWifiConfigSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Remains null on cancellation or failure, and that null still reaches formatResponse.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/wifi/set_ssrpwifi_config", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<>();
                // params[0] is the request body. With no argument, the index fails inside the try
                // and goes to exceptionDispatch.
                headerProperties.put("Cookie", AppUtil.getCookieHeader(context));

                //执行请求
                response = InternetUtil.doPost(context, requestURL, HttpPostType.JSON, headerProperties, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
