/*
 * Reads the smart QoS configuration from the gateway with a GET to /api/qos/smart/get_config,
 * sending AppUtil's cookie header and no parameters. The inherited isShowLoading flag decides
 * whether a bottom progress dialog is used. When it is set, onPreExecute opens the dialog and
 * onPostExecute delivers the result through formatResponse after the dialog closes. Otherwise the
 * result goes to formatResponse straight away.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能QOS:获取信息
 */
public class SmartQoSInfoGetTask extends BasicTask {
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SmartQoSInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //带loading提示框的获取
        if (isShowLoading) {
            String loadingMessage = "获取配置中,请稍候";
            dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Null when cancelled or when the request throws, and formatResponse receives that null as
        // it is.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                //生成请求URL地址
                String requestURL = String.format("http://%s/api/qos/smart/get_config", AppUtil.getGatewayAddress(context));

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<>();
                // The gateway address is looked up on each run, and doGet gets null for its
                // parameter map, so any arguments passed to execute are ignored.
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
            // Attaching the listener before the delayed dismissal means formatResponse fires when
            // the dialog closes, not while it is still visible.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    formatResponse(SmartQoSInfoGetTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            // With no dialog there is nothing to wait for, so the response is formatted at once.
            formatResponse(SmartQoSInfoGetTask.this, response, listener);
        }
    }
}
