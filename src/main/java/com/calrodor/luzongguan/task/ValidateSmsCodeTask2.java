/*
 * Validates an SMS verification code by posting the first execute argument as JSON to a fixed
 * remote HTTPS host instead of the gateway. No headers or session cookie are attached. Exceptions
 * go to dispatchError and produce a null result, which onPostExecute casts and passes through
 * onResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class ValidateSmsCodeTask2 extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ValidateSmsCodeTask2(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is called explicitly so this class's override is not re-entered.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return validateSmsCode(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    protected Map<String, Object> validateSmsCode(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no request is sent and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/user/register/validSmsValidationCode", "record.vendor.example");
                // The body is params[0]. An empty argument list makes this throw, and the catch
                // turns that into a dispatchError call.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
