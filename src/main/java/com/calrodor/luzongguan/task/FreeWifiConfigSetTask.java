/*
 * Writes a new Free Wifi guest network configuration to the router by POSTing the first parameter
 * map as JSON to the gateway. The progress dialog is always shown before the request. Afterwards,
 * onPostExecute registers a dismiss listener that runs formatResponse with the listener and then
 * asks AppUtil to dismiss the dialog, so the outcome is reported once the dialog has closed.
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
 * 设置Free Wifi任务
 * */
public class FreeWifiConfigSetTask extends BasicTask {
    
    private static final String TAG = "FreeWifiConfigSetTask";
    
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public FreeWifiConfigSetTask(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context, "设置访客网络中,请稍候");
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        // Registered before dismissDialogDelayed is called, so the callback exists whenever the
        // dismissal happens.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(FreeWifiConfigSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
        
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/wifi/set_freewifi_config", AppUtil.getGatewayAddress(context));
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", AppUtil.getCookieHeader(context));
                // params[0] carries the configuration body and the gateway cookie authorizes the
                // change; omitting the argument throws inside the try and is sent to
                // exceptionDispatch.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
