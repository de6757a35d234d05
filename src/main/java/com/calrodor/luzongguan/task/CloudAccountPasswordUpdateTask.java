/*
 * Submits a password change to the cloud account service as a JSON POST, always behind a bottom
 * progress dialog. onPreExecute opens the dialog, and doInBackground posts the first parameter map
 * with the cached cloud cookie. onPostExecute schedules the dialog's dismissal and runs
 * formatResponse only from the dismiss callback, so the listener learns the outcome after the
 * dialog is gone.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户登录密码任务
 * */
public class CloudAccountPasswordUpdateTask extends BasicTask {
    
    private static final String TAG = "CloudAccountPasswordUpdateTask";
    
    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public CloudAccountPasswordUpdateTask(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown without any isShowLoading check, so onPostExecute can use dialog without testing
        // it for null.
        dialog = AppUtil.showBottomActionDialog(context, "密码修改中,请稍等");
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        // The dismiss listener is registered before the dismissal is scheduled, so the callback is
        // in place when dismissal happens.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(CloudAccountPasswordUpdateTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                String uri = String.format("https://%s/api/user/modifyPassword/modifyPassword", "cloud.vendor.example");
                Map<String, Object> headers = new HashMap<String, Object>();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
                // params[0] is the request body; executing with no map throws
                // ArrayIndexOutOfBoundsException, which the catch below routes to
                // exceptionDispatch, returning null.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
