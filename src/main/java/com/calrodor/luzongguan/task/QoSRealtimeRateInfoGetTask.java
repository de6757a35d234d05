/*
 * Polls the local gateway for real-time QoS rates, retrying while the gateway answers with code 1.
 * doInBackground delegates to getQoSRealtimeRateInfo, which posts the caller's JSON body, parses
 * the reply, and calls itself after a pause when code is 1. onPostExecute forwards the final map
 * to the listener at once, since this task shows no dialog.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取QoS实时速率信息
 *
 */
public class QoSRealtimeRateInfoGetTask extends BasicTask {

	private static final String TAG = "QoSRealtimeRateInfoGetTask";
	private Context context;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public QoSRealtimeRateInfoGetTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		formatResponse(QoSRealtimeRateInfoGetTask.this, response, listener);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {
			try {
				// Every checked exception from the helper ends here: I/O, no network, malformed
				// JSON, or an interrupted sleep. In each case response stays null.
				response = getQoSRealtimeRateInfo(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		return response;
	}

	/**
	 * Returns the first reply whose body is missing, has no code, or has a code other than 1.
	 * Example: if the first reply has code 1 and the second has code 0, this makes two POSTs with
	 * one sleep between them and returns the second map.
	 */
	private Map<String, Object> getQoSRealtimeRateInfo(
			Map<String, Object> params) throws IOException,
			NoneNetworkErrorException, JSONException, InterruptedException {
		// /api/qos/realtime_rate
		String uri = String.format("http://%s/api/qos/realtime_rate",
				AppUtil.getGatewayAddress(context));
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Cookie", AppUtil.getCookieHeader(context));
		// The same params map is re-sent on every retry, so the body must stay unchanged between
		// attempts.
		Map<String, Object> response = InternetUtil.doPost(context, uri,
				HttpPostType.JSON, headers, params);
		// code为1时延时后重新请求
		if (response != null && response.get("responseBody") != null) {
			// The body must be a JSON object. A JSON array or plain text throws JSONException
			// here, which ends the whole call.
			JSONObject tmpObj = new JSONObject(response.get("responseBody")
					.toString());
			if (tmpObj.has("code")) {
				int code = tmpObj.getInt("code");
				if (code == 1) {
					// 一秒后重新发送
					Thread.sleep(context.getResources().getInteger(
							R.integer.action_delay_1000));
					// Retrying is recursive, and cancellation is not rechecked between attempts.
					// The loop continues only while replies keep carrying code 1.
					response = getQoSRealtimeRateInfo(params);
				}
			}
		}
		return response;
	}
}
