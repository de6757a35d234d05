/*
 * Removes a stored photo for a given account and slot on the cloud server. The first parameter map
 * supplies the username and index, which are placed in the URL path. The POST itself has no body
 * and carries the stored server cookie. onPreExecute shows a loading dialog, and the response map
 * reaches the callback only after that dialog's delayed dismissal. A failure goes through
 * dispatchError and leaves a null result, which is still dispatched.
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

/**
 * 移出指定机器的对应拍照存档
 * 
 */
public class RemoveImageTask extends BaseNetworkTask<Map<String, Object>, Object> {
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

	public RemoveImageTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_shop_picture_remove));
	}

	protected void notifyResult(final Map<String, Object> params) {
		super.onPostExecute(params);

		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dispatchResult(RemoveImageTask.this, params, callback);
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
			Map<String, Object> param = params[0];
			String urlFormat = "https://%s/api/stat/router/removeImg/%s/%s";
			// Both values are formatted with %s, so a missing key puts the text "null" in the
			// path. For example, username "abc" and index 2 give .../removeImg/abc/2.
			String url = String.format(urlFormat, "cloud.example",
					param.get("username"), param.get("index"));

			Map<String, Object> headers = new HashMap<String, Object>();
			// Sends an empty cookie when none is stored under CACHE_SERVER_COOKIE.
			headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
			// The body is null because the path already carries all the request data.
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, headers, null);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}
}
