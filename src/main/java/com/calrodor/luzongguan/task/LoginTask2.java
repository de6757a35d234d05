/*
 * Logs in to the router's auth endpoint by posting the first parameter map as JSON with no extra
 * headers. The constructor turns the inherited showDialog flag off, so by default no dialog opens
 * and onPostExecute passes the result straight to dispatchResult. If a caller sets showDialog to
 * true before execute, onPreExecute opens a bottom dialog and the result waits until that dialog
 * is dismissed.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

public class LoginTask2 extends BaseNetworkTask<Map<String,Object>,Map<String,Object>> {
	private Context context;
	private ResultCallback callback;
	private BottomProgressDialog loadingDialog;
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	public LoginTask2(Context context) {
		this.context = context;
		// showDialog must have the same value in onPreExecute and onPostExecute. onPostExecute
		// uses loadingDialog whenever the flag is true, but the dialog exists only if it was
		// created earlier.
		showDialog = false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_router_login));
		}
	}
	
	@Override
	protected void onPostExecute(final Map<String,Object> result) {
		super.onPostExecute(result);
		
		if (showDialog) {
			// The listener is attached before the dismissal is requested, so the dismiss event
			// that delivers the result cannot be missed.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dispatchResult(LoginTask2.this, result, callback);
				}
			});
			AppUtil.dismissDialogDelayed(context, loadingDialog);
		} else {
			this.dispatchResult(this, result, this.callback);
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
			String url = String.format("http://%s/api/auth/login", AppUtil.getGatewayAddress(context));
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
		} catch(Exception e) {
			e.printStackTrace();
			dispatchError(e, this, this.callback);
		}
		
		return result;
	}
}
