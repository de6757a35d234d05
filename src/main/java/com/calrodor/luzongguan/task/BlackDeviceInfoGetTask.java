/*
 * Fetches the router's Wi-Fi blacklist from the gateway address with the session cookie. Unlike
 * the tasks that use formatResponse, onPostExecute passes the map straight to onSuccess. The
 * listener must therefore inspect the HTTP status and body itself, and a null map produced after
 * an exception also arrives as onSuccess. When isShowLoading is true, that callback waits for the
 * progress dialog to be dismissed.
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
 * <p>Title:BlackDeviceInfoGetTask</p>
 * <p>Description: 黑名单列表获取任务</p>
 */
public class BlackDeviceInfoGetTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;
    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public BlackDeviceInfoGetTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isShowLoading){
            dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_fetch_black_devices));
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> responseMap) {
        super.onPostExecute(responseMap);
        // 此处不调用formatResponse方法,直接回调成功
        if(isShowLoading){
            // The callback waits for the dialog to close, which keeps the order "hide progress,
            // then report" used by the other dialog-backed tasks.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onSuccess(BlackDeviceInfoGetTask.this, responseMap);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else{
            listener.onSuccess(this, responseMap);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... maps) {
        Map<String, Object> responseMap = null;
        if(!isCancelled()){
            try{
                String gateway = AppUtil.getGatewayAddress(context);
                // The router address comes from the gateway at run time, so the list always
                // belongs to the router the device is currently connected to.
                String url = String.format("http://%s/api/devices/wifi_blacklist/get_list", gateway);
                Map<String,Object> headers = new HashMap<String,Object>();
                // The session cookie is required on the request; a rejected session shows up only
                // as a non-200 status inside the map that onSuccess receives.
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
