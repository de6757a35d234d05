/*
 * Checks a mobile number together with a captcha code by posting the first execute argument as
 * JSON to a fixed remote HTTPS host rather than the gateway. No headers and no session cookie are
 * sent. Any exception goes to dispatchError and leaves a null result, which onPostExecute casts
 * and routes through onResult to dispatchResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class ValidateMobileCaptchaTask extends BaseNetworkTask<Map<String, Object>, Object> {
    private Context context;
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public ValidateMobileCaptchaTask(Context context) {
        this.context = context;
    }

    protected void onResult(Map<String, Object> result) {
        // The base onPostExecute is called explicitly so this class's override is not re-entered.
        super.onPostExecute(result);
        dispatchResult(this, result, listener);
    }

    @Override
    protected Object doInBackground(Map<String, Object>... params) {
        return validateMobileAndCaptcha(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Map<String, Object>) result);
    }

    protected Map<String, Object> validateMobileAndCaptcha(Map<String, Object>... params) {
        Map<String, Object> result = null;
        // If the task is already cancelled, no POST is made and null is returned.
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/user/register/validMobileAndCaptcaCode", "record.vendor.example");
                // The body is params[0] alone. An empty argument list throws here and ends in
                // dispatchError.
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(e, this, listener);
            }
        }
        return result;
    }
}
