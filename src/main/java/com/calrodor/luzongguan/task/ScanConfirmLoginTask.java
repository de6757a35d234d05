/*
 * Sends the confirm step of the QR login flow to the cloud service. It posts the first parameter
 * map as JSON over HTTPS with the stored cloud cookie. There is no dialog; onPostExecute forwards
 * the response, this task and the listener to formatResponse.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页端扫码部分
 */
public class ScanConfirmLoginTask extends BasicTask {
    private static final String TAG = ScanConfirmLoginTask.class.getSimpleName();

    private Context context;
    private OnTaskListener listener;

	public ScanConfirmLoginTask(Context context) {
        this.context = context;
	}

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

	@Override
	protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);

        // The listener is passed on exactly as set, including null if setOnTaskListener was never
        // called.
        formatResponse(this, response, listener);
	}

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        // A cancelled task skips the request and returns null.
        if (!isCancelled()) {
            try {
                String uri = String.format("https://%s/api/user/qrlogin/confirmLogin", "record.cloud.example");

                Map<String, Object> headers = new HashMap<> ();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                // Any failure, including a missing params[0], goes to exceptionDispatch and leaves
                // response null.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

        return response;
    }
}
