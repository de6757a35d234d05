/*
 * Posts the MQTT push switch configuration to the cloud account API as JSON, optionally behind a
 * bottom progress dialog. onPreExecute creates the dialog only when the inherited isShowLoading
 * flag is set. doInBackground posts the caller's body with the cached session cookie.
 * onPostExecute reads the same flag again and either reports at once or waits for the dialog to
 * close. The flag must therefore not change between start and finish, because the dialog exists
 * only if it was set in onPreExecute.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送MQTT开关配置任务
 *
 */
public class PushMqttSwitchConfigTask extends BasicTask {

	private static final String TAG = "PushMqttSwitchConfigTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;
	/**
	 * Text for the loading dialog. It is used only when isShowLoading is true.
	 */
	private String loadingMessage;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public PushMqttSwitchConfigTask(Context context, String loadingMessage) {
		super();
		this.context = context;
		this.loadingMessage = loadingMessage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(context,
					loadingMessage);
		}
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		if (isShowLoading) {
			// Reporting is moved into the dismiss callback, so the listener runs after the delayed
			// dismissal finishes rather than while the dialog is still on screen.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					formatResponse(PushMqttSwitchConfigTask.this, response,
							listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(PushMqttSwitchConfigTask.this, response, listener);
		}

	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				String uri = String
						.format("https://%s/api/account/configPushMqttSwitch",
								"api.service.example");
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put(
						"Cookie",
						PrefsCache.getString(context,
								"CACHE_SERVER_COOKIE", ""));
				// params[0] is the JSON body. If the task runs with no argument, this throws
				// ArrayIndexOutOfBoundsException; the catch below routes it to exceptionDispatch
				// and leaves response null.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON,
						headers, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		return response;
	}
}
