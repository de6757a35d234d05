/*
 * Writes a QoS configuration to the local gateway by posting the caller's JSON body, always behind
 * a bottom progress dialog with a fixed Chinese message. onPreExecute shows the dialog and
 * doInBackground performs the authenticated POST. onPostExecute schedules the dismissal and
 * reports through the listener only once the dialog's dismiss callback fires.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置QoS配置任务
 *
 */
public class QoSConfigSetTask extends BasicTask {

	private static final String TAG = "QoSConfigSetTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public QoSConfigSetTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is always created, unlike the config read task, so onPostExecute can dismiss
		// it without checking isShowLoading.
		dialog = AppUtil.showBottomActionDialog(context,
				"执行操作中,请稍候");
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// This runs after the delayed dismissal. A null response, from cancellation or a
				// caught exception, is passed on as is.
				formatResponse(QoSConfigSetTask.this, response, listener);
			}
		});
		AppUtil.dismissDialogDelayed(context, dialog);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				// /api/qos/config/set_config
				String uri = String.format("http://%s/api/qos/config/set_config",
						AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie",
						AppUtil.getCookieHeader(context));
				// The first execute argument becomes the JSON body. Calling execute with no
				// arguments is caught by the handler below and reported through exceptionDispatch.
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
