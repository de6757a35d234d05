/*
 * Reads the router's guest network settings with a cookie-bearing GET to the gateway and hands the
 * raw response to the listener's onSuccess. Unlike the sibling tasks it skips formatResponse.
 * Instead, the failed flag, set when the request throws, suppresses onSuccess, so the caller hears
 * of the error only through exceptionDispatch. With isShowLoading set, delivery waits until the
 * progress dialog opened in onPreExecute has been dismissed.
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

/**
 * 获取访客网络相关信息
 */
public class GuestNetworkInfoFetchTask extends BasicTask {

	private Context context;
	private OnTaskListener listener;
	
	private BottomProgressDialog dialog;
	
	/**
	 * Written in doInBackground and read in onPostExecute; it stays false whenever the request
	 * returns, even if the reply is empty.
	 */
	private boolean failed;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuestNetworkInfoFetchTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(
					context, 
					AppUtil.getStringRes(context, R.string.loading_message_fetch_guest_network_info)
					);
		}
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/wifi/get_config_guest", AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				// No query parameters are passed; only the cookie header identifies the session.
				response = InternetUtil.doGet(context, uri, headers, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
				failed = true;
			}
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);

		if (isShowLoading) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!failed) {
						// listener must be set before the task runs, because it is called here
						// without a null check.
						listener.onSuccess(GuestNetworkInfoFetchTask.this, response);
					}
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else if (!failed) {
			listener.onSuccess(GuestNetworkInfoFetchTask.this, response);
		}
	}
	
}
