/*
 * Sends new smart QoS settings to the gateway's /api/qos/smart/set_config endpoint and reports the
 * outcome. onPreExecute opens a bottom progress dialog on every run. doInBackground posts the
 * caller's first parameter map with HttpPostType.JSON and AppUtil's cookie header. onPostExecute
 * then passes the response to formatResponse from the dialog's dismiss callback.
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
 * 智能QOS:信息设置
 */
public class SmartQoSInfoSetTask extends BasicTask {
    private static final String TAG = SmartQoSInfoSetTask.class.getSimpleName();
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SmartQoSInfoSetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String loadingMessage = "正在执行操作,请稍候";

        // Stored for onPostExecute. Because there is no isShowLoading check here, the dialog
        // exists on every run and onPostExecute may use it unconditionally.
        dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Left null if the task is cancelled or the post throws.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/qos/smart/set_config", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<>();
                // params[0] is the settings body. Executing with no arguments throws
                // ArrayIndexOutOfBoundsException inside the try, which exceptionDispatch then
                // receives.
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

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // Delivering the result only on dismiss means the listener never runs while the progress
        // dialog is still on screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(SmartQoSInfoSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
}
