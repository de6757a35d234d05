/*
 * Posts a per-user minutes value to the stats server's setKtime endpoint while a bottom progress
 * dialog shows a fixed message. The username and minutes travel in the URL path. The POST itself
 * has no body and carries only the cached server cookie. onPostExecute delays closing the dialog
 * and hands the response to the listener from the dismiss callback. For that reason, the dialog
 * created in onPreExecute must exist when the task finishes.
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

public class MessageAuthTimeSetTask extends BasicTask {
    private static final String TAG = "MessageAuthTimeSetTask";

    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public MessageAuthTimeSetTask(Context context) {
        this.context = context;
    }

    private BottomProgressDialog dialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = AppUtil.showBottomActionDialog(context, "认证时长设置中");
    }

    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
        // Delivering the response from onDismiss keeps the listener from acting while the progress
        // dialog is still visible.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                formatResponse(MessageAuthTimeSetTask.this, response, listener);
            }
        });
        AppUtil.dismissDialogDelayed(context, dialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;

        if (!isCancelled()) {
            try {
                // The first map must hold "username" and "minutes". A missing key gives null,
                // which is written as "null" in the path. For example, username "u1" and minutes
                // 30 produce .../setKtime/u1/30.
                Map<String, Object> parameters = params[0];

                String url = String.format("https://%s/api/stat/router/setKtime/%s/%s",
                        "stats.routerapp.example",
                        parameters.get("username"),
                        parameters.get("minutes"));

                Map<String, Object> header = new HashMap<String, Object>();
                header.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                // The body argument is null, so all request data is in the URL.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, header, null);

            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

        return result;
    }

}
