/*
 * Fetches the app's version description with an HTTP GET on a background thread and turns the
 * reply into one listener callback through BasicTask.formatResponse. When isShowLoading is true,
 * onPreExecute opens a bottom progress dialog. In that case onPostExecute waits for the dialog's
 * dismiss callback before calling formatResponse, so the listener runs only after the dialog has
 * closed; otherwise formatResponse runs at once. If the request throws, exceptionDispatch reports
 * the cause and the null result then reaches formatResponse as onFailure.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

/**
 * <p>Title:AppVersionCheckTask</p>
 * <p>Description: app版本检测任务</p>
 */
public class AppVersionCheckTask extends BasicTask {

    private static final String TAG = "AppVersionCheckTask";
    private Context context;
    private OnTaskListener listener;
    private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public AppVersionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isShowLoading){
            dialog = AppUtil.showBottomActionDialog(
                    context, AppUtil.getStringRes(context, R.string.loading_message_app_version_check));
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... maps) {
        Map<String, Object> responseMap = null;
        if (!isCancelled()) {
            try {
                // startTime and endTime bracket only the request and fill the timing fields
                // inherited from BasicTask; if doGet throws, endTime keeps its old value.
                startTime = System.currentTimeMillis();
                String url = "http://ota.vendor.example/android/app_version.json";
                // No headers or parameters are sent; formatResponse later reads the responseCode
                // and responseBody entries of the returned map.
                responseMap = InternetUtil.doGet(context, url, null, null);
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return responseMap;
    }

    @Override
    protected void onPostExecute(final Map<String, Object> responseMap) {
        super.onPostExecute(responseMap);
        if(isShowLoading){
            // The listener is attached before the delayed dismissal is requested, so
            // formatResponse runs once the dismissal actually happens.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    formatResponse(AppVersionCheckTask.this, responseMap, listener);
                }
            });
            AppUtil.dismissDialogDelayed(context, dialog);
        }else{
            formatResponse(this, responseMap, listener);
        }
    }
}
