/*
 * Asks a fixed HTTPS host's /api/stat/router/getConfig endpoint for a configuration map while a
 * bottom progress dialog is shown. onPreExecute opens the dialog. doInBackground sends a GET with
 * a cookie taken from PrefsCache and the caller's first parameter map. onPostExecute hands the
 * result to formatResponse only after the dialog has been dismissed. The dialog field links the
 * first and last hooks, so onPreExecute must have run before onPostExecute.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询商户路由器配置信息
 */
public class ShopRouterConfigTask extends BasicTask {
    private static final String TAG = ShopRouterConfigTask.class.getSimpleName();

    private Context context;
    private BottomProgressDialog dialog;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public ShopRouterConfigTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String loadingMessage = "信息获取中";

        // Kept in a field because onPostExecute attaches its dismiss listener to this same dialog
        // instance.
        dialog = AppUtil.showBottomActionDialog(context, loadingMessage);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        // Stays null when the task is cancelled before the request or when the request throws, and
        // that null is what onPostExecute passes on.
        Map<String, Object> response = null;
        if (!isCancelled()) {
            // params[0] below must be supplied. Executing with no map throws
            // ArrayIndexOutOfBoundsException inside this try, and exceptionDispatch then handles
            // it like any request failure.
            try {
                //生成请求URL地址
                String requestURL = String.format("https://%s/api/stat/router/getConfig", "stats.example");

                //添加自定义头信息
                Map<String, Object> headerProperties = new HashMap<>();
                // The cookie is the stored CACHE_SERVER_COOKIE preference, with an empty string
                // given as the default.
                headerProperties.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                //执行请求
                response = InternetUtil.doGet(context, requestURL, headerProperties, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

        // formatResponse runs from the dismiss callback, so the listener hears the result only
        // once the dialog is gone. The callback is attached before the dismissal is requested.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(ShopRouterConfigTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }
}
