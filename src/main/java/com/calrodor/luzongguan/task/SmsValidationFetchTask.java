/*
 * Asks a fixed HTTPS host to send an SMS validation code by posting the caller's first parameter
 * map to /api/user/register/sendSmsValidation with HttpPostType.JSON. No progress dialog or cookie
 * is involved. The response, which is null if the task was cancelled or failed, goes straight to
 * formatResponse.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

/**
 * 短信验证码:发送
 */
public class SmsValidationFetchTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public SmsValidationFetchTask(Context context) {
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            // A null header map is passed, so this request carries no Cookie. params[0] must be
            // present; otherwise the index error is caught here and dispatched.
            try {
                //生成请求URL地址
                String requestURL = String.format("https://%s/api/user/register/sendSmsValidation", "stats.example");

                //执行请求
                response = InternetUtil.doPost(context, requestURL, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(SmsValidationFetchTask.this, response, listener);
    }
}
