/*
 * Reads the gateway's free-wifi configuration with a GET that carries the gateway cookie, then
 * hands the response map to the listener. request builds the URL from the gateway address, and
 * handleResult dispatches straight away with no dialog. After an error the result is null, and
 * that null is passed on unchanged.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 免费wifi配置获取任务
 */
public class FreeWifiGetTask extends BaseNetworkTask<Map<String, Object>, Object> {

	/**
	 * 承接的Activity或Application上下文
	 */
	private Context context;
	
	/**
	 * 回调接口
	 */
	private ResultCallback listener;
	
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * 构造器
	 * @param context 承接的Activity或Application上下文
	 */
	public FreeWifiGetTask(Context context) {
		this.context = context;
	}

	// 将后台执行转交给请求方法
	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		// params is forwarded but never read, because this GET sends no body.
		return request((Map[]) params);
	}

	// 将执行结果转交给结果处理方法
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Map) result);
	}

	protected void handleResult(final Map<String, Object> map) {
		super.onPostExecute(map);
		dispatchResult(this, map, listener);
	}

	protected Map<String, Object> request(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (!isCancelled()) {
			try {
				String url = String.format("http://%s/api/wifi/get_freewifi_config", AppUtil.getGatewayAddress(context));

				// 设置http头信息
				Map<String, Object> headers = new HashMap<String, Object>();
				// The Cookie header from AppUtil is the only header on this request. The last
				// argument to doGet is null.
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				
				result = InternetUtil.doGet(context, url, headers, null);
			} catch (Exception e) {
				e.printStackTrace();
				// The failure is reported here, and the null result still reaches handleResult
				// afterwards.
				dispatchError(e, this, listener);
			}
		}
		return result;
	}
}
