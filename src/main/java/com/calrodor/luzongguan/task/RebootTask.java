/*
 * Asks the router to reboot by sending a GET with the stored cookie to the gateway's system
 * endpoint. The inherited showDialog flag decides whether a bottom progress dialog is used. It is
 * read in onPreExecute and again in onPostExecute. When it is true, the result reaches
 * dispatchResult from the dialog's dismiss listener; otherwise it goes there directly. On an
 * exception, doRequest calls dismissDialog and dispatchError and returns null, and that null still
 * goes through onPostExecute.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RebootTask extends BaseNetworkTask<Map<String,Object>,Map<String,Object>> {
	private Context context;
	private ResultCallback callback;
	private BottomProgressDialog loadingDialog;
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	public RebootTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_rebooting));
		}
	}
	
	@Override
	protected void onPostExecute(final Map<String,Object> result) {
		super.onPostExecute(result);
		if (showDialog) {
			// The listener is set before the delayed dismissal is requested, so the callback fires
			// once the dialog has closed.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dispatchResult(RebootTask.this, result, callback);
				}
			});
			AppUtil.dismissDialogDelayed(context, loadingDialog);
		} else {
			dispatchResult(this, result, this.callback);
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
			String url = String.format("http://%s/api/system/reboot", AppUtil.getGatewayAddress(context));

			Map<String, Object> headerMap = new HashMap<String, Object>();
			headerMap.put("Cookie", AppUtil.getCookieHeader(context));
	
			result = InternetUtil.doGet(context, url, headerMap, null);		
		} catch(Exception e) {
			e.printStackTrace();
			// loadingDialog is passed as it stands, which is null if showDialog was false in
			// onPreExecute.
			dismissDialog(loadingDialog);
			dispatchError(e, this, this.callback);
		}
		return result;
	}
}
