/*
 * Validates the mobile number for a password reset by posting the first execute argument as JSON
 * to a fixed remote HTTPS host, not the gateway. The request carries no headers or cookie. An
 * exception is reported through dispatchError and yields null, and onPostExecute then routes the
 * cast result through onResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class ValidateResetMobileTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ValidateResetMobileTask(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is invoked explicitly, so this class's override is not entered
        // again.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return validateResetMobile(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    protected Map<String, Object> validateResetMobile(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, the request is skipped and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/user/resetpassword/validMobile", "record.vendor.example");
                // Only params[0] is posted. With no arguments, this index throws and the catch
                // sends the error to dispatchError.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
