/*
 * Sets a manual QoS bandwidth limit on the local gateway by posting the caller's JSON body over
 * HTTP, with a bottom progress dialog shown throughout. The dialog made in onPreExecute is the one
 * onPostExecute dismisses after a delay. The listener hears the result only once that dismissal
 * completes. The request uses the gateway address and gateway cookie from AppUtil, not the cloud
 * cookie cache.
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
 * 设置带宽限制
 *
 */
public class QoSBandwidthSetTask extends BasicTask {

	private static final String TAG = "QoSBandwidthSetTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public QoSBandwidthSetTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The message comes from a string resource shared with the bandwidth removal task. The
		// dialog is always created, which onPostExecute depends on.
		dialog = AppUtil
				.showBottomActionDialog(
						context,
						AppUtil
								.getStringRes(
										context,
										R.string.loading_message_qos_bandwidth_operation));
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		// The final keyword on response lets this callback capture it. Whether the result is null
		// or a map, it reaches formatResponse only after the dialog has gone.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				formatResponse(QoSBandwidthSetTask.this, response, listener);
			}
		});
		AppUtil.dismissDialogDelayed(context, dialog);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				// /api/qos/manual/set_bw
				String uri = String.format("http://%s/api/qos/manual/set_bw",
						AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie",
						AppUtil.getCookieHeader(context));
				// The caller's first map is posted as JSON. A missing argument or any network or
				// I/O failure is caught below, and a null result is returned.
				response = InternetUtil.doPost(context, uri,
						HttpPostType.JSON, headers, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		return response;
	}
}
