/*
 * Unbinds the router through the cloud service, not the gateway. It posts the first parameter map
 * as JSON over HTTPS with the cookie stored under CACHE_SERVER_COOKIE. A progress dialog covers
 * the whole call, and the response reaches formatResponse only from the dialog's dismiss listener.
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

/**
 * 取消绑定路由器
 */
public class RouterUnbindTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = RouterUnbindTask.class.getSimpleName();

    private Context context;
	private OnTaskListener listener;
	/**
	 * Assigned unconditionally in onPreExecute, which is why onPostExecute uses it without a
	 * loading check.
	 */
	private BottomProgressDialog dialog;


    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }
	
	public RouterUnbindTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = AppUtil.showBottomActionDialog(context, "解绑中,请稍等");
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
		
			// The listener is registered before dismissDialogDelayed, so the result is delivered
			// after the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(RouterUnbindTask.this, response, listener);
				}
			});
		AppUtil.dismissDialogDelayed(context, dialog);
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
				String uri = String.format("https://%s/api/rcssrp/v2/unbind", "record.cloud.example");

                Map<String, Object> headers = new HashMap<> ();
                // The cloud cookie is read from PrefsCache, whereas gateway calls use
                // AppUtil.getCookieHeader.
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                // A missing params[0] throws here. It is caught and sent to exceptionDispatch,
                // leaving response null.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
	
}
