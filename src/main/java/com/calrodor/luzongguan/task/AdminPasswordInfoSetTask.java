/*
 * Changes the router's admin password with a JSON POST to the gateway's modify_password endpoint
 * over plain HTTP, sending the Cookie header from AppUtil. It runs in the background with a
 * progress dialog shown and returns the response through formatResponse once the dialog is
 * dismissed.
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

public class AdminPasswordInfoSetTask extends BasicTask {
	private static final String TAG = "AdminPasswordInfoSetTask";
	private Context context;
	private BottomProgressDialog dialog;

	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public AdminPasswordInfoSetTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = AppUtil.showBottomActionDialog(context, "修改路由器管理密码中,请稍候");
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		// Tying formatResponse to the dismiss callback delays the listener until the dialog's
		// delayed dismissal completes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				formatResponse(AdminPasswordInfoSetTask.this, response,
						listener);
			}
		});
		AppUtil.dismissDialogDelayed(context, dialog);
	}

	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... requestMaps) {
		// Null when cancelled or when an exception occurs; exceptions are also handed to
		// exceptionDispatch.
		Map<String, Object> response = null;
		// 先进行基本的cancel判定
		if (!isCancelled()) {
			try {
				// 构建路径
				String requestUrl = String.format(
						"http://%s/api/auth/modify_password",
						AppUtil.getGatewayAddress(context));
				// 构建头部信息
				Map<String, Object> headerMap = new HashMap<String, Object>();
				// The session cookie goes in the Cookie header, and the request map is sent as the
				// body.
				headerMap.put("Cookie", AppUtil.getCookieHeader(context));
				// 发送post请求
				response = InternetUtil.doPost(this.context, requestUrl,
						HttpPostType.JSON, headerMap, requestMaps[0]);

			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, AdminPasswordInfoSetTask.this, listener);
			}
		}
		return response;
	}
}
