/*
 * Queries the router at the gateway address for the progress of a hot patch download, sending the
 * session cookie and showing no dialog. onPostExecute passes the map to onSuccess without checking
 * the status or body code, so the listener reads the progress data and any error itself. After an
 * exception the map is null and exceptionDispatch has reported the cause.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title:CheckHotfixDownloadProgressTask</p>
 * <p>Description: 检测热补丁下载进度任务</p>
 */
public class CheckHotfixDownloadProgressTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public CheckHotfixDownloadProgressTask(Context context) {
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
                // Address and cookie are read inside doInBackground, so each new task instance
                // picks up the current gateway and session.
                String gateway = AppUtil.getGatewayAddress(context);
                String url = String.format("http://%s/api/system/hot_patch/check_download", gateway);
                Map<String,Object> headers = new HashMap<String,Object>();
                headers.put("Cookie",AppUtil.getCookieHeader(context));
                responseMap = InternetUtil.doGet(context,url,headers,null);
            }catch (Exception e) {
                e.printStackTrace();
                // No retry happens here; the null result then reaches onSuccess in onPostExecute.
                exceptionDispatch(e, this, listener);
            }
        }
        return responseMap;
    }
}
