/*
 * Sends a login request as a JSON POST to the portal on a background thread and hands the response
 * to the listener through formatResponse. A bottom progress dialog appears only when the inherited
 * isShowLoading flag is set.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

public class AccountLoginTask extends BasicTask {
	private static final String TAG = "AccountLoginTask";
	private Context context;
	private BottomProgressDialog dialog;

	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public AccountLoginTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPostExecute checks the same flag before it uses dialog, so dialog is only touched when
		// it was created here.
		if (isShowLoading)
			dialog = AppUtil.showBottomActionDialog(context,
					"登录中,请稍等");
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		if (isShowLoading) {
			// With a dialog, the listener is called from the dismiss callback, after the delayed
			// dismissal, not straight away.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(AccountLoginTask.this, response, listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else
			formatResponse(AccountLoginTask.this, response, listener);
	}

	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... requestMaps) {
		// Stays null when the task was cancelled or the post threw. The null still reaches
		// onPostExecute.
		Map<String, Object> response = null;
		// 先进行基本的cancel判定
		if (!isCancelled()) {
			// requestMaps[0] is the JSON body and no extra headers are sent. An empty varargs
			// array throws here and takes the same exception path.
			try {
				// 构建路径
				String requestUrl = String.format(
						"https://%s/api/user/login/login",
						"portal.example");
				// 发送post请求
				response = InternetUtil.doPost(this.context, requestUrl,
						HttpPostType.JSON, null, requestMaps[0]);

			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, AccountLoginTask.this, listener);
			}
		}
		return response;
	}
}
