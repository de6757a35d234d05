/*
 * Retrieves system information from the gateway with a GET to /api/system/get_info, sending
 * AppUtil's cookie header and no parameters. The inherited isShowLoading flag selects between two
 * paths. When it is set, onPreExecute shows a bottom progress dialog whose message comes from a
 * string resource, and onPostExecute formats the response once that dialog is dismissed. When it
 * is not set, formatResponse runs immediately.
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

/**
 * 系统:获取系统信息
 */
public class SystemInfoGetTask extends BasicTask {
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SystemInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //带loading提示框的获取
        if (isShowLoading) {
            String loadingMessage = AppUtil.getStringRes(context, R.string.loading_message_fetch_system_info);
            dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Null on cancellation or when doGet throws; both branches of onPostExecute pass it on
        // unchanged.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/system/get_info", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<>();
                // The parameter map sent is null, so arguments to execute have no effect on the
                // request.
                headerProperties.put("Cookie", AppUtil.getCookieHeader(context));

                //执行请求
                response = InternetUtil.doGet(context, requestURL, headerProperties, null);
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

        if (isShowLoading) {
            // Formatting from the dismiss callback keeps the listener from running while the
            // dialog is still visible.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    formatResponse(SystemInfoGetTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            // Without a dialog, the response is formatted as soon as the background step returns.
            formatResponse(SystemInfoGetTask.this, response, listener);
        }
    }

}
