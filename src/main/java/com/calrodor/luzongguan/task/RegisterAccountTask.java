/*
 * Registers an account with the cloud server by POSTing the first parameter map as a JSON body,
 * without any cookie header. A bottom loading dialog is shown before the request starts. The
 * response map reaches the callback only after the delayed dismissal has closed that dialog. If
 * the request throws, dispatchError reports it from the background step, and a null result still
 * passes through notifyResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

/**
 * 根据提供的账号和密码，注册一个账号
 * 
 */
public class RegisterAccountTask extends BaseNetworkTask<Map<String, Object>, Object> {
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

	public RegisterAccountTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// notifyResult depends on this field being set before the task finishes.
		loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_account_register));
	}

	protected void notifyResult(final Map<String, Object> params) {
		super.onPostExecute(params);

		// The listener is attached before dismissal starts, so the callback always runs after the
		// dialog is gone.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dispatchResult(RegisterAccountTask.this, params, callback);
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
			String urlFormat = "https://%s/api/user/register/register";
			String url = String.format(urlFormat, "cloud.example");

			// params[0] is the request body. Executing with no arguments makes this index throw
			// ArrayIndexOutOfBoundsException, which the catch below reports through dispatchError.
			result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(e, this, callback);
		}

		return result;
	}
}
