/*
 * Lists every device attached to the router through the gateway's devices_all endpoint.
 * getAllDevices repeats the GET after a pause while the JSON body's code is 1 or 99.
 * doInBackground records startTime and endTime around that whole run. The optional dialog follows
 * isShowLoading, and formatResponse with the listener runs either from its dismiss callback or
 * directly. Cancellation is checked before the first request and around each pause.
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
 * 路由器终端所有设备查询任务
 * */
public class DeviceAllInfoGetTask extends BasicTask {
    
    private static final String TAG = "DeviceAllInfoGetTask";
    
    private BottomProgressDialog dialog;
    private Context context;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public DeviceAllInfoGetTask(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if (isShowLoading) {
            dialog = AppUtil.showBottomActionDialog(
                    context, AppUtil.getStringRes(context, R.string.loading_message_fetch_devices));
        }
        
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        
        if (isShowLoading) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    
                @Override
                public void onDismiss(DialogInterface dialog) {
                    formatResponse(DeviceAllInfoGetTask.this, response, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        } else {
            formatResponse(this, response, listener);
        }
        
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            // startTime and endTime bracket the whole polling run, retries and pauses included;
            // the finally block sets endTime even when an exception escapes.
            startTime = System.currentTimeMillis();
            try {
                response = getAllDevices();
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            } finally {
                endTime = System.currentTimeMillis();
            }
        }
        return response;
    }
    
    /**
     * 查询所有设备,返回码为1或99时延时后重新查询
     * 
     * @throws IOException
     * @throws NoneNetworkErrorException
     * @throws JSONException
     * @throws InterruptedException
     * */
    private Map<String, Object> getAllDevices() throws IOException, NoneNetworkErrorException, JSONException, InterruptedException {
        Map<String, Object> response;
        boolean retry;
        // Example: the first reply has code 99, so the thread sleeps for the action_delay_1000
        // resource and loops. The second reply has code 0, retry stays false, and that second
        // response is returned. A null response, a null body or a body without code ends the loop
        // at once.
        do {
            retry = false;
            String uri = String.format("http://%s/api/devices/devices_all", AppUtil.getGatewayAddress(context));
            Map<String, Object> headers = new HashMap<String, Object>();
            headers.put("Cookie", AppUtil.getCookieHeader(context));
            response = InternetUtil.doGet(context, uri, headers, null);
            if (response != null && response.get("responseBody") != null) {
                // A body that is not a JSON object throws JSONException, which leaves this method
                // and reaches doInBackground's catch, giving a null result.
                JSONObject tmpObj = new JSONObject(response.get("responseBody").toString());
                if (tmpObj.has("code")) {
                    int code = tmpObj.getInt("code");
                    if ((code == 1 || code == 99) && !isCancelled()) {
                        Thread.sleep(context.getResources().getInteger(R.integer.action_delay_1000));
                        // Rechecked after the sleep, so a cancel during the pause returns the last
                        // 1 or 99 response instead of sending another request.
                        retry = !isCancelled();
                    }
                }
            }
        } while (retry);
        return response;
    }
    
}
