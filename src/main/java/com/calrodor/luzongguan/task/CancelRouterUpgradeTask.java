/*
 * Asks the router at the gateway address to cancel a firmware online-upgrade download, sending the
 * session cookie, with no loading dialog. onPostExecute passes the returned map directly to
 * onSuccess without formatResponse, so status and body are left to the listener. The map is null
 * after an exception, which exceptionDispatch also reports.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title:CancelRouterUpgradeTask</p>
 * <p>Description: 取消下载固件任务</p>
 */
public class CancelRouterUpgradeTask extends BasicTask {

    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public CancelRouterUpgradeTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(final Map<String, Object> responseMap) {
        super.onPostExecute(responseMap);
        listener.onSuccess(this, responseMap);
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... maps) {
        Map<String, Object> responseMap = null;
        if(!isCancelled()){
            try{
                // The gateway address is looked up on each run, so the cancel request targets the
                // router the device is connected to when the task executes.
                String gateway = AppUtil.getGatewayAddress(context);
                String url = String.format("http://%s/api/system/online_upgrade/cancel_download", gateway);
                Map<String,Object> headers = new HashMap<String,Object>();
                headers.put("Cookie",AppUtil.getCookieHeader(context));
                responseMap = InternetUtil.doGet(context,url,headers,null);
            }catch (Exception e) {
                e.printStackTrace();
                // On failure both paths fire: exceptionDispatch reports the cause, and
                // onPostExecute still calls onSuccess with null.
                exceptionDispatch(e, this, listener);
            }
        }
        return responseMap;
    }
}
