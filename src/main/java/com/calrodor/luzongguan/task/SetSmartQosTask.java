/*
 * Writes the app's smart QoS settings to the gateway by POSTing the first parameter map as JSON
 * with the gateway cookie header. onPreExecute always shows a loading dialog. notifyResult
 * attaches a dismiss listener and then starts the delayed dismissal, so the callback receives the
 * response map only after the dialog closes. An exception during the request is reported through
 * dispatchError and leaves a null result, which still goes through the same dialog path.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置app的智能网络调度配置信息
 * 
 */
public class SetSmartQosTask extends BaseNetworkTask<Map<String, Object>, Object> {
	private Context context;
	private ResultCallback callback;
	private BottomProgressDialog loadingDialog;

	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Map<String, Object>) result);
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public SetSmartQosTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// There is no showDialog check here, so loadingDialog is always set by the time
		// notifyResult runs.
		loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_smart_qos_info_set));
	}

	protected void notifyResult(final Map<String, Object> params) {
		super.onPostExecute(params);

		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// callback is read when the dialog closes, so a setCallback call made before then
				// still takes effect.
				dispatchResult(SetSmartQosTask.this, params, callback);
			}
		});
		AppUtil.dismissDialogDelayed(context, loadingDialog);
	}

	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (isCancelled()) {
			return result;
		}

		try {
			String urlFormat = "http://%s/api/qos/smart/set_config";
			String url = String.format(urlFormat, AppUtil.getGatewayAddress(context));

			Map<String, Object> headers = new HashMap<String, Object>();
			headers.put("Cookie", AppUtil.getCookieHeader(context));
			// params[0] is the JSON body; calling execute with no arguments throws here and is
			// handled by the catch.
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}
}
