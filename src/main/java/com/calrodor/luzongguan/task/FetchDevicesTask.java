/*
 * Loads the device list from the gateway, optionally behind a bottom progress dialog, and keeps
 * polling while the gateway answers with a retry code. onPreExecute opens the dialog when the
 * inherited showDialog flag is set. doInBackground calls request, which records startTime and
 * endTime around fetchDevicesWithRetry. onPostExecute passes the map to deliverResult. When a
 * dialog is shown, the listener is notified only after the dialog has been dismissed with a delay.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取设备列表任务
 *
 */
public class FetchDevicesTask extends BaseNetworkTask<Map<String, Object>, Object> {

    private BaseNetworkTask.ResultCallback listener;

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Map<String, Object>)o);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Created only in onPreExecute when showDialog is true; deliverResult relies on it being
     * non-null under the same flag.
     */
    private BottomProgressDialog dialog;
    private Context context;

    public FetchDevicesTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (showDialog){
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_devices));
        }
    }

    protected void deliverResult(final Map<String, Object> result) {
        super.onPostExecute(result);

        // Dispatch is tied to the dismiss callback, so the caller acts only once the dialog is
        // gone; showDialog must still match its value from onPreExecute.
        if (showDialog) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dispatchResult(FetchDevicesTask.this, result, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else {
            dispatchResult(FetchDevicesTask.this, result, listener);
        }
    }

    protected Map<String, Object> request(Map<String, Object>... params) {
        if (isCancelled())return null;

        // The measured time covers the whole retry loop, sleeps included; the finally block sets
        // endTime whether the fetch returns or throws.
        startTime = System.currentTimeMillis();
        try {
            return fetchDevicesWithRetry();
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e, FetchDevicesTask.this, listener);
        } finally {
            endTime = System.currentTimeMillis();
        }
        return null;
    }

    //获取数据, 获取失败则重试
    private Map<String, Object> fetchDevicesWithRetry()
            throws NoneNetworkErrorException, IOException, InterruptedException, JSONException {

        // Plain HTTP to the gateway address, with the cookie taken from AppUtil.getCookieHeader
        // rather than the cloud cookie cache.
        String uri = String.format("http://%s/api/devices/devices_all", AppUtil.getGatewayAddress(context));

        Map<String, Object> headers = new HashMap<>();
        headers.put("Cookie", AppUtil.getCookieHeader(context));

        Map<String, Object> rtnMap;
        while (true) {
            rtnMap = InternetUtil.doGet(context, uri, headers, null);
            // Only a response that has a body is inspected; a null map or a missing body leaves
            // the loop at once and is returned as is.
            if (rtnMap != null && rtnMap.get("responseBody") != null) {
                // A body that is not a JSON object throws JSONException, which request catches and
                // dispatches as an error.
                JSONObject json = new JSONObject(rtnMap.get("responseBody").toString());
                if (json.has("code")) {
                    int code = json.getInt("code");
                    //code为1或99时延迟后重试
                    if (code == 1 || code == 99) {
                        // The pause comes from the integer resource action_delay_1000; if the
                        // sleep is interrupted, InterruptedException reaches request's error
                        // dispatch.
                        Thread.sleep(context.getResources().getInteger(R.integer.action_delay_1000));
                        // When the task is cancelled during the pause, the loop breaks and returns
                        // the last busy reply; otherwise, for example, a code of 99 on every reply
                        // keeps polling until the task is cancelled.
                        if (!isCancelled()) continue;
                    }
                }
            }
            break;
        }

        return rtnMap;
    }

}
