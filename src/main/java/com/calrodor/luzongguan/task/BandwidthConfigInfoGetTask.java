/*
 * Reads the router's manual QoS bandwidth configuration from the current gateway address, sending
 * the stored session cookie, and passes the reply through BasicTask.formatResponse. It follows the
 * same sequence as the other dialog-backed tasks. onPreExecute shows a progress dialog when
 * isShowLoading is true, and doInBackground makes the request or hands an exception to
 * exceptionDispatch. onPostExecute then reports either after the dialog is dismissed or
 * immediately. A failed request leaves the result null, so the listener also receives onFailure.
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
 * <p>Title:BandwidthConfigInfoGetTask</p>
 * <p>Description:获取带宽配置任务 </p>
 */
public class BandwidthConfigInfoGetTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;
    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public BandwidthConfigInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isShowLoading){
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_bandwidth_config));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> responseMap) {
        super.onPostExecute(responseMap);
        if(isShowLoading){
            // Reporting from the dismiss callback keeps the listener from acting while the
            // progress dialog is still on screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    formatResponse(BandwidthConfigInfoGetTask.this, responseMap, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else{
            formatResponse(this, responseMap, listener);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... maps) {
        Map<String, Object> responseMap = null;
        if(!isCancelled()){
            try{
                // The host is resolved on each run from the current gateway, so the request goes
                // to whichever router the device is attached to when the task starts.
                String gateway = AppUtil.getGatewayAddress(context);
                String url = String.format("http://%s/api/qos/manual/get_bw", gateway);
                Map<String,Object> headers = new HashMap<String,Object>();
                // The cookie carries the login session; if the router answers 403, formatResponse
                // maps that to onNoneLoginError.
                headers.put("Cookie",AppUtil.getCookieHeader(context));
                responseMap = InternetUtil.doGet(context,url,headers,null);
            }catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return responseMap;
    }
}
