/*
 * Fetches the router's Wi-Fi configuration for the setup guide with a plain GET to the gateway,
 * sending no cookie. When isShowLoading is set, onPreExecute shows a bottom progress dialog with
 * the fetch-wifi message, and onPostExecute waits for its delayed dismissal before calling
 * formatResponse. Otherwise the response goes to formatResponse at once.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

/**
 * 抓取路由器的wifi配置信息
 */
public class GuideWifiInfoGetTask extends BasicTask {

	private Context context;
	private OnTaskListener listener;
	
	private BottomProgressDialog dialog;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideWifiInfoGetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(
					context, 
					AppUtil.getStringRes(context, R.string.loading_message_fetch_wifi_info)
					);
		}
	}
	
	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		
		if (isShowLoading) {
			// dialog is non-null only if isShowLoading was already true in onPreExecute, so that
			// flag must not be switched on between the two callbacks.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(GuideWifiInfoGetTask.this, response, listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(GuideWifiInfoGetTask.this, response, listener);
		}
		
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... body) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/guide/wifi/get_config", AppUtil.getGatewayAddress(context));
				response = InternetUtil.doGet(context, uri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			} 
		}
		
		return response;
	}

}
