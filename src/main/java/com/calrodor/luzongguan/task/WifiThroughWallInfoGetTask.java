/*
 * Reads the gateway's through-wall Wi-Fi setting with an authenticated GET and passes the reply to
 * formatResponse with the listener. With isShowLoading set, a bottom dialog with a fixed literal
 * label is shown first, and delivery waits until that dialog is dismissed. Without the flag, the
 * result is delivered at once. No request body is sent, so params are unused.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class WifiThroughWallInfoGetTask extends BasicTask {
	private OnTaskListener listener;
	private Context context;
	private BottomProgressDialog dialog;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public WifiThroughWallInfoGetTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoading) {
			// The label is a literal string rather than a string resource, so it is not localised
			// through resources.
			dialog = AppUtil.showBottomActionDialog(context,
					"获取配置中");
		}
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		if (isShowLoading) {
			// The callback is set before the delayed dismissal so that formatResponse runs after
			// the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(WifiThroughWallInfoGetTask.this, response,
							listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(this, response, listener);
		}

	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;

		// A cancelled task returns null without making the request.
		if (!this.isCancelled()) {
			try {
				String uri = String.format(
						"http://%s/api/wifi/get_wifi_through_wall",
						AppUtil.getGatewayAddress(context));

				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie",
						AppUtil.getCookieHeader(context));

				// No query parameters are sent. The Cookie header identifies the gateway session.
				response = InternetUtil.doGet(context, uri, headers, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}

		}

		return response;
	}
}
