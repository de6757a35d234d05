/*
 * Unbinds the router through a fixed remote host, not the gateway. doRequest posts the first
 * parameter map as JSON to a v2 endpoint, using the server cookie cached under
 * CACHE_SERVER_COOKIE. The inherited showDialog flag controls the progress dialog: onPreExecute
 * creates it only when the flag is true. onPostExecute then either dispatches at once or waits for
 * the dialog's dismiss listener. The flag must not change between the two calls, because the
 * listener branch uses loadingDialog.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class UnbindRouterTask extends BaseNetworkTask<Map<String,Object>,Map<String,Object>> {
	private Context context;
	private ResultCallback callback;
	private BottomProgressDialog loadingDialog;
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	public UnbindRouterTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_router_unbind));
		}
	}
	
	@Override
	protected void onPostExecute(final Map<String,Object> result) {
		super.onPostExecute(result);
		// With the flag off, no dialog exists, so the result goes straight to dispatchResult.
		if (!showDialog) {
			dispatchResult(this, result, this.callback);
		} else {
			// The listener is attached before the delayed dismissal is requested, so the callback
			// fires once the dialog has closed.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dispatchResult(UnbindRouterTask.this, result, callback);
				}
			});
			AppUtil.dismissDialogDelayed(context, loadingDialog);
		}
	}

	@Override
	protected Map<String,Object> doInBackground(Map<String,Object>... params) {
		return doRequest(params);
	}

	protected Map<String,Object> doRequest(Map<String,Object>... params) {
		if (isCancelled()) return null;
		Map<String,Object> result = null;
		try {
			String url = String.format("https://%s/api/rcssrp/v2/unbind",
					"server.example");

			Map<String, Object> headerMap = new HashMap<String, Object>();
		
			headerMap.put("Cookie",
                    PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
			
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, headerMap, params[0]);			
		} catch(Exception e) {
			e.printStackTrace();
			dispatchError(e, this, this.callback);
		}
		return result;
	}
}
