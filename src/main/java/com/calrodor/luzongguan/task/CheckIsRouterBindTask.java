/*
 * Asks the router at the gateway address, with the session cookie, whether it is bound, and turns
 * the reply into one listener callback through formatResponse. When isShowLoading is true,
 * onPreExecute shows a progress dialog with a fixed message. In that case onPostExecute waits for
 * the dialog to be dismissed before reporting; otherwise it reports at once. A body code of 0, or
 * no code key, gives onSuccess; a 403 status gives onNoneLoginError.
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
 * <p>Title:CheckIsRouterBindTask</p>
 * <p>Description: 检测此设备是否进行绑定检测任务 </p>
 */
public class CheckIsRouterBindTask extends BasicTask {

    private static final String TAG = "CheckIsRouterBindTask";
    private Context context;
    private OnTaskListener listener;
    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public CheckIsRouterBindTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isShowLoading){
            dialog = AppUtil.showBottomActionDialog(context, "检查路由器绑定状态,请稍等");
        }
    }

    @Override
    protected void onPostExecute(final Map<String, Object> responseMap) {
        super.onPostExecute(responseMap);
        if(isShowLoading){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Running formatResponse from the dismiss callback means the listener sees the
                    // bind status only after the dialog has closed.
                    formatResponse(CheckIsRouterBindTask.this, responseMap, listener);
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
                String gateway = AppUtil.getGatewayAddress(context);
                // The gateway is resolved at run time, so the check targets whichever router the
                // device is currently connected to.
                String url = String.format("http://%s/api/bind/check_bind_status", gateway);
                Map<String,Object> headers = new HashMap<String,Object>();
                headers.put("Cookie",AppUtil.getCookieHeader(context));
                responseMap = InternetUtil.doGet(context,url,headers,null);
            }catch (Exception e) {
                e.printStackTrace();
                // After exceptionDispatch, the null result still goes through formatResponse and
                // ends as onFailure.
                exceptionDispatch(e, this, listener);
            }
        }
        return responseMap;
    }

}
