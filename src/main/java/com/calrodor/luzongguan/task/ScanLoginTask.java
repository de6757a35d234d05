/*
 * Reports a scanned QR code to the cloud login API by posting the first parameter map as JSON over
 * HTTPS with the stored cloud cookie. No dialog is shown. Whatever doInBackground returns,
 * including null after a failure, goes to formatResponse together with this task and its listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码登录
 */
public class ScanLoginTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = ScanLoginTask.class.getSimpleName();

    private Context context;
	private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }

	public ScanLoginTask(Context context) {
		this.context = context;
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

		// There is no dialog to wait for, so the hand-off happens directly.
		formatResponse(this, response, listener);
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
				// The scan step of the QR login uses the same cloud host and cookie as the confirm
				// step.
				String uri = String.format("https://%s/api/user/qrlogin/scanQrcode", "record.cloud.example");

                Map<String, Object> headers = new HashMap<> ();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                // params[0] must be present. Otherwise the exception goes to exceptionDispatch and
                // null is returned.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
	
	
}
