/*
 * Asks the cloud service to send an SMS verification code for a password reset by POSTing the
 * first parameter map as JSON. No cookie or other header is attached, and no dialog is shown. When
 * the task finishes, the result, or null after a failure, goes to formatResponse with the
 * listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

/**
 * 发送短信验证码任务
 * */
public class FetchSmsValidationTask extends BasicTask {
    
    private static final String TAG = "FetchSmsValidationTask";
    
    private Context context;
    private OnTaskListener listener;
    
    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }
    
    public FetchSmsValidationTask(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        formatResponse(this, response, listener);
    }
    
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>...params) {
        Map<String, Object> response = null;
        if (!isCancelled()) {
            try {
                String uri = String.format("https://%s/api/user/resetpassword/sendSmsValidation", "cloud.vendor.example");
                // Headers are null, unlike the other cloud requests; params[0] must be supplied,
                // or the resulting exception is passed to exceptionDispatch.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionDispatch(e, this, listener);
            }
        }
        return response;
    }
}
