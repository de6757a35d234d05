/*
 * Posts a password reset request to the portal in the background while a bottom progress dialog is
 * shown. The response reaches the listener through formatResponse only after the dialog's delayed
 * dismissal.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

public class AccountPasswordResetTask extends BasicTask {
	private static final String TAG = "AccountPasswordResetTask";
	private Context context;
	private BottomProgressDialog dialog;

	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public AccountPasswordResetTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown regardless of the inherited isShowLoading flag, which onPostExecute relies on when
		// it uses dialog without a null check.
		dialog = AppUtil.showBottomActionDialog(context,
				"设置密码中,请稍等");
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		// Order of events: the request ends, the dismissal delay runs, the dialog closes, then
		// formatResponse runs.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				formatResponse(AccountPasswordResetTask.this, response,
						listener);
			}
		});
		AppUtil.dismissDialogDelayed(context, dialog);
	}

	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... requestMaps) {
		// Null is returned when cancelled or when the post throws. In the second case
		// exceptionDispatch has already passed the error to the listener path.
		Map<String, Object> response = null;
		// 先进行基本的cancel判定
		if (!isCancelled()) {
			try {
				// 构建路径
				String requestUrl = String.format(
						"https://%s/api/user/resetpassword/resetPassword",
						"portal.example");
				// 发送post请求
				response = InternetUtil.doPost(this.context, requestUrl,
						HttpPostType.JSON, null, requestMaps[0]);

			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, AccountPasswordResetTask.this, listener);
			}
		}
		return response;
	}
}
