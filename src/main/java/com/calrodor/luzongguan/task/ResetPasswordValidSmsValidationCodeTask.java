/*
 * Checks an SMS verification code during password reset by posting the caller's JSON body to the
 * cloud user API, without a cookie or a dialog. The raw response map, or null after cancellation
 * or failure, goes straight to the listener from onPostExecute.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

/**
 * 重设密码流程中校验短信验证码的任务
 * 
 */
public class ResetPasswordValidSmsValidationCodeTask extends BasicTask {

	private static final String TAG = "ResetPasswordValidSmsValidationCodeTask";
	private Context context;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public ResetPasswordValidSmsValidationCodeTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		formatResponse(ResetPasswordValidSmsValidationCodeTask.this, response,
				listener);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				String uri = String
						.format("https://%s/api/user/resetpassword/validSmsValidationCode",
								"api.service.example");
				// Headers are null, so no session cookie is sent. params[0] must hold the body, or
				// the catch reports the resulting exception.
				response = InternetUtil.doPost(context, uri,
						HttpPostType.JSON, null, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, ResetPasswordValidSmsValidationCodeTask.this,
						listener);
			}

		}
		return response;
	}

}
