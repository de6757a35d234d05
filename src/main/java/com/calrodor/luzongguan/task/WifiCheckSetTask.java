/*
 * Polls the gateway's check_set endpoint until the reply no longer reports code 1, then gives the
 * last reply to the listener. The background hook calls checkWifiSet, which makes an authenticated
 * GET and re-polls after a short pause while the result is still pending. Unlike the sibling
 * tasks, post-execute skips formatResponse and calls listener.onSuccess directly, and only when
 * the response is non-null. Failures reach the listener only through exceptionDispatch.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiCheckSetTask extends BasicTask {
	private static final String TAG = "WifiCheckSetTask";

	private OnTaskListener listener;
	private Context context;
	private BottomProgressDialog dialog;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public WifiCheckSetTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(
					context,
					AppUtil.getStringRes(context,
							R.string.loading_message_save_guest_network));
		}
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;

		if (!this.isCancelled()) {
			try {
				response = checkWifiSet();
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}

		}

		return response;
	}

	/**
	 * For example, status 200 with body {"code":1} sleeps 100 ms and calls itself again. Status
	 * 200 with {"code":0}, or any other status such as 500, returns that response unchanged. Each
	 * re-poll is a nested recursive call.
	 */
	private Map<String, Object> checkWifiSet() throws JSONException,
			IOException, NoneNetworkErrorException, InterruptedException {
		String uri = String.format("http://%s/api/wifi/check_set",
				AppUtil.getGatewayAddress(context));

		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Cookie",
				AppUtil.getCookieHeader(context));

		Map<String, Object> response = InternetUtil.doGet(context, uri, headers,
				null);
		// responseCode is parsed from its string form, so a missing key throws
		// NullPointerException, which is caught in doInBackground.
		int responseCode = Integer
				.valueOf(response.get("responseCode").toString());
		if (responseCode == 200) {
			// A 200 body that is not JSON or has no integer "code" throws JSONException. That
			// exception ends the polling and is reported with a null result.
			JSONObject o = new JSONObject(response.get("responseBody").toString());
			if (o.getInt("code") == 1) {
				Thread.sleep(100L);
				return checkWifiSet();
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		if (isShowLoading) {
			AppUtil.dismissDialogDelayed(context, dialog);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// A null response, from a failed or cancelled request, produces no callback.
					// The dialog just closes.
					if (response != null) {
						listener.onSuccess(WifiCheckSetTask.this, response);
					}
				}
			});
		} else if (response != null) {
			// Without the dialog, onSuccess runs at once for any non-null response, whatever its
			// status.
			listener.onSuccess(this, response);
		}
	}
}
