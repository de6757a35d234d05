/*
 * Reads the current QoS configuration from the local gateway with an authenticated GET. Whether a
 * progress dialog appears depends on the inherited isShowLoading flag, checked once in
 * onPreExecute and again in onPostExecute. With the dialog shown, the result is delivered from its
 * dismiss callback after a delayed dismissal. Without it, the result is delivered directly.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取QoS配置信息任务
 *
 */
public class QoSConfigInfoGetTask extends BasicTask {

	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public QoSConfigInfoGetTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoading) {
			// The dialog is created only here. onPostExecute touches it only under the same flag,
			// so the flag must keep its value while the task runs.
			dialog = AppUtil.showBottomActionDialog(context,
					"获取配置中,请稍候");
		}
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		if (isShowLoading) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					formatResponse(QoSConfigInfoGetTask.this, response,
							listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			// With no dialog, there is nothing to wait for, so the result goes to the listener
			// straight away.
			formatResponse(QoSConfigInfoGetTask.this, response, listener);
		}

	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				// /api/qos/config/get_config
				String uri = String.format("http://%s/api/qos/config/get_config",
						AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie",
						AppUtil.getCookieHeader(context));
				// The GET sends no query parameters and no body. Maps passed to execute are
				// ignored by this task.
				response = InternetUtil.doGet(context, uri, headers, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		return response;
	}
}
