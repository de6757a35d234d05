/*
 * Requests a registration captcha from the cloud user API with a plain GET and passes the raw
 * response map to the listener. No cookie, body or dialog is involved, and a failure leaves the
 * response null before it is reported.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

/**
 * 注册流程中获取captcha的任务
 * 
 */
public class RegisterCaptchaGetTask extends BasicTask {

	private Context context;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public RegisterCaptchaGetTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				String uri = String
						.format("https://%s/api/user/register/registerCaptcha",
								"api.service.example");
				// Null headers and a null body are passed, because the captcha request needs no
				// session. Arguments given to execute are ignored.
				response = InternetUtil.doGet(context, uri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, RegisterCaptchaGetTask.this, listener);
			}

		}
		return response;
	}

	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		formatResponse(RegisterCaptchaGetTask.this, response, listener);
	}
}
